package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.checkvisa.CheckVisaProofInfoActivity;
import com.caltarel.ui.activity.order.InvoiceAct_;
import com.caltarel.ui.activity.order.ToEvaluateActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.sharesignout.ShareSignOutAct;
import com.google.gson.JsonObject;
import com.caltarel.ui.view.orderdetail.CheckVisaProofInfoParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs on a paid order: J56 confirm the issued visa's details, J57 e-mail the e-visa from the order's detail, J58 share a "visa issued" card, J59 review a finished order, J60 ask for an invoice after payment. */
@RunWith(RobolectricTestRunner.class)
public class AfterPayTest {
    private PaymentFixture fixture;
    private UserOrder order;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
        order = fixture.submitted();
        fixture.state(order.getUserOrderId(), "{\"order_status\":8,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}}");
        order = fixture.query(order.getUserOrderId());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void confirmsTheIssuedVisasDetails() throws Exception {
        Activity caller = PaymentFixture.caller();
        CheckVisaProofInfoActivity.start(caller, new CheckVisaProofInfoParam(order.getUserOrderId(), "", "请核对签证页信息", true));
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("请核对签证页信息"));
        screen = AppHost.tap(screen, "我已核对，信息无误");
        AppHost.tap(screen, "确定");
        PaymentFixture.expect(() -> visaStatus() == 1, "the visa confirmed");
    }

    private int visaStatus() {
        try {
            return fixture.query(order.getUserOrderId()).getVisaStatus();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void emailsTheEVisaAndRefusesAWrongAddress() throws Exception {
        JsonObject stored = fixture.stored(order.getUserOrderId());
        stored.getAsJsonArray("applicant").get(0).getAsJsonObject().addProperty("applicant_status", 5);
        fixture.state(order.getUserOrderId(), "{\"visa_form\":1,\"applicant\":" + stored.get("applicant") + "}");
        Activity caller = PaymentFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        AppHost.follow(caller);
        PaymentFixture.expect(() -> PaymentFixture.shows(R.id.send_elec_visa_to_email_btn), "the e-visa module");
        sendEVisaTo("zs@example");
        PaymentFixture.toast("邮箱格式不正确");
        sendEVisaTo("zs@example.com");
        PaymentFixture.toast("邮件发送成功");
    }

    private static void sendEVisaTo(String address) {
        AppHost.idle(100); // as between two taps: Butter Knife ignores a second click in the same frame
        PaymentFixture.view(R.id.send_elec_visa_to_email_btn).performClick();
        ((EditText) PaymentFixture.view(R.id.email_address)).setText(address);
        AppHost.idle(100);
        PaymentFixture.view(R.id.send_email).performClick();
    }

    @Test
    public void sharesAVisaIssuedCard() throws Exception {
        JsonObject stored = fixture.stored(order.getUserOrderId());
        stored.getAsJsonArray("applicant").get(0).getAsJsonObject().addProperty("applicant_status", 5);
        fixture.state(order.getUserOrderId(), "{\"applicant\":" + stored.get("applicant") + "}");
        Activity caller = PaymentFixture.caller();
        ShareSignOutAct.Companion.start(caller, fixture.query(order.getUserOrderId()), 0);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("张三"));
        AppHost.tap(screen, "分享到朋友圈");
        PaymentFixture.toast("未安装微信，请先下载微信");
    }

    @Test
    public void reviewsAFinishedOrderAndRefusesAShortReview() throws Exception {
        Activity caller = PaymentFixture.caller();
        ToEvaluateActivity.start(caller, order);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("提交评价"));
        EditText content = (EditText) screen.findViewById(R.id.content);
        content.setText("很好");
        ((RatingBar) screen.findViewById(R.id.score)).setRating(5);
        screen = AppHost.tap(screen, "提交评价");
        PaymentFixture.toast("评价内容为10到100个字");
        content.setText("办理很顺利，材料审核也很快，推荐。");
        AppHost.tap(screen, "提交评价");
        PaymentFixture.toast("感谢您的评价");
        assertEquals(1, fixture.stored(order.getUserOrderId()).get("review_status").getAsInt());
    }

    @Test
    public void asksForAnInvoiceAfterPayment() throws Exception {
        Activity caller = PaymentFixture.caller();
        caller.startActivity(new Intent(caller, InvoiceAct_.class).putExtra("UserOrder", order));
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("确认提交"));
        screen = AppHost.tap(screen, "确认提交");
        assertEquals("请补全发票信息", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.invoice_header)).setText("张三");
        screen = AppHost.tap(screen, "确认提交");
        assertTrue(PaymentFixture.showsPart("支付宝支付"));
        screen = AppHost.tap(screen, "支付宝支付");
        PaymentFixture.view(R.id.pay_now).performClick();
        PaymentFixture.toast("支付失败");
        assertEquals("张三", fixture.stored(order.getUserOrderId()).getAsJsonObject("order_invoice").get("invoice_header").getAsString());
    }
}
