package com.caltarel.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.my.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** J14: settings' log-out asks first, then ends the login that J06 made, and the login gates close again. */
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
        Activity settings = SignIn.open(main, R.id.setting);
        assertTrue(settings instanceof SettingActivity);
        settings.findViewById(R.id.sign_out).performClick();
        AppHost.idle(100);
        assertTrue(Model.getInstance().isLoggedIn());
        AppHost.tap(settings, "退出");
        assertFalse(Model.getInstance().isLoggedIn());
        // the login gates close again: back on the main screen, the Orders tab asks for a login
        AppHost.follow(settings);
        ((RadioGroup) main.findViewById(R.id.rg_bottom_nav)).check(R.id.rb_bottom_order);
        assertTrue(AppHost.follow(main) instanceof SelectLoginTypeAct);
    }
}
