package sdkstate;

/**
 * SDK 状态管理类。
 */
public class SdkState {

    /** 是否已初始化。 */
    public static boolean initialized = false;

    /** SDK 是否已就绪。 */
    public static boolean ready = false;

}
