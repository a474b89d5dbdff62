/*
 * Exercises the feedback screen opened directly from a caller activity. setUp launches
 * FeedBackActivity and keeps it in act, and each test fills the fields and taps 提交. With text, the
 * request goes to the backend and success appears as a toast once the reply arrives. Without text,
 * the screen's own check shows its message at once.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.my.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Feedback is sent to the backend replacement; an empty text stops with the screen's message. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private BackendServer backend;
    private Activity act;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        Activity caller = SignIn.caller();
        FeedBackActivity.start(caller);
        act = AppHost.follow(caller);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sendsTheFeedback() {
        ((EditText) act.findViewById(R.id.feedback_info)).setText("签证进度能否推送提醒");
        ((EditText) act.findViewById(R.id.user_phone)).setText("13800138002");
        AppHost.tap(act, "提交");
        // The success toast depends on the backend's answer, so it is polled for up to five
        // seconds.
        assertTrue(AppHost.waitFor(() -> "反馈成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void anEmptyTextShowsTheScreensMessage() {
        ((EditText) act.findViewById(R.id.user_phone)).setText("13800138002");
        AppHost.tap(act, "提交");
        // Only the phone is filled, so the empty-text check fires during the tap and its toast is
        // read with no wait.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
    }
}
