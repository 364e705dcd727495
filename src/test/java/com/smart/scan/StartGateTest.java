/*
 * Checks that Application.onCreate runs the SDK init only after PrivacyPermission holds stored
 * consent. It watches the static flags SdkState.initialized and OpenIdClient.initialized.
 */
package com.smart.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.privacy.PrivacyPermission;
import openid.OpenIdClient;
import sdkstate.SdkState;

/** The privacy gate at start: the app's init runs only once consent is stored. */
@RunWith(RobolectricTestRunner.class)
public class StartGateTest {

    @Before
    public void forgetInit() {
        // These flags are static and outlive a test, so each test starts with them cleared.
        SdkState.initialized = false;
        OpenIdClient.initialized = false;
        OpenIdClient.provider = null;
    }

    @Test
    public void withoutConsentTheStartRunsNoInit() throws Exception {
        RuntimeEnvironment.getApplication().onCreate();
        // Init can run off the main thread; the pause gives it time to show before the flags are
        // read as still false.
        Thread.sleep(300);
        assertFalse(SdkState.initialized);
        assertFalse(OpenIdClient.initialized);
    }

    @Test
    public void withStoredConsentTheStartRunsTheInit() throws Exception {
        PrivacyPermission.setPrivacySuccess(true);
        RuntimeEnvironment.getApplication().onCreate();
        // Polls up to 50 times at 100 ms, about five seconds, for the background init to set the
        // flag.
        for (int i = 0; i < 50 && !OpenIdClient.initialized; i++) Thread.sleep(100);
        assertTrue(SdkState.initialized);
        assertTrue(OpenIdClient.initialized);
    }
}
