package platform;

import android.content.Context;

import com.jaltetor.commonlib.utils.CommonUtil;

/**
 * The upgrade SDK's host app.
 */
public final class AppPlatform {
    private static final AppPlatform INSTANCE = new AppPlatform();

    public static AppPlatform getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return CommonUtil.getContext();
    }
}
