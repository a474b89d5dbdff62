/*
 * Puts a paid order into the states the visa office's work produces, then drives the screens that
 * answer them: paying a price difference, resubmitting failed materials, and uploading refusal or
 * cancellation proof. setUp gets a submitted order from PaymentFixture. Each test calls paid() to
 * rewrite that order and its first applicant on the fixture's server, opens the screen through a
 * caller activity, and checks the server's stored JSON rather than the app's copy of the order.
 * tearDown stops the fixture.
 */
package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.ReSubmitActivity;
import com.caltarel.ui.activity.cancelvisa.VisaCancellationAct;
import com.caltarel.ui.activity.order.ChangeNoPassDataApplicantListAct;
import com.caltarel.ui.activity.order.FeePayableActivity;
import com.caltarel.ui.activity.order.FeePayableParam;
import com.caltarel.ui.activity.submitrefusalvisaproof.SubmitRefusalVisaProofAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * On a paid order that the visa office has worked on: pay a price difference, send failed materials for
 * review again, refusal proof, visa-cancellation proof.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterPayProofTest {
    private PaymentFixture fixture;
    private UserOrder order;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
        order = fixture.submitted();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** The order paid and in the given state, its applicant with the given fields (the visa office's verdict). */
    private UserOrder paid(String orderJson, String applicantJson) throws Exception {
        // stored() gives the server's raw JSON; the first applicant is edited in that object and
        // then written back.
        JsonObject stored = fixture.stored(order.getUserOrderId());
        JsonObject a = stored.getAsJsonArray("applicant").get(0).getAsJsonObject();
        JsonObject fields = JsonParser.parseString(applicantJson).getAsJsonObject();
        // Each top-level key of applicantJson overwrites or adds the same key on the first
        // applicant, so {} leaves it as it was and {"applicant_status":2} changes only that
        // status.
        for (String k : fields.keySet()) a.add(k, fields.get(k));
        // The whole applicant array is written back first and the order fields in a second state
        // call; the UserOrder is queried afterwards so it reflects both writes.
        fixture.state(order.getUserOrderId(), "{\"applicant\":" + stored.get("applicant") + "}");
        fixture.state(order.getUserOrderId(), orderJson);
        return fixture.query(order.getUserOrderId());
    }

    private int applicantStatus() throws Exception {
        // Reads the first applicant's applicant_status from the stored JSON, the value that the
        // resubmit and refusal tests poll for.
        return fixture.stored(order.getUserOrderId()).getAsJsonArray("applicant").get(0).getAsJsonObject().get("applicant_status").getAsInt();
    }

    @Test
    public void paysAPriceDifferenceAndAlipayAnswersUnpaid() throws Exception {
        // A diff_fee of 5000 is shown on the pay button as ¥50, so the fee is held in hundredths
        // of a yuan; {} leaves the applicant unchanged.
        UserOrder o = paid("{\"order_status\":5,\"unpaid_price_diff\":{\"id\":77,\"item\":\"加急费\",\"diff_fee\":5000}}", "{}");
        Activity caller = PaymentFixture.caller();
        FeePayableActivity.Companion.start(caller, new FeePayableParam(o));
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("加急费"));
        screen = AppHost.tap(screen, "立即支付");
        screen = AppHost.tap(screen, "支付宝支付");
        AppHost.tap(screen, "¥50 | 去支付");
        PaymentFixture.toast("支付失败");
        // After the failed payment, the stored difference must still be the full 5000.
        assertEquals(5000, fixture.stored(order.getUserOrderId()).getAsJsonObject("unpaid_price_diff").get("diff_fee").getAsInt());
    }

    @Test
    public void sendsFailedMaterialsForReviewAgain() throws Exception {
        // An applicant_status of 2 is what makes the list offer 资料待修改 for this applicant.
        UserOrder o = paid("{\"order_status\":5}", "{\"applicant_status\":2}");
        Activity caller = PaymentFixture.caller();
        ChangeNoPassDataApplicantListAct.start(caller, o);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("资料待修改"));
        screen = AppHost.tap(screen, "资料待修改");
        assertTrue(screen instanceof ReSubmitActivity);
        assertTrue(PaymentFixture.showsPart("资料都修改完啦"));
        // Declining the resubmit prompt leaves the user on the material list; opening 护照首页 must
        // hide the list, and going back must show the list and the prompt again before 重新审核 is
        // tapped.
        AppHost.tap(screen, "暂不提交");
        AppHost.tap(screen, "护照首页");
        PaymentFixture.expect(() -> !AppHost.texts().contains("资料清单"), "the passport page");
        OrderFixture.pressIcon("返回");
        PaymentFixture.expect(() -> AppHost.texts().contains("资料清单") && AppHost.texts().contains("暂不提交"), "the list and the resubmit check");
        AppHost.tap(screen, "重新审核");
        // The resubmission is complete when the stored applicant_status turns to 1; the checked
        // exception is rethrown unchecked so that the polled lambda can call applicantStatus.
        PaymentFixture.expect(() -> {
            try {
                return applicantStatus() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "the applicant under review again");
    }

    /** A refusal letter or cancellation proof the visa office asks for, not uploaded yet. */
    private static final String PROOF = "[{\"elec_id\":3,\"elec_name\":\"证明\",\"style\":0,\"attr\":0}]";

    /** The app's camera screen opened by the take-photo button: a picture picked from the gallery, saved and uploaded. */
    private static void uploadProof(Activity screen) throws Exception {
        // tapIcon returns the camera screen it opened, and the picked 600×800 picture is saved
        // from that screen; the helper returns only after the success toast has appeared.
        Activity camera = OrderFixture.tapIcon(screen, "拍照上传");
        OrderFixture.save(OrderFixture.pickFromGallery(camera, OrderFixture.picture("proof.png", 600, 800)), camera);
        PaymentFixture.expect(() -> ShadowToast.showedToast("上传成功"), "the upload done");
    }

    private JsonObject applicant() throws Exception {
        return fixture.stored(order.getUserOrderId()).getAsJsonArray("applicant").get(0).getAsJsonObject();
    }

    @Test
    public void submitsRefusalProofForTheRefusedApplicant() throws Exception {
        // Order status 8 and applicant status 14, with PROOF as the interview's missing material,
        // are what make this screen ask for refusal proof.
        UserOrder o = paid("{\"order_status\":8}", "{\"applicant_status\":14,\"interview\":{\"material_reject\":" + PROOF + "}}");
        Activity caller = PaymentFixture.caller();
        SubmitRefusalVisaProofAct.start(caller, o);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("拒签"));
        // Confirming before any proof is uploaded must be refused with a toast asking for proof
        // for every refused applicant.
        AppHost.tap(screen, "确定");
        PaymentFixture.toast("请为所有被拒签的申请人提交拒签证明");
        screen = AppHost.tap(screen, "张三");
        assertTrue(screen instanceof ReSubmitActivity);
        uploadProof(screen);
        PaymentFixture.view(R.id.confirmBtn).performClick();
        // Submission is complete when the stored applicant_status moves from 14 to 15.
        PaymentFixture.expect(() -> {
            try {
                return applicantStatus() == 15;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "the refusal proof submitted");
        // The upload is stored as the first upload of the first rejected material, under a URL
        // ending in .jpg.
        assertTrue(applicant().getAsJsonObject("interview").getAsJsonArray("material_reject").get(0).getAsJsonObject()
                .getAsJsonArray("upload").get(0).getAsJsonObject().get("url").getAsString().endsWith(".jpg"));
    }

    @Test
    public void submitsCancellationProofForTheApplicant() throws Exception {
        // need_cancel_visa 1 on the order, plus cancel_visa_status 1 with PROOF as the only
        // required material, make the list show the applicant as 待销签.
        UserOrder o = paid("{\"order_status\":8,\"need_cancel_visa\":1}", "{\"applicant_status\":5,\"cancel_visa_status\":1,"
                + "\"cancel_visa_material\":{\"material_required\":" + PROOF + ",\"material_optional\":[]}}");
        Activity caller = PaymentFixture.caller();
        VisaCancellationAct.start("", caller, o);
        Activity screen = AppHost.follow(caller);
        assertTrue(PaymentFixture.showsPart("待销签"));
        screen = AppHost.tap(screen, "张三");
        assertTrue(screen instanceof ReSubmitActivity);
        // 证明 is the elec_name given in PROOF; tapping it opens that material before the upload.
        AppHost.tap(screen, "证明");
        uploadProof(screen);
        AppHost.tap(screen, "提交");
        // Done when cancel_visa_status moves from 1 to 2; the picture must then be stored under
        // the first entry of material_required.
        PaymentFixture.expect(() -> {
            try {
                return applicant().get("cancel_visa_status").getAsInt() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "the cancellation proof submitted");
        assertTrue(applicant().getAsJsonObject("cancel_visa_material").getAsJsonArray("material_required").get(0).getAsJsonObject()
                .getAsJsonArray("upload").get(0).getAsJsonObject().get("url").getAsString().endsWith(".jpg"));
    }
}
