package com.caltarel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.host.AppHost;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.msg.MessageCenterAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** The home tab's message icon opens the message center, which lists the user's messages from the backend replacement (a new account's welcome). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        SignIn.asUser(backend, "13800138005");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsTheMessages() {
        Activity caller = SignIn.caller();
        MainActivity.Companion.start(caller, null);
        Activity main = AppHost.follow(caller);
        // the message icon of the home screen's search bar
        assertTrue(OrderFixture.tapIcon(main, "消息") instanceof MessageCenterAct);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("欢迎注册"), 5000));
    }
}
