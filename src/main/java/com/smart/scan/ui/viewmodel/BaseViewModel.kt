/*
 * Shared base for feature-screen view models. It exposes a loading flag as LiveData and shows the
 * standard exit, keep-task and in-progress dialogs, each launched on viewModelScope. It also polls
 * a task by id until the task settles. The exit dialogs finish the activity unless it is
 * MainActivity.
 */
package com.smart.scan.ui.viewmodel

import android.app.Activity
import android.app.Dialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContextHolder
import app.navigation.openArMain
import com.lib.base.util.ktx.dismissSafely
import com.lib.base.util.ktx.finishActivity
import com.lib.base.util.ktx.isActivityAlive
import com.lib.bizcommon.ui.dialog.TwoButtonDialog
import com.smart.scan.MainActivity
import com.smart.scan.R
import com.smart.scan.api.apiQuerySingleTask
import com.smart.scan.api.bean.TaskItem
import com.smart.scan.widget.OneButtonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能页面的基本viewmodel
 */
open class BaseViewModel : ViewModel() {
    companion object {
        @JvmField
        val TAG = BaseViewModel::class.java.simpleName

        // 轮询参数
        const val TIMEOUT_MS: Long = 3000  // 轮询间隔
        const val MAX_RETRY_COUNT = 20    // 最大重试次数
    }

    //用于控制所有loading的显示与隐藏
    @JvmField
    val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    fun loadingLiveData(): LiveData<Boolean> {
        return loadingState
    }

    /**
     * 是否保留任务，该统一弹窗, 确保此处的style一致
     */
    fun showFeatureKeepDialog(activity :Activity , saveFeature:()->Unit) {
        viewModelScope.launch {
            TwoButtonDialog.create(activity)
                .setTitle(R.string.hint)
                .setMessage(R.string.tip_confirm_exit_when_task_not_save)
                .setCancelable(true)
                .setPositiveText(R.string.exit_now)
                .setPositiveListener {
                    // MainActivity is left open; any other activity is finished on "exit now".
                    if (activity !is MainActivity) {
                        activity.finishActivity()
                    }
                }
                .setNegativeText(R.string.save_file)
                .setNegativeListener {
                    saveFeature()
                }.show()
        }
    }

    fun dismissDialog(dialog: Dialog) {
        viewModelScope.launch {
            dialog.dismissSafely()
        }

    }

    fun hideLoading() {
        loadingState.postValue(false)
    }

    suspend fun querySingleTask(taskId: String?, count: Int = 0): TaskItem? {
        // The retry cap makes the limit 21 queries for counts 0 to 20, with a 3000 ms wait after
        // each unfinished one, so about 63 seconds before null.
        if (taskId.isNullOrEmpty() || count > MAX_RETRY_COUNT) {
            return null
        }
        // Each retry recurses inside a nested withContext on Dispatchers.IO, so the whole wait
        // runs off the main thread.
        return withContext(Dispatchers.IO) {
            val task = apiQuerySingleTask(taskId).data
            // A response without data counts as not ready yet and is retried, not treated as
            // failure.
            if (task == null) {
                delay(TIMEOUT_MS)
                querySingleTask(taskId, count + 1)
            } else {
                if (task.ok()) {
                    task
                } else if (task.failed()) {
                    // A failed task returns null at once, the same result as an empty id or
                    // exhausted retries.
                    null
                } else {
                    // Neither ok nor failed means the task is still running, so wait and poll
                    // again.
                    delay(TIMEOUT_MS)
                    querySingleTask(taskId, count + 1)
                }
            }
        }
    }

    /**
     * 页面退出后的回调
     */
    open fun onFeatureExit(activity :Activity) {}

    /**
     * 是否退出
     */
    fun showFeatureExitDialog(activity :Activity, tag: String = "") {
        viewModelScope.launch {
            TwoButtonDialog.create(activity)
                .setTitle(R.string.hint)
                .setMessage(AppContextHolder.context.getString(R.string.are_you_sure_to_exit,tag))
                .setCancelable(true)
                .setPositiveText(R.string.sure)
                .setPositiveListener {
                    if (activity !is MainActivity) {
                        activity.finishActivity()
                    }
                }
                .setNegativeText(R.string.cancel)
                .setNegativeListener {

                }.show()
        }
    }

    /** 进入处理中dialog */
    fun showInTaskDialog(activity :Activity) {
        viewModelScope.launch {
            // Skips the dialog when the activity is already finishing or gone.
            if(!activity.isActivityAlive())return@launch
            OneButtonDialog.create(activity)
                .setMessage(R.string.tip_task_in_doing)
                .setCancelable(true)
                .setButtonText(R.string.look_later)
                .setButtonListener {
                    // Unlike the exit dialogs, this button finishes the activity even when it is
                    // MainActivity.
                    openArMain("document")
                    activity.finishActivity()
                }.show()
        }
    }


    fun showLoading() {
        loadingState.postValue(true)
    }

    /** The loading dialog the page shows while [loadingState] is true. */
    fun openLoadingDialog() = showLoading()

    fun dismissLoadingDialog() = hideLoading()


}
