package deviceid;

import android.content.Context;

import sdkstate.SdkState;

/**
 * 设备标识获取帮助类
 * <p>
 * 调用其他方法前需先调用 init()
 */
public class DeviceIdHelper {

    /**
     * 初始化
     *
     * @param context 应用上下文（如果传入了非 Application 的 Context，内部会自动转为 Application）
     */
    public static void init(Context context) {
        // The result of this call becomes isReady(). initialized is set only after it returns, so
        // if it throws, every getter keeps rejecting calls.
        SdkState.ready = com.alipay.sdk.m.a.OooO00o_2.OooO0O0_2.OooO00o.OooO0O0(context.getApplicationContext());
        SdkState.initialized = true;
    }

    /**
     * 状态检查
     */
    public static boolean isReady() {
        // Calling this before init() throws instead of returning false.
        if(!SdkState.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        return SdkState.ready;
    }

    /**
     * AUID 设备标识
     *
     * @param context 应用上下文（如果传入了非 Application 的 Context，内部会自动转为 Application）
     * @return auid 设备标识
     */
    public static String getAuid(Context context) {
        if(!SdkState.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        // All four getters pass the application context, whatever Context is given. Only the key
        // string differs between them.
        return com.alipay.sdk.m.a.OooO00o_2.OooO0O0_2.OooO00o.OooO00o(context.getApplicationContext(), "AUID");
    }

    /**
     * OUID 设备标识
     *
     * @param context 应用上下文（如果传入了非 Application 的 Context，内部会自动转为 Application）
     * @return ouid 设备标识
     */
    public static String getOuid(Context context) {
        if(!SdkState.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        return com.alipay.sdk.m.a.OooO00o_2.OooO0O0_2.OooO00o.OooO00o(context.getApplicationContext(), "OUID");
    }

    /**
     * DUID 设备标识
     *
     * @param context 应用上下文（如果传入了非 Application 的 Context，内部会自动转为 Application）
     * @return duid 设备标识
     */
    public static String getDuid(Context context) {
        if(!SdkState.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        return com.alipay.sdk.m.a.OooO00o_2.OooO0O0_2.OooO00o.OooO00o(context.getApplicationContext(), "DUID");
    }

    /**
     * GUID 设备标识
     *
     * @param context 应用上下文（如果传入了非 Application 的 Context，内部会自动转为 Application）
     * @return guid 设备标识
     */
    public static String getGuid(Context context) {
        if(!SdkState.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        return com.alipay.sdk.m.a.OooO00o_2.OooO0O0_2.OooO00o.OooO00o(context.getApplicationContext(), "GUID");
    }

}
