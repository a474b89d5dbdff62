package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.ExpressDataListDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J62: the list of what to mail, sent to the user's mailbox. */
@RunWith(RobolectricTestRunner.class)
public class MailingChecklistTest {
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        fx.stop();
    }

    private static View top(int id) {
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
    }

    private void sendTo(String email) throws Exception {
        EventBus.getDefault().postSticky(fx.order());
        Activity caller = ExpressFixture.caller();
        ExpressDataListDetailActivity.start(caller);
        AppHost.follow(caller);
        top(R.id.send_data_detail_to_mail).performClick();
        AppHost.idle(300);
        ((EditText) top(R.id.email_address)).setText(email);
        top(R.id.send_email).performClick();
    }

    @Test
    public void sendsTheChecklistToTheMailbox() throws Exception {
        sendTo("zhangsan@example.com");
        assertTrue(AppHost.waitFor(() -> "邮件已发送".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void aMalformedAddressIsRefusedBeforeSending() throws Exception {
        sendTo("zhangsan");
        assertTrue(AppHost.waitFor(() -> "请输入正确的邮箱地址".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
