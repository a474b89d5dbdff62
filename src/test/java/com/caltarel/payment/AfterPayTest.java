/*
 * Drives the screens of an order that is already paid, reached from its detail screen, from the
 * orders tab of MainActivity, or from a screen started directly with the order. setUp moves
 * PaymentFixture's submitted order to order_status 8 with a paid pay_info and queries it again, so
 * order matches the server. Tests then edit the stored applicant or order through state() before
 * opening a screen, and they check toasts, the texts on screen, or the server's stored JSON.
 * tearDown stops the fixture after each test.
 */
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
import com.caltarel.ui.activity.document.elecvisa.ElecVisaPdfAct;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.sharesignout.ShareSignOutAct;
import com.google.gson.JsonObject;
import com.caltarel.factory.MainFragmentFactory;
import com.caltarel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a paid order: confirm the issued visa's details, e-mail the e-visa from the order's detail, share a "visa issued" card, review a finished order, ask for an invoice after payment; from the order's detail or the orders tab. */
@RunWith(RobolectricTestRunner.class)
public class AfterPayTest {
    private PaymentFixture fixture;
    private UserOrder order;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
        order = fixture.submitted();
        // Status 8 with pay_status 1 is the paid state that every test starts from; order is
        // reassigned from query so later reads use the updated copy.
        fixture.state(order.getUserOrderId(), "{\"order_status\":8,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}}");
        order = fixture.query(order.getUserOrderId());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Starts the order's detail from a caller activity and returns the screen reached by following
     * it.
     */
    private Activity openDetail() {
        Activity caller = PaymentFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        return AppHost.follow(caller);
    }

    @Test
    public void confirmsTheIssuedVisasDetailsFromTheOrderDetail() throws Exception {
        // A visa_page and a check text are what make the detail offer 核对签证信息; the same text is
        // then expected on the check screen.
        fixture.state(order.getUserOrderId(), "{\"visa_page\":\"visa/page.jpg\",\"visa_check_desc\":\"请核对签证页信息\"}");
        Activity detail = openDetail();
        assertTrue(PaymentFixture.showsPart("核对签证信息"));
        Activity screen = AppHost.tap(detail, "核对签证信息");
        assertTrue(screen instanceof CheckVisaProofInfoActivity);
        assertTrue(PaymentFixture.showsPart("请核对签证页信息"));
        screen = AppHost.tap(screen, "我已核对，信息无误");
        AppHost.tap(screen, "确定");
        // Confirmation is complete when the queried visa status becomes 1.
        PaymentFixture.expect(() -> visaStatus() == 1, "the visa confirmed");
    }

    /**
     * Wraps query's checked exception so this method can be called inside the polling lambda.
     */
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
        // applicant_status 5 and visa_form 1 are both set before the detail opens, since together
        // they make it show 电子签证.
        stored.getAsJsonArray("applicant").get(0).getAsJsonObject().addProperty("applicant_status", 5);
        fixture.state(order.getUserOrderId(), "{\"visa_form\":1,\"applicant\":" + stored.get("applicant") + "}");
        Activity detail = openDetail();
        assertTrue(PaymentFixture.showsPart("电子签证"));
        // zs@example has no dot after the @ and is refused with a format toast; the same address
        // with .com is then sent.
        sendEVisaTo(detail, "zs@example");
        PaymentFixture.toast("邮箱格式不正确");
        sendEVisaTo(detail, "zs@example.com");
        PaymentFixture.toast("邮件发送成功");
    }

    /** The e-visa from the orders tab: the e-visa product's finished order offers 查看电子签证 and opens its PDF; the sticker visa's (setUp's 1001) does not. */
    @Test
    public void onlyTheEVisaProductsOrderOffersItsEVisa() throws Exception {
        int thai = fixture.order(1101).getUserOrderId();
        // Both orders, the sticker visa from setUp and the e-visa from product 1101, get the same
        // finished state and a PDF path keyed by their own id, so only the product differs between
        // them.
        for (int id : new int[]{order.getUserOrderId(), thai}) {
            JsonObject stored = fixture.stored(id);
            stored.getAsJsonArray("applicant").get(0).getAsJsonObject().addProperty("applicant_status", 5);
            stored.getAsJsonArray("applicant").get(0).getAsJsonObject().addProperty("elec_visa", "visa/" + id + ".pdf");
            fixture.state(id, "{\"order_status\":8,\"applicant\":" + stored.get("applicant") + "}");
        }
        MainFragmentFactory.Companion.getInstance().clear();
        Activity main = AppHost.tap(Robolectric.buildActivity(MainActivity.class).setup().get(), "订单");
        PaymentFixture.expect(() -> AppHost.texts().contains("泰国 泰国电子签证") && AppHost.texts().contains("日本 日本单次旅游签证"), "both orders");
        // Of the two finished orders, exactly one row must offer 查看电子签证.
        assertEquals(1, java.util.Collections.frequency(AppHost.texts(), "查看电子签证"));
        AppHost.tap(main, "查看电子签证");
        // the list asks the server for the order before it opens the e-visa
        PaymentFixture.expect(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "the e-visa opened");
        Activity pdf = AppHost.follow(main);
        // Underscores are dropped from the simple name before the comparison, so ElecVisaPdfAct
        // and a name such as ElecVisaPdfAct_ both match.
        assertEquals("ElecVisaPdfAct", pdf.getClass().getSimpleName().replace("_", ""));
        // The URL must end with the path set for the thai order, which proves that the tapped row
        // belongs to the e-visa order.
        assertTrue(pdf.getIntent().getStringExtra("downloadUrl").endsWith("visa/" + thai + ".pdf"));
        assertTrue(PaymentFixture.showsPart("下载电子签"));
    }

    /** The e-visa screen's 下载电子签 hands the PDF to a viewer that may read it. */
    @Test
    public void theEVisaIsHandedToAViewerAllowedToReadIt() {
        Activity caller = PaymentFixture.caller();
        ElecVisaPdfAct.start(caller, order.getUserOrderId(), "张三", "日本", "http://localhost/visa/a.pdf");
        AppHost.follow(caller);
        AppHost.find("下载电子签").performClick();
        // getNextStartedActivity also removes the intent from the queue of started activities, so
        // only the viewer intent started by the tap is read here.
        Intent view = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The read-URI grant is tested as one bit of the flags, so other flags may be set as well.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Each call taps 发送到邮箱 first, so the helper can run twice on the same detail screen.
     */
    private static void sendEVisaTo(Activity detail, String address) {
        AppHost.idle(100); // as between two taps: Butter Knife ignores a second click in the same frame
        AppHost.tap(detail, "发送到邮箱");
        ((EditText) PaymentFixture.view(R.id.email_address)).setText("");
        ((EditText) AppHost.find("请输入邮箱地址")).setText(address); // the emptied field says what it takes
        // The same gap is kept before the 发送 tap.
        AppHost.idle(100);
        AppHost.tap(detail, "发送");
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
        // The share must end in a toast saying that the app it needs is not installed.
        PaymentFixture.toast("未安装微信，请先下载微信");
    }

    @Test
    public void theVisaIssuedCardDatesThe22ndWithNd() throws Exception {
        JsonObject stored = fixture.stored(order.getUserOrderId());
        JsonObject applicant = stored.getAsJsonArray("applicant").get(0).getAsJsonObject();
        applicant.addProperty("applicant_status", 5);
        // Day 22 of the visa date must be shown with the suffix nd in thTv, not th.
        applicant.addProperty("visa_date", "2025-05-22");
        fixture.state(order.getUserOrderId(), "{\"applicant\":" + stored.get("applicant") + "}");
        Activity caller = PaymentFixture.caller();
        ShareSignOutAct.Companion.start(caller, fixture.query(order.getUserOrderId()), 0);
        AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("22"));
        assertEquals("nd", ((android.widget.TextView) PaymentFixture.view(R.id.thTv)).getText().toString());
    }

    @Test
    public void reviewsAFinishedOrderOnceFromTheOrdersTab() throws Exception {
        MainFragmentFactory.Companion.getInstance().clear();
        Activity main = AppHost.tap(Robolectric.buildActivity(MainActivity.class).setup().get(), "订单");
        PaymentFixture.expect(() -> AppHost.texts().contains("评价"), "the finished order offering a review");
        Activity screen = AppHost.tap(main, "评价");
        assertTrue(PaymentFixture.showsPart("提交评价"));
        EditText content = (EditText) screen.findViewById(R.id.content);
        // 很好 has 2 characters, below the 10-to-100 range that the refusal toast names, so the
        // first submit is refused; the 17-character text below is accepted.
        content.setText("很好");
        ((RatingBar) screen.findViewById(R.id.score)).setRating(5);
        screen = AppHost.tap(screen, "提交评价");
        PaymentFixture.toast("评价内容为10到100个字");
        content.setText("办理很顺利，材料审核也很快，推荐。");
        AppHost.tap(screen, "提交评价");
        PaymentFixture.toast("感谢您的评价");
        assertEquals(2, fixture.stored(order.getUserOrderId()).get("review_status").getAsInt());
        // the list reloads: a reviewed order offers no review again
        PaymentFixture.expect(() -> !main.findViewById(R.id.each_order_evaluate).isShown(), "no review offered again");
    }

    @Test
    public void asksForAnInvoiceAfterPaymentFromTheOrderDetail() throws Exception {
        Activity detail = openDetail();
        assertTrue(PaymentFixture.showsPart("补开发票"));
        detail = AppHost.tap(detail, "补开发票");
        AppHost.tap(detail, "提交"); // the header starts as the first applicant's name, the e-mail as the return address's
        // the detail reloads at once and shows the e-invoice asked for (the dialog's switch starts on electronic)
        assertTrue(PaymentFixture.showsPart("发票类别：电子发票"));
        JsonObject stored = fixture.stored(order.getUserOrderId());
        assertEquals("张三", stored.getAsJsonObject("order_invoice").get("invoice_header").getAsString());
        assertEquals("zs@example.com", stored.getAsJsonObject("order_invoice").get("email").getAsString());
        assertEquals(1, stored.getAsJsonObject("order_invoice").get("invoice_form").getAsInt());
        assertEquals(0, stored.get("request_invoice").getAsInt()); // asked for: not offered again
    }
}
