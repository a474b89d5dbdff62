package com.caltarel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltarel.host.AppHost;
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

/** J05 the push id registered, then the reminder of an order's pending step on the home tab. */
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

    @Test
    public void registeredUserIsRemindedToUploadTheOrdersPapers() throws Exception {
        int orderId = new Customer(backend).order().getUserOrderId();
        // what the push service sends once this device has registered
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication())));
        AppHost.idle(200);
        // the day's first start shows the operation pop-up, the next one the reminder
        StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("您的订单「日本单次旅游签证」还未上传资料，请尽快上传"), 5000));
        AppHost.find("上传资料").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeforeOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getIntExtra("user_order_id", 0));
        assertEquals(2, next.getIntExtra("user_data_type", 0));
    }
}
