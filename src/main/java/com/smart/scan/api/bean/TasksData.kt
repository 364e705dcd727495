package com.smart.scan.api.bean

/** Answer of /app/task/queryRecord: one item per asked id. */
data class TasksData(var tasks: List<TaskItem>? = null)
