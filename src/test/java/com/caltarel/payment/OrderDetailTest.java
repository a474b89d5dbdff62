/*
 * Opens an order's detail from a caller activity and checks three things against PaymentFixture's
 * server: a paid order stays paid when its payment is revoked, deleting a cancelled order removes
 * it, and a detail started with a price-difference event opens the fee payment. setUp creates one
 * order per test with order(), and tearDown stops the fixture.
 */
package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.caltarel.bean.event.order.StartPriceDiffEvent;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.FeePayableActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's detail (a paid order is not revoked back to unpaid; a price-difference link opens its payment), deleting a cancelled order from its detail's title menu. */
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
    public void showsAPaidOrderAndRefusesToRevokeItsPayment() throws Exception {
        // Status 5 with pay_status 1 makes the order paid; the detail still offers 撤销支付, but the
        // server must refuse it with a toast and keep the status at 5.
        fixture.state(order.getUserOrderId(), "{\"order_status\":5,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}}");
        Activity detail = openDetail();
        assertTrue(PaymentFixture.showsPart(order.getDisplayProductName()));
        assertTrue(PaymentFixture.showsPart("办理中"));
        detail = AppHost.tap(detail, "撤销支付");
        AppHost.tap(detail, "确认撤销支付");
        PaymentFixture.toast("订单不是待支付状态，无法撤销支付");
        assertEquals(5, fixture.query(order.getUserOrderId()).getOrderStatus());
    }

    @Test
    public void deletesACancelledOrder() throws Exception {
        // The order is cancelled through the API first, since the detail offers 删除 only for a
        // cancelled order.
        fixture.post("app/user/order_cancel", "{\"user_order_id\":" + order.getUserOrderId() + ",\"order_cancel_cause\":\"行程变更\"}");
        Activity detail = openDetail();
        assertTrue(PaymentFixture.showsPart("删除"));
        detail = AppHost.tap(detail, "删除");
        AppHost.tap(detail, "确定");
        // Deletion is seen when order_query returns a nonzero code for this id; a failing request
        // counts as not yet deleted, and polling goes on for up to 8000 ms.
        assertTrue(AppHost.waitFor(() -> {
            try {
                return fixture.ret("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}") != 0;
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }

    @Test
    public void priceDifferenceLinkOpensItsPayment() throws Exception {
        // This stored unpaid difference is what the price-difference event should lead the detail
        // to pay.
        fixture.state(order.getUserOrderId(), "{\"order_status\":5,\"unpaid_price_diff\":{\"id\":77,\"item\":\"加急费\",\"diff_fee\":5000}}");
        OrderDetailActivity.startWithParam(PaymentFixture.caller(), order.getUserOrderId(), new OrderDetailParam(false, new StartPriceDiffEvent(order.getUserOrderId())));
        // built by hand, not followed: the main thread's clock has to move as real time does while the order loads
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Waits for the detail to start another screen once the order has loaded; following it
        // must then land on FeePayableActivity.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        assertTrue(AppHost.follow(detail) instanceof FeePayableActivity);
    }
}
