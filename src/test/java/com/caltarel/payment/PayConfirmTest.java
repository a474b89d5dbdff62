package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.PayResultActivity;
import com.caltarel.ui.activity.order.orderdetail.BeforePayOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private Activity payWithAlipay() {
        Activity caller = PaymentFixture.caller();
        BeforePayOrderDetailActivity.start(caller, order);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("去支付"));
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

    @Test
    public void paidAlipayOpensThePayResult() throws Exception {
        ReflectionHelpers.callStaticMethod(PayTask.class, "setResultStatus", ClassParameter.from(String.class, "9000"));
        fixture.address();
        Activity screen = payWithAlipay();
        PaymentFixture.toast("支付成功");
        assertTrue(AppHost.follow(screen) instanceof PayResultActivity);
    }
}
