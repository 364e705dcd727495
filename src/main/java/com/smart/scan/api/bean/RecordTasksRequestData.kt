package com.smart.scan.api.bean

/** Body of /app/task/queryRecord: the ids of the tasks asked about. */
data class RecordTasksRequestData(var taskIds: List<String>)
