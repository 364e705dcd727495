/*
 * Opens app screens from an app-wide context rather than from an Activity. Most helpers build an
 * explicit Intent, add optional extras only when they are present, and pass it to startWithFlags.
 * startWithFlags adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
 * from a non-Activity context. The rest hand off elsewhere: H5 pages go to
 * ServiceLocator.h5Service, the AR page goes through Router by path, cropping goes through
 * CropActivity.start after the image is decoded, and the VIP page gets a serialized parameter
 * object as post data.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.StringRes
import appcontext.AppContextHolder
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.filepicker.data.FilePickData
import com.lib.filepicker.data.ImagePickData
import com.lib.service.data.WebConfig
import com.smart.scan.camera.CropActivity
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.route.Router
import com.smart.scan.ui.activity.ClearBrushActivity
import com.smart.scan.ui.activity.FilePreviewActivity
import com.smart.scan.ui.activity.ImageResultActivity
import com.smart.scan.ui.activity.InvoiceVerifyResultActivity
import com.smart.scan.ui.activity.SmartRmWatermarkActivity
import com.smart.scan.vip.VipActivity
import jsonutil.JsonConverter
import service.ServiceLocator
import params.RequestParams
import links.VipLinks
import scan.util.ScanPrefs

fun openImageResult(data: FeatureEntryData?, path: String?) {
    val intent = Intent(AppContextHolder.context, ImageResultActivity::class.java)
    if (data != null) {
        // featureData is sent here as a JSON string, but openClearBrush and openFilePreview put
        // the object itself, so a receiving screen must read the matching form.
        intent.putExtra("featureData", JsonConverter.toJson(data))
    }
    if (!path.isNullOrEmpty()) {
        intent.putExtra("imagePath", path)
    }
    startWithFlags(intent)
}

/**
 * 添加新任务栈标志并用全局context启动Activity
 */
fun startWithFlags(intent: Intent) {
    // Without this flag, starting from AppContextHolder.context, which is not necessarily an
    // Activity, throws at runtime.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    AppContextHolder.context.startActivity(intent)
}

/**
 * 以新任务栈方式启动指定Activity
 * 可在非Activity上下文中使用
 */
fun startActivity2(clz: Class<out Activity>) {
    val context = AppContextHolder.context
    val intent = Intent(AppContextHolder.context, clz)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * 启动ClearBrushActivity
 * @param data 功能数据
 * @param images 图片数据
 */
fun openClearBrush(data: FeatureEntryData?, images: ImagePickData?) {
    val intent = Intent(AppContextHolder.context, ClearBrushActivity::class.java)
    if (data != null) {
        intent.putExtra("featureData", data)
    }
    if (images != null) {
        // The single picked image is wrapped in a one-element list, so the extra is a JSON array.
        intent.putExtra("images", JsonConverter.toJson(listOf(images)))
    }
    startWithFlags(intent)
}

/**
 * 启动裁剪Activity
 * @param uri 图片URI
 * @param data 功能数据
 * @param bChange 传递给裁剪页的标志
 */
fun openCrop(uri: Uri?, data: FeatureEntryData?, bChange: Boolean = false) {
    // A null uri opens nothing and gives no signal to the caller.
    if (uri == null) return
    try {
        // The full image is decoded into memory first. If the stream can't be opened or decoded,
        // the result is null and no screen opens. Any exception or error thrown here is caught and
        // ignored.
        val bitmap = AppContextHolder.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap != null) {
            CropActivity.start(AppContextHolder.context, bitmap, data, bChange)
        }
    } catch (ignored: Throwable) {
    }
}

/**
 * 启动文件预览Activity
 * @param fileData 文件数据
 * @param data 功能数据
 */
fun openFilePreview(fileData: FilePickData?, data: FeatureEntryData?) {
    val intent = Intent(AppContextHolder.context, FilePreviewActivity::class.java)
    // Both extras are added even when they are null, unlike the other launchers here.
    intent.putExtra("fileData", fileData)
    intent.putExtra("featureData", data)
    startWithFlags(intent)
}

/**
 * 启动H5页面
 * @param url URL地址
 * @param config Web配置
 */
fun openH5(url: String?, config: WebConfig? = null) {
    // If no h5Service is registered, the call is skipped and nothing opens.
    ServiceLocator.h5Service?.openH5Activity(url, config)
}

/**
 * 启动发票验证结果Activity
 * @param scanResultBean 扫描结果
 * @param source 来源
 */
fun openInvoiceVerify(scanResultBean: ScanResultBean, source: String? = null) {
    val intent = Intent(AppContextHolder.context, InvoiceVerifyResultActivity::class.java)
    // The record id is passed as a String extra, not as the whole bean as openRmWatermark does.
    intent.putExtra("resultId", scanResultBean.recordId.toString())
    if (!source.isNullOrEmpty()) {
        intent.putExtra("tabType", source)
    }
    startWithFlags(intent)
}

/**
 * 通过Router跳转到AR主页面
 * @param cmd 命令参数
 */
fun openArMain(cmd: String? = null) {
    val params: MutableMap<String, String> = HashMap()
    if (!cmd.isNullOrEmpty()) {
        // A null or empty cmd leaves the map empty, so the route gets no key_cmd.
        params["key_cmd"] = cmd
    }
    Router.navigate("/ar/activity/main", params)
}

/**
 * 打开带标题的H5页面（简化版）
 * @param url URL地址
 * @param titleResId 标题资源ID
 */
fun openH5WithTitle(url: String, @StringRes titleResId: Int) {
    // The title is resolved before launch. An invalid resource id throws
    // Resources.NotFoundException at this point.
    val title = AppContextHolder.context.getString(titleResId)
    ServiceLocator.h5Service?.openH5Activity(url, WebConfig(false, null, true, true, title, false, false, false, false, null, null))
}

/**
 * 启动去水印Activity
 * @param scanResultBean 扫描结果
 * @param source 来源
 */
fun openRmWatermark(scanResultBean: ScanResultBean, source: String? = null) {
    val intent = Intent(AppContextHolder.context, SmartRmWatermarkActivity::class.java)
    intent.putExtra("resultBean", scanResultBean)
    if (!source.isNullOrEmpty()) {
        intent.putExtra("tabType", source)
    }
    startWithFlags(intent)
}

/**
 * 启动VIP页面并附带统计信息
 * @param vipSourceParam VIP来源统计参数（可选）
 * @param tabType 标签类型（可选）
 * @param pageFrom 页面来源（可选）
 */
fun openVipWithStats(vipSourceParam: String? = null, tabType: String? = null, pageFrom: String? = null) {
    val url = VipLinks.getVipUrl()
    // 使用JSON参数对象作为附加数据
    val reqParam = RequestParams()
    // activeTime and launchCount read 0 if LaunchStats has not yet recorded anything.
    reqParam.put("activeTime", LaunchStats.firstLaunchTime)
    reqParam.put("notUsed", ScanPrefs.getFuncUsed())
    reqParam.put("launchCount", LaunchStats.launchCount)
    if (!vipSourceParam.isNullOrEmpty()) {
        reqParam.put("key_statistics_type", vipSourceParam)
    }
    if (!tabType.isNullOrEmpty()) {
        reqParam.put("tabType", tabType)
    }
    if (!pageFrom.isNullOrEmpty()) {
        reqParam.put("pageFrom", pageFrom)
    }
    // native is always sent as 1, whatever the other arguments are.
    reqParam.put("native", 1)
    // The collected parameters are serialized to a string and passed as the last WebConfig
    // argument.
    val postData = reqParam.toString()
    VipActivity.launch(url, WebConfig(false, null, false, false, null, false, false, false, false, null, postData))
}
