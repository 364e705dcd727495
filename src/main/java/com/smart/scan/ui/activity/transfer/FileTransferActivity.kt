/*
 * Accepts a file shared from another app through ACTION_SEND or ACTION_VIEW, copies it into app
 * storage and opens a feature screen on it. Subclasses only supply the FeatureEntryData and the
 * target route. Control runs from onCreate or onNewIntent through parseIntent, then a VIP check,
 * then a storage permission request, then realTransfer. realTransfer copies the file on the IO
 * dispatcher, navigates, and closes this screen. Intents with any other action are forwarded to
 * MainActivity.
 */
package com.smart.scan.ui.activity.transfer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.lib.base.actiivty.BaseActivity
import com.lib.base.util.ktx.activityNotFinished
import com.lib.base.util.ktx.dismiss
import com.lib.base.util.ktx.finishWithoutTransition
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.MainActivity
import com.smart.scan.R
import com.smart.scan.permission.PermissionUtil
import com.smart.scan.route.Router
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.loading.LoadingDialog
import log.Logger
import app.navigation.startWithFlags
import app.permission.listener.MultiPermissionListener
import routelink.RouteHelper
import service.ServiceLocator
import toast.ToastHelper

abstract class FileTransferActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteWindowBackground()
        super.onCreate(savedInstanceState)
        Logger.d("TransferActivity", "onCreate: $this")
        parseIntent(intent)
    }

    /**
     * A reused instance receives later shares here, so the new intent goes through the same
     * parsing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.d("TransferActivity", "onNewIntent: $this")
        parseIntent(intent)
    }

    private fun parseIntent(intent: Intent?) {
        if (intent == null) {
            finishWithoutTransition()
            return
        }
        Logger.d("TransferActivity", "parseIntent: " + intent.action + ", " + intent.type)
        // ACTION_SEND carries the file in EXTRA_STREAM and ACTION_VIEW carries it in the data Uri.
        // A null Uri closes the screen.
        if (Intent.ACTION_SEND.equals(intent.action, ignoreCase = true)) {
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (uri != null) {
                checkVipAndTransfer(uri, "syssend")
            } else {
                finishWithoutTransition()
            }
        } else if (Intent.ACTION_VIEW.equals(intent.action, ignoreCase = true)) {
            val uri = intent.data
            if (uri != null) {
                checkVipAndTransfer(uri, "sysview")
            } else {
                finishWithoutTransition()
            }
        } else {
            // Any other action forwards its extras to MainActivity. SINGLE_TOP with CLEAR_TOP
            // reuses an existing MainActivity and removes the activities above it.
            val mainIntent = Intent(this, MainActivity::class.java)
            intent.extras?.let { mainIntent.putExtras(it) }
            mainIntent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(mainIntent)
            finish()
        }
    }

    /**
     * tabType is "syssend" or "sysview", depending on the intent action. Non-VIP users are sent to
     * the main route and this screen closes without copying anything.
     */
    private fun checkVipAndTransfer(uri: Uri, tabType: String) {
        val vipMgr = ServiceLocator.getVipManager()
        if (!vipMgr.isVip) {
            Router.navigate(RouteHelper.path("/ar/activity/main"))
            finishWithoutTransition()
            return
        }
        // As written, onResult shows the storage-permission toast and closes the screen, while
        // onRationale is the path that starts the transfer.
        PermissionUtil.requestStoragePermission(this, object : MultiPermissionListener() {
            override fun onResult(
                granted: List<String>?,
                denied: List<String>?
            ) {
                ToastHelper.showToast("使用该功能需要存储权限！")
                finishWithoutTransition()
            }

            override fun onRationale(denied: List<String>?) {
                realTransfer(uri, tabType)
            }
        })
    }

    private fun realTransfer(uri: Uri, tabType: String) {
        Logger.d("TransferActivity", "realTransfer: $uri")
        // The app grants its own package read access to the incoming Uri before ScanStorage reads
        // it.
        AppContextHolder.appContext.grantUriPermission(
            AppContextHolder.appContext.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        // The loading dialog is only created while the activity is not finishing, so the dismiss
        // below may receive null.
        val loadingDialog = if (activityNotFinished()) LoadingDialog.create(this) else null
        lifecycleScope.launch {
            // The copy runs off the main thread. A null or blank result means the copy failed.
            val filePath = withContext(Dispatchers.IO) { ScanStorage.copyUriToFile(uri) }
            // Dismissing the dialog is posted as a separate coroutine on the main dispatcher, so
            // it may run after the code below.
            lifecycleScope.launch(Dispatchers.Main) {
                loadingDialog?.let { dismiss(it) }
            }
            // On failure the user sees tip_task_failed and the screen closes without navigating.
            if (filePath == null || filePath.isBlank()) {
                toggleLoading(false)
                ToastHelper.showToastRes(R.string.tip_task_failed)
                finishWithoutTransition()
                return@launch
            }
            val fileUri = Uri.fromFile(File(filePath))
            val data = createFeatureData(tabType)
            val targetRoute = getTargetRoute()
            // The check is a substring test. A route that contains "/ar/activity/main" starts
            // MainActivity directly with CLEAR_TASK (assigned, so it replaces other flags), the
            // feature data and a target link carrying the file Uri. For example,
            // "/ar/activity/filepick" takes the else branch.
            if (targetRoute.contains("/ar/activity/main")) {
                val i = Intent(AppContextHolder.appContext, MainActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                i.putExtra("featureData", data)
                val linkParams = HashMap<String, String>()
                linkParams["uri"] = fileUri.toString()
                i.putExtra(
                    "targetLink",
                    RouteHelper.buildLink(targetRoute, data, linkParams)
                )
                startWithFlags(i)
            } else {
                // clearActTask "1" is added only on this branch, and the main route is opened with
                // the built link as its target.
                val linkParams = HashMap<String, String>()
                linkParams["uri"] = fileUri.toString()
                linkParams["clearActTask"] = "1"
                val link = RouteHelper.buildLink(targetRoute, data, linkParams)
                Router.navigateWithTarget(RouteHelper.path("/ar/activity/main"), link)
            }
            // Both branches close this screen once navigation has started.
            finishWithoutTransition()
        }
    }

    /**
     * This supplies the feature id, name and tabType that go with the file to the target screen.
     */
    abstract fun createFeatureData(tabType: String): FeatureEntryData

    /**
     * The result is matched against "/ar/activity/main" and also used as the base of the target
     * link.
     */
    abstract fun getTargetRoute(): String

    private fun setWhiteWindowBackground() {
        window?.setBackgroundDrawableResource(R.color.white)
    }
}
