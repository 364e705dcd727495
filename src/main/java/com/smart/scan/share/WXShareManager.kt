package com.smart.scan.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.URLUtil

import androidx.core.content.FileProvider

import com.lib.base.util.FileUtils
import com.smart.scan.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.io.ByteArrayOutputStream
import java.io.File

import config.FeatureGroup

import toast.ToastHelper

import helper.BitmapLoader
import helper.StorageHelper

import app.init.AppConfig
import appcontext.AppContextHolder

import wechat.WxApiHolder

class WXShareManager {

    companion object {

        private val TAG: String = WXShareManager::class.java.simpleName

        /**
         * Byte limits written in decimal, so 25,000,000 and 100,000,000 rather than powers of two.
         * An image above IMAGE_SIZE_LIMIT is re-routed to shareFile. A file at or above
         * MAX_FILE_SIZE is rejected.
         */
        const val IMAGE_SIZE_LIMIT = 25 * 1000 * 1000
        const val MAX_FILE_SIZE = 100 * 1000 * 1000

        /**
         * These user-facing messages are passed to ShareCallBack.onError, or shown as a toast in
         * shareMultipleImages.
         */
        const val ERROR_FILE_NOT_FOUND = "文件不存在！"
        const val ERROR_FILE_TOO_LARGE = "文件过大"
        const val ERROR_NOT_INSTALLED = "您还没有安装微信！"
        const val ERROR_SHARE_FAILED = "分享失败！"
        const val ERROR_INVALID_URL = "无法访问的链接"

        /**
         * Runs when the companion is first initialised, which is the first use of any of its
         * members, so registration happens before the first share request is built.
         */
        init {
            WxApiHolder.register()
        }

        /**
         * Checks run in order: blank path, WeChat installed, file exists, size. A file of
         * 100,000,000 bytes is rejected, while 99,999,999 passes. An exception from the size check
         * is only printed, and sharing continues unchecked.
         */
        @JvmStatic
        fun shareFile(filePath: String?, scene: Int, callBack: ShareCallBack?) {
            if (filePath.isNullOrBlank()) {
                Log.e(TAG, ERROR_FILE_NOT_FOUND)
                callBack?.onError(ERROR_FILE_NOT_FOUND)
                return
            }
            if (!WxApiHolder.wxInstalled) {
                callBack?.onError(ERROR_NOT_INSTALLED)
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                Log.e(TAG, ERROR_FILE_NOT_FOUND)
                callBack?.onError(ERROR_FILE_NOT_FOUND)
                return
            }
            try {
                if (FileUtils.getFileLength(file) >= MAX_FILE_SIZE) {
                    Log.e(TAG, ERROR_FILE_TOO_LARGE)
                    callBack?.onError(ERROR_FILE_TOO_LARGE)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val wxFileObject = WXFileObject()
                wxFileObject.setFilePath(if (WxApiHolder.needsFileProvider() && !StorageHelper.isAccessDenied) getFileUri(
                    AppContextHolder.getContext(),
                    file
                ) else file.absolutePath)
                wxFileObject.setContentLengthLimit(MAX_FILE_SIZE)
                val wxMediaMessage = WXMediaMessage(wxFileObject)
                wxMediaMessage.title = file.getName()
                val req = SendMessageToWX.Req()
                req.message = wxMediaMessage
                req.scene = scene
                WxApiHolder.send(req)
                // onSuccess is called right after send returns; it does not wait for any reply
                // from WeChat.
                callBack?.onSuccess()
            } catch (e: Exception) {
                callBack?.onError(ERROR_SHARE_FAILED)
                e.printStackTrace()
            }
        }

        /**
         * Has no callback: an empty or null list returns silently, and a missing WeChat install is
         * reported only as a toast.
         */
        @JvmStatic
        fun shareMultipleImages(scene: Int, imgList: List<String>?) {
            if (imgList == null || imgList.isEmpty()) {
                return
            }
            if (!WxApiHolder.wxInstalled) {
                ToastHelper.show(ERROR_NOT_INSTALLED)
                return
            }
            val uriArrayList = ArrayList<Uri?>()
            for (file in imgList) {
                val ff = File(file)
                // Each existing file is inserted into the gallery to get a content Uri. Files
                // whose insert throws are skipped, so the intent may carry fewer Uris than
                // imgList, or none.
                if (ff.isFile && ff.exists()) {
                    var imgUri: Uri? = null
                    try {
                        imgUri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                AppContextHolder.getContext().getContentResolver(),
                                ff.absolutePath, ff.name, null
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (imgUri != null) {
                        uriArrayList.add(imgUri)
                    }
                }
            }

            val intent = Intent()
            // Scene value 1 targets the timeline share screen; any other value targets the chat
            // image share screen.
            if (1 == scene) {
                intent.setComponent(
                    ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                    )
                )
            } else {
                intent.setComponent(
                    ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI"
                    )
                )
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE)
            // Needed because startActivity is called on a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setType("image/*")
            // An ArrayList of Uri matches the Parcelable-list overload that ACTION_SEND_MULTIPLE
            // readers expect for EXTRA_STREAM.
            intent.putExtra(Intent.EXTRA_STREAM, uriArrayList)
            AppContextHolder.getContext().startActivity(intent)
        }

        @JvmStatic
        fun shareWebpage(
            scene: Int, url: String?, title: String?,
            description: String?, thumbUrl: String? = null, callBack: ShareCallBack? = null
        ) {
            // Both checks are needed: a blank url and a string URLUtil rejects each end with
            // ERROR_INVALID_URL before the install check.
            if (url.isNullOrBlank() || !URLUtil.isValidUrl(url)) {
                Log.w(TAG, "url非法！")
                callBack?.onError(ERROR_INVALID_URL)
                return
            }
            if (!WxApiHolder.wxInstalled) {
                callBack?.onError(ERROR_NOT_INSTALLED)
                return
            }
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            // A null title falls back to AppConfig.appNameRes; a null description becomes an empty
            // string.
            msg.title = if (title == null) AppConfig.appNameRes else title
            msg.description = if (description == null) "" else description
            try {
                // The thumbnail comes from the launcher icon when thumbUrl is blank, otherwise
                // from BitmapLoader. Any Throwable is swallowed, so the page is still sent, just
                // without thumbData.
                var thumb: Bitmap?
                if (thumbUrl.isNullOrBlank()) {
                    thumb = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.ic_launcher)
                } else {
                    thumb = BitmapLoader.loadBitmap(thumbUrl)
                }
                if (thumb != null) {
                    val thumbBmp: Bitmap =
                        Bitmap.createScaledBitmap(thumb, 120, 120, true)
                    // createScaledBitmap may return the source itself when it already has the target size
                    if (thumbBmp !== thumb) {
                        thumb.recycle()
                    }
                    // Passing true recycles the scaled bitmap once its PNG bytes are taken.
                    msg.thumbData = bitmapToBytes(thumbBmp, true)
                }
            } catch (e: Throwable) {
                if (FeatureGroup.isDebugEnabled) {
                    e.printStackTrace()
                }
            }
            val req = SendMessageToWX.Req()
            req.message = msg
            req.scene = scene
            WxApiHolder.send(req)
            callBack?.onSuccess()
        }

        @JvmStatic
        fun shareImage(filePath: String?, scene: Int, callBack: ShareCallBack?) {
            if (filePath.isNullOrBlank()) {
                Log.e(TAG, ERROR_FILE_NOT_FOUND)
                callBack?.onError(ERROR_FILE_NOT_FOUND)
                return
            }
            Log.d(TAG, "file path is $filePath")
            if (!WxApiHolder.wxInstalled) {
                callBack?.onError(ERROR_NOT_INSTALLED)
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                Log.e(TAG, ERROR_FILE_NOT_FOUND)
                callBack?.onError(ERROR_FILE_NOT_FOUND)
                return
            }
            // For example, a 30,000,000-byte image is handed to shareFile, which accepts it
            // because it is under MAX_FILE_SIZE. That path sends it as a file, without a
            // thumbnail.
            if (FileUtils.getFileSize(filePath) > IMAGE_SIZE_LIMIT) {
                shareFile(filePath, scene, callBack)
                return
            }
            try {
                val imgFilePath = if (WxApiHolder.needsFileProvider() && !StorageHelper.isAccessDenied) getFileUri(
                    AppContextHolder.getContext(),
                    file
                ) else file.absolutePath
                val imgObj = WXImageObject()
                imgObj.setImagePath(imgFilePath)
                val msg = WXMediaMessage(imgObj)
                msg.mediaObject = imgObj
                // The full image is decoded only to build the 120x120 thumbnail. A null result
                // means the file cannot be decoded as an image, so it is shared as a plain file.
                val bmp = BitmapFactory.decodeFile(filePath)
                if (bmp != null) {
                    val thumbBmp: Bitmap =
                        Bitmap.createScaledBitmap(bmp, 120, 120, true)
                    // createScaledBitmap may return the source itself when it already has the target size
                    if (thumbBmp !== bmp) {
                        bmp.recycle()
                    }
                    msg.thumbData = bitmapToBytes(thumbBmp, true)
                    val req = SendMessageToWX.Req()
                    req.message = msg
                    req.scene = scene
                    WxApiHolder.send(req)
                    callBack?.onSuccess()
                } else {
                    shareFile(filePath, scene, callBack)
                }
            } catch (e: Exception) {
                callBack?.onError(ERROR_SHARE_FAILED)
                e.printStackTrace()
            }
        }

        //把bitmap转换成字节流,用于msg.thumbData = 转换后字节流;
        fun bitmapToBytes(bmp: Bitmap, needRecycle: Boolean): ByteArray {
            val output = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 has no effect. Recycling after compress is
            // fine because the bytes are already in the stream.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
            if (needRecycle) {
                bmp.recycle()
            }

            val result = output.toByteArray()
            try {
                // Closing a ByteArrayOutputStream has no effect; the bytes were already copied
                // into result.
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        // 通过 FileProvider 把文件转换成 content:// 形式的地址，并授予微信读取权限
        fun getFileUri(context: Context, file: File?): String? {
            var path: String? = null
            if (file != null && file.exists()) {
                // The authority is "<package>.fileprovider". It must match a FileProvider
                // authority registered for the app, or getUriForFile throws
                // IllegalArgumentException, which the calling share functions catch.
                val authority = String.format(
                    "%s.fileprovider",
                    context.packageName
                )
                val uri =
                    FileProvider.getUriForFile(context, authority, file)
                // Grants WeChat read access to this content Uri so it can open the file. Returns
                // null when file is null or missing.
                context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                path = uri.toString()
            }
            return path
        }
    }

    /**
     * onError receives one of the ERROR_ messages above. onSuccess means the request was handed to
     * WxApiHolder.send.
     */
    interface ShareCallBack {
        fun onSuccess()
        fun onError(error: String)
    }
}
