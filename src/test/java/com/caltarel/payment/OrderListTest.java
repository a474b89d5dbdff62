package com.caltarel.payment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.factory.MainFragmentFactory;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J50 browse my orders on the orders tab and open one. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private PaymentFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void listsMyOrdersAndOpensOne() throws Exception {
        UserOrder order = fixture.submitted();
        // an earlier test's main screen is gone, as it would be before the app starts again
        MainFragmentFactory.Companion.getInstance().clear();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = AppHost.tap(main, "订单");
        assertTrue(PaymentFixture.showsPart("待支付"));
        assertTrue(PaymentFixture.showsPart(order.getDisplayProductName()));
        assertTrue(AppHost.tap(main, order.getCountry() + " " + order.getDisplayProductName()) instanceof OrderDetailActivity);
    }
}
