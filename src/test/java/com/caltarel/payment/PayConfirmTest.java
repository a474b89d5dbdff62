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
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;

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

/** Confirm and pay an order (Alipay answers unpaid, the order stays payable), the paid branch's result screen. */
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
        Activity screen = AppHost.tap(before, "下一步");
        assertTrue(screen instanceof BeforePayOrderDetailActivity);
        assertTrue(PaymentFixture.showsPart("去支付"));
        return screen;
    }

    /** From the order's confirm step to paying with Alipay. */
    private String payWithAlipay() throws Exception {
        return payWithAlipay(openConfirm());
    }

    /** Pays with Alipay; the price the pay button asks. */
    private static String payWithAlipay(Activity screen) {
        AppHost.tap(screen, "去支付");
        // the screen checks the product, the insurance quote and the dates with the server before it offers the payment
        AppHost.waitFor(() -> AppHost.texts().contains("支付宝支付"), 20000);
        assertTrue(PaymentFixture.showsPart("支付宝支付"));
        AppHost.tap(screen, "支付宝支付");
        String asked = AppHost.texts().stream().filter(t -> t.endsWith(" | 去支付")).findFirst().get();
        AppHost.tap(screen, asked);
        return asked.substring(0, asked.indexOf(' '));
    }

    private Activity tapPay(UserOrder order, String says) {
        Activity caller = PaymentFixture.caller();
        BeforePayOrderDetailActivity.start(caller, order);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("去支付"));
        AppHost.tap(screen, "去支付");
        PaymentFixture.toast(says);
        return screen;
    }

    /** Paying with no contact address: the top row says what to do, and the address picked from there is the one shown. */
    @Test
    public void refusesWithoutAContactAddressAndPicksOneThere() throws Exception {
        Activity screen = tapPay(order, "请补全联系信息");
        fixture.address(); // saved meanwhile (Mine -> addresses), picked from the list the row opens
        Activity list = AppHost.tap(screen, "添加联系信息");
        AppHost.tap(list, "张三");
        PaymentFixture.expect(list::isFinishing, "the address list answering with the address picked");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(PaymentFixture.showsPart("zs@example.com"));
    }

    @Test
    public void refusesWithoutTheInsuranceTheProductNeeds() throws Exception {
        fixture.address();
        tapPay(fixture.order(1001), "请补全保险信息");
    }

    /** Paying with the insurance the product needs and a coupon, both picked on the confirm screen; Alipay answers unpaid. */
    @Test
    public void paysTheInsuranceAndCouponPickedAtTheBackendsPrice() throws Exception {
        order = fixture.order(1001);
        fixture.address();
        Activity screen = openConfirm();
        AppHost.tap(screen, "去支付");
        PaymentFixture.toast("请补全保险信息");
        Activity[] insurance = {AppHost.tap(screen, "境外旅行险")};
        assertTrue(AppHost.waitFor(() -> (insurance[0] = AppHost.follow(insurance[0])) != screen, 8000));
        assertTrue(PaymentFixture.showsPart("请选择保障天数"));
        AppHost.tap(insurance[0], "请选择保障天数");
        AppHost.tap(insurance[0], "确定");
        AppHost.tap(insurance[0], AppHost.texts().stream().filter(t -> t.endsWith("确认投保")).findFirst().get());
        AppHost.tap(insurance[0], "确认无误");
        assertTrue(PaymentFixture.showsPart("1-7天"));
        Activity coupons = AppHost.tap(screen, "优惠券");
        assertTrue(PaymentFixture.showsPart("全场通用"));
        AppHost.tap(coupons, "全场通用");
        assertTrue(PaymentFixture.showsPart("-¥10"));
        String shown = ((android.widget.TextView) screen.findViewById(R.id.before_pay_price)).getText().toString();
        assertEquals(shown, payWithAlipay(screen));
        PaymentFixture.toast("支付失败");
        JsonObject stored = fixture.stored(order.getUserOrderId());
        assertEquals(3, stored.get("order_status").getAsInt());
        assertEquals(0, stored.getAsJsonObject("pay_info").get("pay_status").getAsInt());
        assertEquals(7, stored.getAsJsonObject("order_insurance").get("protect_days").getAsInt());
        assertEquals(1000, stored.get("coupon_amount").getAsInt());
        assertEquals(shown, "¥" + stored.get("pay_amount").getAsInt() / 100);
    }

    /** An invoice asked for on the confirm screen is refused with no header, then submitted (on paper, posted) before the payment. */
    @Test
    public void asksForAnInvoiceWithTheOrder() throws Exception {
        fixture.address();
        Activity screen = openConfirm();
        AppHost.tap(screen, "开具发票");
        assertTrue(PaymentFixture.showsPart("[请填写发票抬头]"));
        AppHost.tap(screen, "去支付");
        PaymentFixture.toast("请补全发票信息");
        ((android.widget.EditText) screen.findViewById(R.id.invoice_header)).setText("张三");
        AppHost.tap(screen, "纸质发票（快递费¥10）");
        String asked = payWithAlipay(screen);
        PaymentFixture.toast("支付失败");
        JsonObject stored = fixture.stored(order.getUserOrderId());
        assertEquals(1, stored.get("request_invoice").getAsInt());
        assertEquals("张三", stored.getAsJsonObject("order_invoice").get("invoice_header").getAsString());
        // the courier fee the screen adds for a paper invoice is in the amount stored to pay
        assertEquals(asked, "¥" + stored.get("pay_amount").getAsInt() / 100);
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
        Activity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
        assertTrue(PaymentFixture.showsPart("查看订单"));
        PaymentFixture.expect(() -> AppHost.texts().contains("支付成功"), "the result line");
        assertTrue(PaymentFixture.showsPart("南京东路1号")); // the mailing card: the supplier's address the order carries
        fixture.state(order.getUserOrderId(), "{\"order_status\":4,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}}");
        assertTrue(AppHost.tap(result, "查看订单") instanceof OrderDetailActivity);
        assertTrue(PaymentFixture.showsPart("订单编号"));
    }
}
