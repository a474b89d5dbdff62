/*
 * Checks the questionnaire screen for destinations the app does not offer, with the app's host
 * setting pointed at a BackendServer started for each test. The screen is opened from a plain
 * caller, either through TellMeActivity.start or through the TellMeActivity_ intent builder, and
 * is then filled in and submitted. The outcome is read from the latest toast and from whether the
 * activity is finishing.
 */
package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.visacountryshow.TellMeActivity;
import com.caltarel.ui.activity.visacountryshow.TellMeActivity_;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * A destination the app does not offer is sent as a questionnaire ("tell me"), opened the way
 * the country index and the empty product lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class TellMeTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TellMeActivity.start(from);
        // AppHost.follow picks up the activity the caller started, so the test works on the real
        // questionnaire screen.
        return AppHost.follow(from);
    }

    @Test
    public void theWishIsSentAndTheScreenCloses() {
        Activity tellMe = open();
        ((EditText) tellMe.findViewById(R.id.where_we_want_go)).setText("冰岛");
        ((EditText) tellMe.findViewById(R.id.phone_num)).setText("13800138000");
        AppHost.tap(tellMe, "提交");
        // String.valueOf turns a missing toast into "null", so the comparison does not throw while
        // no toast has shown yet.
        assertTrue(AppHost.waitFor(() -> "提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // The screen is expected to close some time after the toast, so the looper runs for 1500
        // ms before isFinishing is checked.
        AppHost.idle(1500);
        assertTrue(tellMe.isFinishing());
    }

    @Test
    public void aWrongPhoneNumberIsRefusedByTheScreen() {
        // opened through the screen's intent builder
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The same screen is opened here through the intent builder instead of through start.
        new TellMeActivity_.IntentBuilder_(from).start();
        Activity tellMe = AppHost.follow(from);
        ((EditText) tellMe.findViewById(R.id.where_we_will_go)).setText("冰岛");
        ((EditText) tellMe.findViewById(R.id.phone_num)).setText("12345");
        AppHost.tap(tellMe, "提交");
        // A short idle lets the click handler show its toast before the toast is read.
        AppHost.idle(200);
        assertEquals("请输入正确的手机号", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // A refused submission leaves the screen open.
        assertFalse(tellMe.isFinishing());
    }
}
