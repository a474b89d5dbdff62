/*
 * Binds a phone number to an account known only by an open id, through two screens. The first is
 * VerificationCodeActivity, started with a union id and nickname so it runs in bind mode. The
 * second is BindPhoneAct_, started with an "open_id" extra. Each test requests a code, reads it
 * from the backend by phone, enters it, and waits for the login or for the screen to finish.
 */
package com.caltarel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.account.BindPhoneAct_;
import com.caltarel.ui.activity.account.VerificationCodeActivity;
import com.caltarel.ui.widget.VerifyNewCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * A WeChat account the server does not know yet binds a phone by SMS code (the code screen in
 * bind mode, as the login presenter opens it after "need_bind"), and is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatBindTest {
    /**
     * Both tests use this number; each gets its own backend, so a code drawn in one test never
     * reaches the other.
     */
    private static final String PHONE = "13800138008";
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
    public void bindsThePhoneAndLogsIn() {
        Activity caller = SignIn.caller();
        // A non-empty union id and nickname select bind mode, which the title check on the next
        // lines proves. SignIn.asUser passes empty strings for a plain login.
        VerificationCodeActivity.Companion.start(caller, "union-8", "微信用户", "");
        Activity act = AppHost.follow(caller);
        assertTrue("绑定手机号".contentEquals(((TextView) act.findViewById(R.id.tv_title)).getText()));
        SignIn.sendCode(act, PHONE);
        assertTrue(AppHost.waitFor(() -> backend.verifyCode(PHONE) != null, 5000));
        ((VerifyNewCodeView) act.findViewById(R.id.verify_code_view)).setText(backend.verifyCode(PHONE));
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        assertTrue("手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Mine waits until the tab shows DataManager's nickname. The assertion after it then
        // checks that the nickname passed here is what is shown.
        SignIn.mine();
        assertTrue("the WeChat nickname is kept", AppHost.texts().contains("微信用户"));
    }

    /** The bind-phone screen: the code request starts the resend countdown; only the bind closes the screen. */
    @Test
    public void bindScreenCountsDownThenClosesOnBind() {
        Activity caller = SignIn.caller();
        caller.startActivity(new Intent(caller, BindPhoneAct_.class).putExtra("open_id", "union-9"));
        Activity act = AppHost.follow(caller);
        ((EditText) act.findViewById(R.id.bind_input_phone)).setText(PHONE);
        View getCode = act.findViewById(R.id.bind_get_code);
        getCode.performClick();
        // A disabled get-code button means the resend countdown is running. Both conditions must
        // hold in the same poll within the 5000 ms.
        assertTrue(AppHost.waitFor(() -> !getCode.isEnabled() && backend.verifyCode(PHONE) != null, 5000));
        ((EditText) act.findViewById(R.id.bind_input_code)).setText(backend.verifyCode(PHONE));
        act.findViewById(R.id.confirm_bind_phone).performClick();
        // The screen finishes only after the bind answer arrives, so the wait covers the whole
        // round trip.
        assertTrue(AppHost.waitFor(act::isFinishing, 5000));
    }
}
