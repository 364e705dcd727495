/*
 * Decides whether network requests should use https, and rewrites URLs to the https scheme. One
 * shared HttpsDecision holds an SdkState. load copies two things into that state: the saved switch
 * (key a3 in open_common, default true) and the app's targetSdkVersion. setEnabled updates both
 * the saved switch and the state. shouldUseHttps returns true for encrypted requests; for other
 * requests it asks SdkState.canUseHttps, which combines the forced flag, the device API level, the
 * switch and the target SDK.
 */
package app.gps;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class HttpsDecision {
    /**
     * Only the scheme changes, so host, path and query are kept: a URL with scheme http comes back
     * the same but with scheme https. Null, empty and anything already starting with lowercase
     * "https" are returned unchanged. The input is also returned unchanged when parsing or
     * rebuilding throws.
     */
    public static String toHttps(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("https")) {
                try {
                    Uri parse = Uri.parse(url);
                    android.net.Uri.Builder builder = parse.buildUpon();
                    builder.scheme("https");
                    return builder.build().toString();
                } catch (Throwable unused) {
                    return url;
                }
            }
        }
        return url;
    }

    /**
     * The JVM initializes this nested class on first access, so the shared instance is created on
     * the first getInstance call.
     */
    public static final class Holder {
        public static HttpsDecision instance = new HttpsDecision();
    }

    /**
     * Volatile, so a state object replaced on one thread is seen by the others. The null checks
     * below rebuild it with defaults: switch on, targetSdk unknown, not forced.
     */
    public volatile SdkState state = new SdkState();
    public SpUtil logger = new SpUtil("HttpsDecisionUtil");

    public static final class SdkState {
        public boolean forced;
        public int targetSdk;
        public boolean enabled;
        public final boolean supported;

        public SdkState() {
            this.targetSdk = 0;
            this.enabled = true;
            this.supported = true;
            this.forced = false;
        }

        // 读取应用的 targetSdkVersion，只读取一次
        public void loadTargetSdk(Context context) {
            if (context == null) {
                return;
            }
            // Zero marks the target as unknown, and canUseHttps treats an unknown target as API 28
            // (P).
            if (targetSdk <= 0) {
                targetSdk = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
            }
        }

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }

        public boolean canUseHttps() {

            if (this.forced) {
                return true;
            }
            // 系统需为 Android 9.0 及以上；开启时还要求 targetSdk 不低于 9.0（未知时按 9.0 处理）
            boolean sdkAboveP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            int target = targetSdk > 0 ? targetSdk : Build.VERSION_CODES.P;
            boolean oneAboveP = target >= Build.VERSION_CODES.P;
            // Worked case on an API 29 device with targetSdk 26: with the switch on the result is
            // false because the target is below P. With the switch off it is true, since only the
            // device level is checked.
            return sdkAboveP && (!enabled || oneAboveP);
        }
    }

    public HttpsDecision() {
    }

    public static HttpsDecision getInstance() {
        return Holder.instance;
    }

    public static boolean isHttpsDisabled() {
        return false;
    }

    public static void enable(Context context) {
        HttpsDecision.saveEnabled(context, true);
    }

    public void load(Context context) {
        if(state == null) {
            state = new SdkState();
        }

        // The switch defaults to true when nothing has been saved, matching the default in
        // SdkState.
        boolean enabled = SpUtil.getBoolean(context, "open_common", "a3", true);
        state.setEnabled(enabled);
        state.loadTargetSdk(context);
        com.amap.api.col._3l.o00Oo0_2.OooO00o(context).OooO0O0();
    }

    public static void saveEnabled(Context context, boolean enable) {
        SharedPreferences.Editor sp = SpUtil.getEditor(context, "open_common");
        SpUtil.putBoolean(sp, "a3", enable);
        SpUtil.commit(sp);
    }

    public void setEnabled(Context context, boolean enable) {
        if(state == null) {
            state = new SdkState();
        }
        // The value is saved before memory is updated, so a later load reads the same value back.
        HttpsDecision.saveEnabled(context, enable);
        state.setEnabled(enable);
    }

    public boolean shouldUseHttps(boolean isEncryptRequest) {
        if (HttpsDecision.isHttpsDisabled()) {
            return false;
        }

        // 加密请求直接使用 https，否则按当前设置判断
        if (isEncryptRequest) {
            return true;
        } else {
            return isHttpsEnabled();
        }
    }

    public boolean isHttpsEnabled() {
        if(state == null) {
            state = new SdkState();
        }
        return state.canUseHttps();
    }
}
