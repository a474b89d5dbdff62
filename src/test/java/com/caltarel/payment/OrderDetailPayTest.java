/*
 * Opens a submitted order's detail and checks three payment actions against PaymentFixture's
 * server: revoking the pending payment, paying again when payment fails, and restoring a lapsed
 * order. Each test makes its own order with submitted(), and outcomes are read as the queried
 * order_status through fixtureStatus.
 */
package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Revoke a pending payment or pay it again, restore a lapsed order, from the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailPayTest {
    private PaymentFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private Activity openDetail(int userOrderId) {
        Activity caller = PaymentFixture.caller();
        OrderDetailActivity.start(caller, userOrderId);
        return AppHost.follow(caller);
    }

    @Test
    public void revokesAPendingPayment() throws Exception {
        UserOrder order = fixture.submitted();
        Activity detail = openDetail(order.getUserOrderId());
        assertTrue(PaymentFixture.showsPart("撤销支付"));
        detail = AppHost.tap(detail, "撤销支付");
        detail = AppHost.tap(detail, "确认撤销支付");
        PaymentFixture.expect(() -> fixtureStatus(order) == 1, "the order back in editing");
        // A lambda cannot assign a local variable, so this one-slot array holds the latest screen;
        // each poll follows from it until the detail has been replaced by
        // BeforeOrderDetailActivity, for up to 8000 ms.
        Activity[] shown = {detail};
        assertTrue(AppHost.waitFor(() -> (shown[0] = AppHost.follow(shown[0])) instanceof BeforeOrderDetailActivity, 8000));
    }

    @Test
    public void paysAgainAndAlipayAnswersUnpaid() throws Exception {
        UserOrder order = fixture.submitted();
        Activity detail = openDetail(order.getUserOrderId());
        assertTrue(PaymentFixture.showsPart("立即支付"));
        detail = AppHost.tap(detail, "立即支付");
        detail = AppHost.tap(detail, "支付宝支付");
        AppHost.tap(detail, "¥399 | 去支付");
        PaymentFixture.toast("支付失败");
        // The failed payment must leave the order's status at 3.
        assertEquals(3, fixtureStatus(order));
    }

    @Test
    public void restoresALapsedOrder() throws Exception {
        UserOrder order = fixture.submitted();
        // order_status 0 with rollback 1 is the state in which the detail offers 恢复订单.
        fixture.state(order.getUserOrderId(), "{\"order_status\":0,\"rollback\":1}");
        Activity detail = openDetail(order.getUserOrderId());
        assertTrue(PaymentFixture.showsPart("恢复订单"));
        detail = AppHost.tap(detail, "恢复订单");
        AppHost.tap(detail, "确定");
        PaymentFixture.expect(() -> fixtureStatus(order) == 1, "the order back in editing");
    }

    /**
     * Wraps query's checked exception so the status can be read inside the polling lambdas.
     */
    private int fixtureStatus(UserOrder order) {
        try {
            return fixture.query(order.getUserOrderId()).getOrderStatus();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
