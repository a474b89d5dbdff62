/*
 * Logs in by SMS code through the login choice screen against the backend replacement. codeScreen
 * either opens the choice itself or takes one a gate already opened, taps 手机号登录, sends a code to
 * PHONE and waits for the sent status. Every test therefore starts on a code screen with a code
 * held by the backend. The backend's code logs in and closes the screen, while any other code
 * leaves the user logged out with an error status. The orders tab shows a gate: logged out it
 * opens the choice, logged in it switches the pager.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.account.VerificationCodeActivity;
import com.caltarel.ui.widget.VerifyNewCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** A login gate opens the login choice; "phone" logs in by SMS code against the backend replacement, and the gate then lets the user through. */
@RunWith(RobolectricTestRunner.class)
public class LoginBySmsTest {
    private static final String PHONE = "13800138000";
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The code screen, reached as every login gate does (SelectLoginTypeAct.start, then "phone"), with a code sent. */
    private Activity codeScreen() {
        Activity caller = SignIn.caller();
        SelectLoginTypeAct.start(caller);
        return codeScreen(AppHost.follow(caller));
    }

    /**
     * Shared by both entries, so the orders-tab gate is also checked to land on the choice screen.
     */
    private Activity codeScreen(Activity choice) {
        assertTrue(choice instanceof SelectLoginTypeAct);
        Activity act = AppHost.tap(choice, "手机号登录");
        assertTrue(act instanceof VerificationCodeActivity);
        SignIn.sendCode(act, PHONE);
        TextView status = act.findViewById(R.id.tv_check_code);
        // Sending completes asynchronously, so the status text is polled until it reports the code
        // as sent.
        assertTrue(AppHost.waitFor(() -> "验证码已发送至手机，请输入".contentEquals(status.getText()), 5000));
        return act;
    }

    @Test
    public void logsInWithTheSmsCode() {
        Activity act = codeScreen();
        ((VerifyNewCodeView) act.findViewById(R.id.verify_code_view)).setText(backend.verifyCode(PHONE));
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        // Idling 600 ms after the login state turns true gives the code screen time to finish
        // before isFinishing is checked.
        AppHost.idle(600);
        assertTrue(act.isFinishing());
    }

    @Test
    public void theOrdersTabLetsTheUserThroughAfterLogin() {
        Activity caller = SignIn.caller();
        MainActivity.Companion.start(caller, null);
        Activity main = AppHost.follow(caller);
        Activity act = codeScreen(AppHost.tap(main, "订单"));
        ((VerifyNewCodeView) act.findViewById(R.id.verify_code_view)).setText(backend.verifyCode(PHONE));
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        AppHost.idle(600);
        AppHost.tap(main, "订单");
        // Page 1 of the main pager is where the orders tap leads, so being there shows the gate
        // now lets the user through.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void aWrongCodeShowsTheScreensMessage() {
        Activity act = codeScreen();
        // Picks a code that cannot match: 0000, unless the real code is 0000, in which case 1111.
        String wrong = backend.verifyCode(PHONE).equals("0000") ? "1111" : "0000";
        ((VerifyNewCodeView) act.findViewById(R.id.verify_code_view)).setText(wrong);
        TextView status = act.findViewById(R.id.tv_check_code);
        assertTrue(AppHost.waitFor(() -> "验证码有误，请重新输入".contentEquals(status.getText()), 5000));
        // The error status alone is not enough; the login state must also stay false.
        assertFalse(Model.getInstance().isLoggedIn());
    }
}
