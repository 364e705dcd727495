package com.smart.scan.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A web page to WeChat: the request is built and the WeChat SDK's own check finds no WeChat app on this host. */
@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

    @Test
    public void webPageShareAsksTheSdkAndReportsWeChatMissing() {
        ShareManager.INSTANCE.shareWebToWx("https://example.org/page", "t", "d", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WXShareManager.ERROR_NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidUrlIsRefusedBeforeTheInstallCheck() {
        ShareManager.INSTANCE.shareWebToWxCircle("not a url", "t", "d", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WXShareManager.ERROR_INVALID_URL, ShadowToast.getTextOfLatestToast());
    }
}
