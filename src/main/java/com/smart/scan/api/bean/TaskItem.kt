package com.smart.scan.api.bean

/** One cloud task: status 2 done (result holds the result file's URL), 3 failed, anything else still running. */
class TaskItem(var taskId: String? = null, var status: Int = 0) {
    var result: String? = null

    /** The result file's URL once the task is done, else null. */
    val okResult: String? get() = if (ok()) result else null

    fun ok(): Boolean = status == 2

    fun failed(): Boolean = status == 3
}
