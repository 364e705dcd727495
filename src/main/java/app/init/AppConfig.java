/*
 * Gathers app-wide configuration as static members: fixed flags and names, plus SDK identifiers
 * and keys read from string resources through the context held by AppContextHolder. Those
 * resource-backed fields are filled once, when the class initializes, so AppContextHolder must
 * already hold a context before any of them is first read. The three account-center getters
 * instead resolve the project environment on every call and choose between the online and the test
 * resource.
 */
package app.init;

import com.lihang.R;
import com.galdetix.env.EnvSwitcher;
import appcontext.AppContextHolder;

/**
 * intro: app 配置参数
 */

public class AppConfig {
    /**
     * This is a compile-time constant, so a read of it is inlined and does not trigger the class
     * initialization that loads the resource-backed fields.
     */
    public static final boolean debugMode = false;

    // 包名
    public static final String packageName = "com.scan.almighty";

    public static final String emptyValue = "";

    public static final boolean enabled = true;

    public static final String sdkName = "用户中心SDK";

    // 项目环境
    public static final String projectEnv = "usercenterSDK";

    // 账户中心appid
    public static final String accountMid = AppContextHolder.getContext()
                                                            .getString(com.smart.scan.R.string.account_mid);

    // app名称
    public static final String appNameRes = AppContextHolder.getContext().getString(R.string.app_name);

    // 反馈appid
    public static final String feedbackAppId = AppContextHolder.getContext().getString(com.smart.scan.R.string.feedback_app_id);

    // 反馈key
    public static final String feedbackKey = AppContextHolder.getContext().getString(com.smart.scan.R.string.feedback_key);

    // 获取UcKey [ 账户中心 ]
    public static String getUcKey() {
        // Looks up the environment for projectEnv on each call instead of caching it, so a runtime
        // switch between online and test changes which key is returned.
        return EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv(AppConfig.projectEnv))
               ? AppContextHolder.getContext().getString(com.smart.scan.R.string.account_uc_key)
               : AppContextHolder.getContext().getString(com.smart.scan.R.string.account_uc_key_test);
    }

    // 获取AesKey [ 账户中心 ]
    public static String getAesKey() {
        // Makes the same online-or-test choice as getUcKey, applied to the AES key resources.
        return EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv(AppConfig.projectEnv))
               ? AppContextHolder.getContext().getString(com.smart.scan.R.string.account_uc_aes)
               : AppContextHolder.getContext().getString(com.smart.scan.R.string.account_uc_aes_test);
    }

    // 获取AesIv [ 账户中心 ]
    public static String getAesIv() {
        // Makes the same online-or-test choice again, this time for the AES IV resources.
        return EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv(AppConfig.projectEnv))
               ? AppContextHolder.getContext().getString(com.smart.scan.R.string.account_uc_aes_iv)
               : AppContextHolder.getContext().getString(com.smart.scan.R.string.account_uc_aes_iv_test);
    }

    // 微信appid
    public static final String wxAppId = AppContextHolder.getContext().getString(com.smart.scan.R.string.wx_app_id);

    // umeng appkey
    public static final String umengKey = AppContextHolder.getContext().getString(com.smart.scan.R.string.umeng_key);

    // umeng umengMessageSecret
    public static final String umengMessageSecret = AppContextHolder.getContext().getString(com.smart.scan.R.string.umeng_message_secret);

    // upgrade appkey
    public static final String upgradeAppKey = AppContextHolder.getContext().getString(com.smart.scan.R.string.upgrade_app_key);

    // gaode key
    public static final String gaodeKey = AppContextHolder.getContext().getString(com.smart.scan.R.string.gaode_key);

    /**
     * Like debugMode, this is a compile-time constant that callers can read without initializing
     * the class.
     */
    public static final boolean testMode = false;
}
