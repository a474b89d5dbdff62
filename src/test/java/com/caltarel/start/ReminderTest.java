/*
 * Checks that a logged-in customer with an order awaiting papers is reminded on the home tab.
 * First the push-registration broadcast is sent. Then the app is launched, the day's operation
 * pop-up is closed, and the reminder's button opens the order's detail screen. Each test starts
 * the stub backend, marks the first start as done, and stops the backend afterwards.
 */
package com.caltarel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import com.caltarel.host.AppHost;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;
import stub.backend.BackendServer;

/** The push id registered, then the reminder of an order's pending step on the home tab once the day's pop-up is closed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = StartChainTest.backend();
        StartChainTest.afterFirstStart();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Exact reminder text for the fixture order, matched whole against the screen's texts.
     */
    private static final String REMINDER = "您的订单「日本单次旅游签证」还未上传资料，请尽快上传";

    @Test
    public void registeredUserIsRemindedToUploadTheOrdersPapers() throws Exception {
        // The customer places one order, and its id is kept to check the detail screen's extra.
        int orderId = new Customer(backend).order().getUserOrderId();
        // what the push service sends once this device has registered
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication())));
        AppHost.idle(200);
        // the day's first start shows the operation pop-up; the reminder comes once it is closed
        MainActivity main = (MainActivity) StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        assertTrue(AppHost.waitFor(() -> HomeTest.operatePopUp(main) != null, 5000));
        // While the pop-up is open, the reminder must not be on screen yet.
        assertFalse(AppHost.texts().contains(REMINDER));
        OrderFixture.pressIcon("关闭");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(REMINDER), 5000));
        Activity next = AppHost.tap(main, "上传资料");
        assertEquals(BeforeOrderDetailActivity.class, next.getClass());
        // getIntExtra falls back to 0, so a missing extra fails this check unless the order id
        // were 0.
        assertEquals(orderId, next.getIntent().getIntExtra("user_order_id", 0));
        // The reminder opens the detail screen with data type 2.
        assertEquals(2, next.getIntent().getIntExtra("user_data_type", 0));
    }
}
