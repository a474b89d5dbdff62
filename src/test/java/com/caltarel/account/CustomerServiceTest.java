/*
 * Checks the customer-service row on the Mine tab in both login states. tapCustomerService opens
 * the main screen, switches to Mine, waits for the 客服中心 row and taps it. Signed in, the tap leads
 * to QiyuActivity, whose chat fragment is then awaited. With no asUser call, the same tap lands on
 * the login choice instead.
 */
package com.caltarel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.QiyuActivity;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** Mine's customer service opens the chat (the user's service id from the backend replacement); logged out, it asks to log in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity tapCustomerService() {
        Activity caller = SignIn.caller();
        // The main screen is started from a plain caller activity, and follow yields the activity
        // that caller launched.
        MainActivity.Companion.start(caller, null);
        Activity main = AppHost.tap(AppHost.follow(caller), "我的");
        // The row exists only once Mine has drawn it, so wait before tapping.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("客服中心"), 5000));
        return AppHost.tap(main, "客服中心");
    }

    @Test
    public void opensTheChat() {
        SignIn.asUser(backend, "13800138014");
        Activity act = tapCustomerService();
        assertTrue(act instanceof QiyuActivity);
        // The chat fragment is attached after the screen opens, so the container is polled rather
        // than checked once.
        assertTrue(AppHost.waitFor(() -> ((FragmentActivity) act).getSupportFragmentManager()
                .findFragmentById(R.id.qiyu_talk_container) instanceof ServiceMessageFragment, 5000));
    }

    @Test
    public void loggedOutItAsksToLogIn() {
        assertTrue(tapCustomerService() instanceof SelectLoginTypeAct);
    }
}
