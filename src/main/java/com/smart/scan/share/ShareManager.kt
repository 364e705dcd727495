package com.smart.scan.share

import toast.ToastHelper

/**
 * WeChat shares asked for by the modules (through IMainService): images or a web page to a friend (scene 0) or to
 * Moments (scene 1). A failure is shown as a toast.
 */
object ShareManager {

    private const val SCENE_SESSION = 0
    private const val SCENE_TIMELINE = 1

    private val toastCallBack = object : WXShareManager.ShareCallBack {
        override fun onSuccess() {
        }

        override fun onError(error: String) {
            ToastHelper.show(error)
        }
    }

    fun shareImagesToWx(paths: List<String>) = shareImages(paths, SCENE_SESSION)

    fun shareImagesToWxCircle(paths: List<String>) = shareImages(paths, SCENE_TIMELINE)

    fun shareWebToWx(url: String?, title: String?, desc: String?, thumbPath: String?) =
        WXShareManager.shareWebpage(SCENE_SESSION, url, title, desc, thumbPath, toastCallBack)

    fun shareWebToWxCircle(url: String?, title: String?, desc: String?, thumbPath: String?) =
        WXShareManager.shareWebpage(SCENE_TIMELINE, url, title, desc, thumbPath, toastCallBack)

    private fun shareImages(paths: List<String>, scene: Int) {
        if (paths.size == 1) {
            WXShareManager.shareImage(paths[0], scene, toastCallBack)
        } else {
            WXShareManager.shareMultipleImages(scene, paths)
        }
    }
}
