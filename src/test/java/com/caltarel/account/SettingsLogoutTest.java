package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.my.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** Settings' log-out asks first, then ends the login made by SMS code, and the login gates close again; its hotline opens the dialer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        SignIn.asUser(backend, "13800138001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logsOutAfterConfirming() {
        Activity main = SignIn.mine();
        Activity settings = AppHost.tap(main, "设置");
        assertTrue(settings instanceof SettingActivity);
        AppHost.tap(settings, "退出登录");
        assertTrue(Model.getInstance().isLoggedIn());
        AppHost.tap(settings, "退出");
        assertFalse(Model.getInstance().isLoggedIn());
        // the login gates close again: back on the main screen, the Orders tab asks for a login
        AppHost.follow(settings);
        assertTrue(AppHost.tap(main, "订单") instanceof SelectLoginTypeAct);
    }

    @Test
    public void callsTheHotline() {
        // as the app's start (AppStart) does: app info and default config, the hotline among them
        DataManager.INSTANCE.initAppInfo();
        AppHost.tap(AppHost.tap(SignIn.mine(), "设置"), "客服电话");
        assertTrue(AppHost.texts().contains("400-000-0000"));
        AppHost.find("呼叫").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
