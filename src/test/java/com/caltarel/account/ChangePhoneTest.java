/*
 * Drives the phone-change flow of a signed-in user through the real screens against the backend
 * replacement. setUp signs in 13800138013, and changeScreen walks from Mine through personal data
 * and the phone row to the change screen. The correct hidden digits reveal the new-number section.
 * There an SMS code is sent, read back from the backend and typed to finish the change. Wrong
 * digits keep the section hidden and show the chances-left tip. tearDown stops the backend so each
 * test starts with a fresh one.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.account.ChangePhoneActivity;
import com.caltarel.ui.activity.account.PersonalDataActivity;
import com.caltarel.ui.widget.VerifyNewCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** From personal data, the bound phone is confirmed by its hidden middle digits, then changed to a new one by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    /**
     * The number the phone is changed to; the code sent to it is read back from the backend under
     * this number.
     */
    private static final String NEW = "13900139013";
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        SignIn.asUser(backend, "13800138013");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity changeScreen() {
        // The Mine tab shows the user's nickname, and tapping it opens personal data.
        Activity data = AppHost.tap(SignIn.mine(), DataManager.INSTANCE.getNickname());
        assertTrue(data instanceof PersonalDataActivity);
        // the rows answer taps once the user's data has come (the WeChat row then says it is unbound)
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("未绑定"), 5000));
        AppHost.tap(data, "手机号");
        Activity act = AppHost.tap(data, "去更换");
        assertTrue(act instanceof ChangePhoneActivity);
        return act;
    }

    @Test
    public void changesThePhone() {
        Activity act = changeScreen();
        ((EditText) act.findViewById(R.id.et_middle)).setText("0013");
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_change_phone).getVisibility());
        SignIn.sendCode(act, NEW);
        // The code is sent asynchronously, so wait until the backend has one for NEW before typing
        // it.
        assertTrue(AppHost.waitFor(() -> backend.verifyCode(NEW) != null, 5000));
        ((VerifyNewCodeView) act.findViewById(R.id.verify_code_view)).setText(backend.verifyCode(NEW));
        assertTrue(AppHost.waitFor(() -> "手机号更换成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The change also reaches local data, where the stored login phone now reads NEW.
        assertEquals(NEW, DataManager.INSTANCE.getLoginPhone());
    }

    @Test
    public void wrongMiddleDigitsCountTheChancesLeft() {
        Activity act = changeScreen();
        ((EditText) act.findViewById(R.id.et_middle)).setText("1234");
        assertEquals("输入有误，还有2机会", ((TextView) act.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.ll_change_phone).getVisibility());
    }
}
