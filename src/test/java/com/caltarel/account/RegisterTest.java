/*
 * Signs up through the register screen, reached from the login choice, against the backend
 * replacement. setUp opens the choice, taps 注册账号 and keeps the register screen. The success test
 * requests a code, types it with a password, taps the screen's register button and waits until the
 * app is logged in. Asking for a code with an empty phone is refused on the screen itself, so
 * nobody is logged in.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.account.RegisterActivity;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** "register" on the login choice signs up by SMS code and password, and logs the new account in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13800138003";
    private BackendServer backend;
    private Activity act;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        Activity caller = SignIn.caller();
        SelectLoginTypeAct.start(caller);
        Activity choice = AppHost.follow(caller);
        // The choice screen's 注册账号 opens registration; the register screen's own submit button
        // carries the same label, tapped below.
        act = AppHost.tap(choice, "注册账号");
        assertTrue(act instanceof RegisterActivity);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registersAndLogsIn() {
        ((EditText) act.findViewById(R.id.login_phone_et)).setText(PHONE);
        AppHost.tap(act, "获取验证码");
        assertTrue(AppHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) act.findViewById(R.id.code)).setText(backend.verifyCode(PHONE));
        ((EditText) act.findViewById(R.id.password)).setText("secret123");
        // The register button is enabled once phone, code and password are filled.
        assertTrue(act.findViewById(R.id.register).isEnabled());
        AppHost.tap(act, "注册账号");
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        // Once login has happened, the success toast is already the latest one, so it is read
        // without waiting.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPhoneShowsTheScreensMessage() {
        AppHost.tap(act, "获取验证码");
        // The empty-phone check runs on the screen during the tap, before any request, so its
        // toast is read at once.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(Model.getInstance().isLoggedIn());
    }
}
