package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.PayResultActivity;
import com.google.gson.JsonObject;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.BeforePayOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J44 confirm and pay an order (Alipay answers unpaid, the order stays payable), J46 the paid branch's result screen. */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmTest {
    private PaymentFixture fixture;
    private UserOrder order;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
        order = fixture.order(1002);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.callStaticMethod(PayTask.class, "setResultStatus", ClassParameter.from(String.class, "6001"));
        fixture.stop();
    }

    /** The confirm screen, reached by "submit" on the order before payment. */
    private Activity openConfirm() throws Exception {
        fixture.ready(order.getUserOrderId());
        Activity caller = PaymentFixture.caller();
        BeforeOrderDetailActivity.start(caller, order.getUserOrderId(), 0);
        Activity before = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart(order.getDisplayProductName()));
        before.findViewById(R.id.ll_next).performClick();
        Activity screen = AppHost.follow(before);
        assertTrue(screen instanceof BeforePayOrderDetailActivity);
        assertTrue(PaymentFixture.showsPart("去支付"));
        return screen;
    }

    /** From the order's confirm step to paying with Alipay. */
    private Activity payWithAlipay() throws Exception {
        return payWithAlipay(openConfirm());
    }

    private Activity payWithAlipay(Activity screen) {
        screen = AppHost.tap(screen, "去支付");
        assertTrue(PaymentFixture.showsPart("支付宝支付"));
        screen = AppHost.tap(screen, "支付宝支付");
        PaymentFixture.view(R.id.pay_now).performClick();
        return screen;
    }

    private void tapPay(UserOrder order, String says) {
        Activity caller = PaymentFixture.caller();
        BeforePayOrderDetailActivity.start(caller, order);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("去支付"));
        AppHost.tap(screen, "去支付");
        PaymentFixture.toast(says);
    }

    @Test
    public void refusesWithoutAContactAddress() {
        tapPay(order, "请补全联系信息");
    }

    @Test
    public void refusesWithoutTheInsuranceTheProductNeeds() throws Exception {
        fixture.address();
        tapPay(fixture.order(1001), "请补全保险信息");
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysPayable() throws Exception {
        fixture.address();
        payWithAlipay();
        PaymentFixture.toast("支付失败");
        UserOrder now = fixture.query(order.getUserOrderId());
        assertEquals(3, now.getOrderStatus());
        assertEquals(0, fixture.stored(order.getUserOrderId()).getAsJsonObject("pay_info").get("pay_status").getAsInt());
    }

    /** J45: an invoice asked for on the confirm screen is submitted before the payment. */
    @Test
    public void asksForAnInvoiceWithTheOrder() throws Exception {
        fixture.address();
        Activity screen = openConfirm();
        PaymentFixture.view(R.id.is_need_invoice).performClick();
        ((android.widget.EditText) screen.findViewById(R.id.invoice_header)).setText("张三");
        payWithAlipay(screen);
        PaymentFixture.toast("支付失败");
        JsonObject stored = fixture.stored(order.getUserOrderId());
        assertEquals(1, stored.get("request_invoice").getAsInt());
        assertEquals("张三", stored.getAsJsonObject("order_invoice").get("invoice_header").getAsString());
    }

    @Test
    public void paidAlipayOpensThePayResult() throws Exception {
        ReflectionHelpers.callStaticMethod(PayTask.class, "setResultStatus", ClassParameter.from(String.class, "9000"));
        fixture.address();
        payWithAlipay();
        PaymentFixture.toast("支付成功");
        Intent[] started = new Intent[1];
        PaymentFixture.expect(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "the pay result screen started");
        Intent next = started[0];
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(PayResultActivity.class, next).setup();
        assertTrue(PaymentFixture.showsPart("查看订单"));
    }
}
