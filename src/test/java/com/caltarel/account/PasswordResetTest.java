/*
 * Resets a password on FindPasswdActivity against the backend replacement. setUp makes PHONE an
 * existing account by requesting a code and logging in with it directly on the server, without any
 * screen. The test then requests a new code on the screen, types it with a new password and
 * confirms. It proves the reset by logging in on the server with the hashed new password. A
 * malformed number is refused on the screen before any request.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.account.FindPasswdActivity;
import com.caltarel.utils.Md5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Reset the password by SMS code on the app's own screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    private static final String PHONE = "13900139000";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = SignIn.backend();
        // an account exists on the server (signed up earlier by SMS code)
        SignIn.post(backend, "app/sys_verify_code_get", "{\"mobile_phone\":\"" + PHONE + "\",\"action\":4}");
        // The code read back here is the one the request above made the backend send; logging in
        // with it registers PHONE.
        SignIn.post(backend, "app/user_account_verify_code_login", "{\"mobile_phone\":\"" + PHONE + "\",\"verify_code\":\"" + backend.verifyCode(PHONE) + "\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity open() {
        Activity caller = SignIn.caller();
        FindPasswdActivity.Companion.start(caller);
        // follow returns the screen the caller just started.
        return AppHost.follow(caller);
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        Activity act = open();
        ((EditText) act.findViewById(R.id.login_phone_et)).setText(PHONE);
        AppHost.tap(act, "获取验证码");
        assertTrue(AppHost.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) act.findViewById(R.id.code)).setText(backend.verifyCode(PHONE));
        ((EditText) act.findViewById(R.id.passwd_et)).setText("secret123");
        // The confirm button is enabled once the phone, code and password fields are all filled.
        assertTrue(act.findViewById(R.id.confirm).isEnabled());
        AppHost.tap(act, "确定");
        assertTrue(AppHost.waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the new password signs in on the server (the app sends it hashed, as its password login does)
        assertTrue(SignIn.post(backend, "app/user_account_login", "{\"mobile_phone\":\"" + PHONE + "\",\"passwd\":\"" + Md5.md5Hex("secret123") + "\"}").contains("\"ret\":0"));
    }

    @Test
    public void aWrongNumberShowsTheScreensMessage() {
        Activity act = open();
        ((EditText) act.findViewById(R.id.login_phone_et)).setText("2390013900");
        AppHost.tap(act, "获取验证码");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }
}
