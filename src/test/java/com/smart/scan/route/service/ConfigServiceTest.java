package com.smart.scan.route.service;

import static org.junit.Assert.assertEquals;

import com.lib.main_service.IConfigService;
import com.smart.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config service, found by its path, answers the WeChat id the app is configured with. */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    @Test
    public void configServiceAnswersTheConfiguredWeChatId() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wx_app_id), IConfigService.opt().getWxAppId());
    }
}
