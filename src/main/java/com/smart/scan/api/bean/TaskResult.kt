package com.smart.scan.api.bean

/** Answer of a task-starting call (/app/feature/watermark): the id to poll with /app/task/queryRecord. */
data class TaskResult(var taskId: String? = null)
