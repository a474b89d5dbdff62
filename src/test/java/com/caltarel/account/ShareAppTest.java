/*
 * Opens ShareActivity from a plain host screen, taps the "新浪微博" channel and waits up to 5000 ms
 * for the "分享取消" toast from the share SDK's cancel callback. A backend is started and the app
 * pointed at it for each test, then stopped.
 */
package com.caltarel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.my.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Mine's share sheet offers its channels and hands the app's share to the share SDK (its stand-in cancels). */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sharesThroughTheSdk() {
        Activity caller = SignIn.caller();
        ShareActivity.start(caller);
        // The sheet is the activity ShareActivity.start asked the caller to launch.
        Activity sheet = AppHost.follow(caller);
        AppHost.tap(sheet, "新浪微博");
        assertTrue(AppHost.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
