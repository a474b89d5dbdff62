/*
 * Each test starts its own backend replacement and points the app at it, then stops it afterwards.
 * The test opens the Mine tab logged out and follows My Q&A into the phone-code login. It reads
 * the code the backend issued for the number and types it into the code view. Once the model
 * reports a login, it checks that the screen the main activity starts next is the My Q&A one.
 */
package com.caltarel.qa;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.my.MyQaAct;
import com.caltarel.ui.widget.VerifyNewCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** Logged out, Mine → 我的问答 asks for a login, and the login leads on to 我的问答. */
@RunWith(RobolectricTestRunner.class)
public class MyQaLoginTest {
    /**
     * The backend keys its codes by the bare digits, while the phone field is typed in its
     * grouped, spaced form.
     */
    private static final String PHONE = "13800138185";
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aLoginFromMyQaLandsOnMyQa() {
        Activity main = QaFixture.mine().get();
        Activity code = AppHost.tap(AppHost.tap(main, "我的问答"), "手机号登录");
        ((EditText) code.findViewById(R.id.et_phone)).setText("138 0013 8185");
        AppHost.tap(code, "获取验证码");
        // The code only exists once the send request has reached the backend, so the test polls
        // for up to 5000 ms before reading it.
        assertTrue(AppHost.waitFor(() -> backend.verifyCode(PHONE) != null, 5000));
        ((VerifyNewCodeView) code.findViewById(R.id.verify_code_view)).setText(backend.verifyCode(PHONE));
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        assertTrue(AppHost.follow(main) instanceof MyQaAct);
    }
}
