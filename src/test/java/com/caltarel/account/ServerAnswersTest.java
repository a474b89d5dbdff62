/*
 * Two tests drive the app's screens against a fresh BackendServer that each test owns and tearDown
 * stops. The first registers with an SMS code chosen to be wrong, then expects the server's error
 * text as the latest toast and no login. The second logs in, then swaps in a new backend that has
 * no record of the session. It expects the re-login prompt, whose "知道了" button opens
 * SelectLoginTypeAct. Each server answer arrives asynchronously, so every check polls for up to
 * 5000 ms.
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
import com.caltarel.ui.activity.address.AddressListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** The network core's answers reaching the screens: an error answer's message, and a session the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {
    /**
     * Reassigned in the middle of the forgotten-session test, so tearDown stops whichever server
     * is current at the end.
     */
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
    public void anErrorAnswerShowsTheServersMessage() {
        Activity caller = SignIn.caller();
        caller.startActivity(new android.content.Intent(caller, RegisterActivity.class));
        Activity act = AppHost.follow(caller);
        ((EditText) act.findViewById(R.id.login_phone_et)).setText("13800138011");
        AppHost.tap(act, "获取验证码");
        // Waits until the backend has drawn a code for this phone. The next line then types
        // whichever of "000000" and "111111" differs from that code, so the code entered is wrong
        // whatever the backend drew.
        assertTrue(AppHost.waitFor(() -> backend.verifyCode("13800138011") != null, 5000));
        ((EditText) act.findViewById(R.id.code)).setText("000000".equals(backend.verifyCode("13800138011")) ? "111111" : "000000");
        ((EditText) act.findViewById(R.id.password)).setText("secret123");
        AppHost.tap(act, "注册账号");
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(Model.getInstance().isLoggedIn());
    }

    @Test
    public void aSessionTheServerForgotAsksToLogInAgain() {
        SignIn.asUser(backend, "13800138012");
        // Stopping this server and starting a new one leaves the app holding a login the new
        // server never issued. SignIn.backend() also points the app's custom host at the new
        // server's port.
        backend.stop();
        backend = SignIn.backend();
        Activity caller = SignIn.caller();
        AddressListActivity.start(caller);
        Activity list = AppHost.follow(caller);
        // The list screen's first request meets the unknown session, and the app answers it with
        // the R.string.loading_again text.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(list.getString(R.string.loading_again)), 5000));
        assertFalse(Model.getInstance().isLoggedIn());
        // The prompt's button both dismisses it and opens the login-type screen that tap returns.
        assertTrue(AppHost.tap(list, "知道了") instanceof SelectLoginTypeAct);
    }
}
