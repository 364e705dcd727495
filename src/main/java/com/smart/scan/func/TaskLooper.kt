/*
 * Polls a backend for the status of asynchronous scan tasks and applies each outcome to the
 * matching ScanResultBean. Task ids go into the shared in-memory taskIds set when polling starts
 * and leave it when a task ends in failure, its result download finishes, or its loop stops. queryTasks checks
 * a batch of entries each round, then waits and calls itself again. handleTaskItem sends a
 * finished task to saveResultFile and a failed task straight to ScanDataManager.refreshBean.
 * querySingleTask polls one id on its own and never changes taskIds.
 */
package com.smart.scan.func

import com.lib.base.util.FileUtils
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.api.apiQuerySingleTask
import com.smart.scan.api.apiQueryTasks
import com.smart.scan.api.bean.TaskItem
import com.smart.scan.dao.ScanResultBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import app.scan.result.ScanDataManager
import service.ServiceLocator
import util.UrlParamUtils

/**
 * 异步任务轮询调度器。
 * 负责：轮询查询任务状态、保存任务结果、刷新扫描条目。
 */
object TaskLooper {

    /**
     * Ids whose polling has started and whose result is not yet saved or failed, used to keep a
     * second loop from starting for the same entry.
     */
    private val taskIds: MutableSet<String> = mutableSetOf()

    /** Ids whose result download is in progress. */
    private val downloadingIds: MutableSet<String> = mutableSetOf()

    private fun releaseTaskIds(results: List<ScanResultBean>?) {
        results?.forEach { if (it.type == 4 && it.tag !in downloadingIds) removeTaskId(it.tag) }
    }

    fun addTaskId(taskId: String) {
        taskIds.add(taskId)
    }

    fun addTaskIds(ids: List<String>) {
        taskIds.addAll(ids)
    }

    private fun removeTaskId(taskId: String?) {
        taskIds.remove(taskId)
        downloadingIds.remove(taskId)
    }

    fun isTaskPending(taskId: String?): Boolean {
        if (taskId.isNullOrBlank()) return false
        return taskId in taskIds
    }

    /**
     * An empty or null list gives false, not the vacuous true that containsAll would give.
     */
    fun areAllPending(taskIds: List<String>?): Boolean {
        if (taskIds.isNullOrEmpty()) return false
        return this@TaskLooper.taskIds.containsAll(taskIds)
    }

    /**
     * With the default maxCount of 1, rounds run at count 0 and 1, and the call at count 2 returns
     * a TaskItem built with 1, so this makes at most two requests. If the server reports failed(),
     * the result stays null and polling stops.
     */
    suspend fun querySingleTask(
        taskId: String?,
        maxCount: Int = 1,
        interval: Long = DEFAULT_INTERVAL_MS,
        count: Int = 0,
    ): TaskItem? {
        if (taskId.isNullOrEmpty()) return null
        // 超过最大查询次数
        if (count > maxCount) return TaskItem(taskId, 1)

        var result: TaskItem? = null
        withContext(Dispatchers.IO) {
            val response = apiQuerySingleTask(taskId)
            val task = response.data
            if (task != null && task.ok()) {
                result = task
            } else if (task == null || !task.failed()) {
                delay(interval)
                // Each retry adds a nested suspend call, so the call depth grows with maxCount.
                result = querySingleTask(taskId, maxCount, interval, count + 1)
            }
        }
        return result
    }

    /**
     * An empty id calls back with null at once, on the caller's thread. In every other case the
     * callback runs inside the launched coroutine.
     */
    fun querySingleTask(
        taskId: String?,
        maxCount: Int = 1,
        interval: Long = DEFAULT_INTERVAL_MS,
        count: Int = 0,
        callback: (TaskItem?) -> Unit,
    ) {
        if (taskId.isNullOrEmpty()) {
            callback(null)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val resp = querySingleTask(taskId, maxCount, interval, count)
            callback(resp)
        }
    }

    fun queryTasks(
        results: List<ScanResultBean>?,
        maxCount: Int = 1,
        interval: Long = DEFAULT_INTERVAL_MS,
        count: Int = 0,
    ) {
        if (!ServiceLocator.getUserService().isLogin()) {
            if (count > 0) releaseTaskIds(results)
            return
        }
        if (results.isNullOrEmpty()) return
        // With UNLIMITED_COUNT, count never goes above maxCount, so only the empty-ids check below
        // ends the loop.
        if (count > maxCount) {
            if (count > 0) releaseTaskIds(results)
            return
        }

        // 只查询类型为 4 的条目；首轮跳过已在轮询中的任务
        val pending: MutableList<ScanResultBean> = ArrayList()
        for (result in results) {
            if (result.type != 4) continue
            // Only the first round skips ids that are already pending. Later rounds must keep
            // them, because this loop added them itself.
            if (count <= 0 && isTaskPending(result.tag)) continue
            pending.add(result)
        }
        // Entries with a null tag are dropped. An entry whose type has moved away from 4 fails the
        // filter in the next round, so the loop ends once no entry is waiting.
        val taskIds = pending.mapNotNull { it.tag }
        if (taskIds.isEmpty()) return

        addTaskIds(taskIds)

        CoroutineScope(Dispatchers.IO).launch {
            val response = apiQueryTasks(taskIds)
            val data = response.data

            if (data != null) {
                val tasks = data.tasks
                if (!tasks.isNullOrEmpty()) {
                    for (item in tasks) {
                        val id = item.taskId
                        if (id.isNullOrEmpty()) continue
                        // Only the first entry whose tag equals the task id gets the update.
                        val matched = results.filter { it.tag == item.taskId }.getOrNull(0)
                        if (matched != null) {
                            handleTaskItem(item, matched)
                        }
                    }
                }
            }

            // Every round launches in a new scope, so a round's delay and request never block the
            // one that started it.
            delay(interval)
            queryTasks(results, maxCount, interval, count + 1)
        }
    }

    private fun handleTaskItem(item: TaskItem, result: ScanResultBean) {
        // Any other status changes nothing, so the entry stays at type 4 and is polled again in
        // the next round.
        when (item.status) {
            // 任务完成，保存结果文件
            2 -> {
                val path = item.result
                val tag = result.tag
                if (!path.isNullOrEmpty() && UrlParamUtils.isUrl(path) && tag != null && downloadingIds.add(tag)) {
                    saveResultFile(result, path)
                }
            }

            // 任务失败
            3 -> {
                removeTaskId(item.taskId)
                result.type = 5
                result.remark = null
                ScanDataManager.refreshBean(result)
            }
        }
    }

    private fun saveResultFile(result: ScanResultBean, path: String) {
        val ext = FileUtils.getFileExtension(path)
        // The extension is compared with its leading dot and is passed as is to downloadFile.
        if (ext == ".zip") {
            ScanStorage.downloadZip(path, result.path, ".zip", object : ScanStorage.IStorageCallback<List<String>> {
                override fun onSuccess(paths: List<String>) {
                    removeTaskId(result.tag)
                    // A zip that yields no paths counts as a failure, the same as onFailed.
                    if (paths.isEmpty()) {
                        result.type = 5
                        result.remark = null
                        ScanDataManager.refreshBean(result)
                    } else {
                        result.type = 3
                        result.remark = ScanDataManager.joinPaths(paths)
                        ScanDataManager.refreshBean(result)
                    }
                }

                override fun onFailed() {
                    removeTaskId(result.tag)
                    result.type = 5
                    result.remark = null
                    ScanDataManager.refreshBean(result)
                }
            })
        } else {
            ScanStorage.downloadFile(path, result.path, ext, object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(data: String) {
                    removeTaskId(result.tag)
                    result.type = 3
                    result.remark = data
                    ScanDataManager.refreshBean(result)
                }

                override fun onFailed() {
                    removeTaskId(result.tag)
                    result.type = 5
                    result.remark = null
                    ScanDataManager.refreshBean(result)
                }
            })
        }
    }

    /**
     * Five seconds between polling rounds.
     */
    const val DEFAULT_INTERVAL_MS = 5000L
    const val MAX_QUERY_COUNT = 20
    const val UNLIMITED_COUNT = Int.MAX_VALUE
}
