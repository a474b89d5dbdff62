/*
 * Signs a user in on the backend replacement, has it issue a code, and opens the SMS-code screen.
 * It then types either the code the backend holds or a different one. The right code must log the
 * user out and finish the screen; a wrong one must show the error view and leave both the screen
 * and the login in place.
 */
package com.caltarel.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.account.SmsCodeActivity;
import com.caltarel.ui.view.SmsCodeInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** Account deletion (no entry in the app): the SMS-code screen, opened by its own intent, deletes the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {
    private static final String PHONE = "13800138009";
    private BackendServer backend;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        backend = SignIn.backend();
        SignIn.asUser(backend, PHONE);
        // the SMS the screen asks for (its send button waits out its countdown first)
        SignIn.post(backend, "app/sys_verify_code_get", "{\"mobile_phone\":\"" + PHONE + "\",\"action\":1}");
        // Action 1 here matches the action of the code request posted just above.
        Intent intent = new Intent(SignIn.caller(), SmsCodeActivity.class)
                .putExtra("EXTRA_PHONE", PHONE).putExtra("EXTRA_SMS_CODE_ACTION", 1);
        act = Robolectric.buildActivity(SmsCodeActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void deletesTheAccount() {
        ((SmsCodeInputView) act.findViewById(R.id.sms_input)).setText(backend.verifyCode(PHONE));
        // The logout is polled for up to five seconds rather than checked once.
        assertTrue(AppHost.waitFor(() -> !Model.getInstance().isLoggedIn(), 5000));
        assertTrue(act.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        // Picks whichever of two fixed codes differs from the real one, so the typed code is
        // always wrong.
        String wrong = backend.verifyCode(PHONE).equals("0000") ? "1111" : "0000";
        ((SmsCodeInputView) act.findViewById(R.id.sms_input)).setText(wrong);
        assertTrue(AppHost.waitFor(() -> act.findViewById(R.id.sms_code_error).getVisibility() == View.VISIBLE, 5000));
        assertFalse(act.isFinishing());
        // A rejected code must not touch the session.
        assertTrue(Model.getInstance().isLoggedIn());
    }
}
