package com.caltarel.payment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J51 an order's detail, J52 deleting a cancelled order from its detail's title menu. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private PaymentFixture fixture;
    private UserOrder order;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
        order = fixture.order();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private Activity openDetail() {
        Activity caller = PaymentFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        return AppHost.follow(caller);
    }

    @Test
    public void showsTheOrdersProduct() {
        openDetail();
        assertTrue(PaymentFixture.showsPart(order.getDisplayProductName()));
    }

    @Test
    public void deletesACancelledOrder() throws Exception {
        fixture.post("app/user/order_cancel", "{\"user_order_id\":" + order.getUserOrderId() + ",\"order_cancel_cause\":\"行程变更\"}");
        Activity detail = openDetail();
        assertTrue(PaymentFixture.showsPart("删除"));
        detail = AppHost.tap(detail, "删除");
        AppHost.tap(detail, "确定");
        assertTrue(AppHost.waitFor(() -> {
            try {
                return fixture.ret("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}") != 0;
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }
}
