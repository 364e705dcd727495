package wechat

import android.os.Build
import app.init.AppConfig
import appcontext.AppContextHolder
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The app's WeChat open-SDK handle: registered once with the app's WeChat id, then used for every send. */
object WxApiHolder {

    /** The first WeChat version that reads files through a FileProvider uri (WeChat open SDK documentation). */
    private const val FILE_PROVIDER_SUPPORT_SDK = 0x27000D00

    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(AppContextHolder.getContext(), AppConfig.wxAppId, true) }

    fun register() {
        api.registerApp(AppConfig.wxAppId)
    }

    val wxInstalled: Boolean
        get() = api.isWXAppInstalled

    /** From Android 7 on WeChat can't read the app's files by path, so a FileProvider uri is needed where WeChat reads those. */
    fun needsFileProvider(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && api.wxAppSupportAPI >= FILE_PROVIDER_SUPPORT_SDK

    fun send(req: BaseReq): Boolean = api.sendReq(req)
}
