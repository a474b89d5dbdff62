package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.dataupload.IdCardFrontInfoActivity;
import com.caltarel.ui.activity.dataupload.PhotoCheckActivity;
import com.caltarel.utils.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The ID-card material: a photographed card goes to the OCR stand-in, which recognises nothing, so the
 * app's own check (every front field must be read) asks for a clearer photo and nothing is submitted. A card
 * already on file (given earlier, e.g. on another device) opens the app's own confirm screen from its photo,
 * where the user corrects it and submits it again; without a card, the page's "no ID card" choice is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {
    private OrderFixture fixture;
    private UserOrder order;
    private Activity wizard;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
        order = fixture.order();
    }

    /** The order's checklist opened at its ID-card material. */
    private void open() throws Exception {
        wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("身份证"));
        AppHost.tap(wizard, "身份证");
        assertTrue(OrderFixture.shows("暂无身份证"));
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private JsonArray idCardUploads() throws Exception {
        JsonObject query = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}");
        for (JsonElement m : query.getAsJsonArray("applicant").get(0).getAsJsonObject().getAsJsonObject("material").getAsJsonArray("material_required"))
            if (m.getAsJsonObject().get("elec_name").getAsString().equals("身份证")) return m.getAsJsonObject().getAsJsonArray("upload");
        throw new AssertionError("no ID-card material");
    }

    /** The applicant's ID card on file (picture and fields) as a first upload left it; answers the applicant's ids for queries. */
    private String cardOnFile() throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(fixture.backend.baseUrl() + "oss/card.png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(Files.readAllBytes(OrderFixture.picture("card.png", 856, 540).toPath()));
        assertEquals(200, put.getResponseCode());
        String applicant = "\"user_order_id\":" + order.getUserOrderId() + ",\"order_applicant_id\":" + order.getApplicantList().get(0).getOrderApplicantId();
        fixture.post("app/user/applicant_id_card_front_submit", "{" + applicant + ",\"id_no\":\"11010519491231002X\",\"fullname\":\"张三\",\"gender\":0,"
                + "\"nation\":\"汉\",\"birthday\":\"1949-12-31\",\"address\":\"北京市东城区\",\"url\":\"card.png\"}");
        return applicant;
    }

    /** Waits until the stored card's address is the corrected one. */
    private boolean addressStored(String applicant) {
        return AppHost.waitFor(() -> {
            try {
                return "北京市西城区".equals(fixture.post("app/user/applicant_id_card_query", "{" + applicant + "}").get("address").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 8000);
    }

    @Test
    public void anUnrecognisedCardPhotoIsAskedAgain() throws Exception {
        open();
        Activity camera = OrderFixture.tapIcon(wizard, "拍照上传");
        Activity check = OrderFixture.pickFromGallery(camera, OrderFixture.picture("front.png", 856, 540));
        assertTrue(check instanceof PhotoCheckActivity);
        assertTrue(OrderFixture.shows("证件照片不清晰，请重新拍摄"));
        assertEquals(0, idCardUploads().size());
    }

    @Test
    public void aCardOnFileIsCorrectedOnTheConfirmScreenAndSubmitted() throws Exception {
        String applicant = cardOnFile();
        order = fixture.query(order.getUserOrderId());
        open();

        Activity info = OrderFixture.next(OrderFixture.tapIcon(wizard, "查看照片"), IdCardFrontInfoActivity.class);
        assertTrue(info instanceof IdCardFrontInfoActivity);
        assertEquals("11010519491231002X", ((EditText) info.findViewById(R.id.id_card_number)).getText().toString());
        ((EditText) info.findViewById(R.id.address)).setText("北京市西城区");
        AppHost.tap(info, "保存");
        assertTrue(addressStored(applicant));
    }

    /** An old 15-character number typed with a letter is refused on the confirm screen by its toast, not a crash. */
    @Test
    public void aMistypedOldCardNumberIsRefused() throws Exception {
        cardOnFile();
        order = fixture.query(order.getUserOrderId());
        open();

        Activity info = OrderFixture.next(OrderFixture.tapIcon(wizard, "查看照片"), IdCardFrontInfoActivity.class);
        ((EditText) info.findViewById(R.id.id_card_number)).setText("11010549123100X");
        AppHost.tap(info, "保存");
        assertTrue(AppHost.waitFor(() -> "请完善身份证号".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** A passport on file under another name: the card's own name, chosen on the mismatch prompt, is the one stored. */
    @Test
    public void theNameChosenOnTheMismatchPromptIsStored() throws Exception {
        String applicant = cardOnFile();
        fixture.post("app/user/applicant_passport_submit", "{" + applicant + ",\"passport_number\":\"E12345678\",\"url\":\"card.png\",\"surname_cn\":\"李\","
                + "\"name_cn\":\"四\",\"gender\":0,\"birthday\":\"1949-12-31\",\"expire_date\":\"2035-01-01\"}");
        order = fixture.query(order.getUserOrderId());
        open();

        Activity info = OrderFixture.next(OrderFixture.tapIcon(wizard, "查看照片"), IdCardFrontInfoActivity.class);
        ((EditText) info.findViewById(R.id.address)).setText("北京市西城区");
        AppHost.tap(info, "保存");
        assertTrue(OrderFixture.shows("身份证与护照信息不一致，请选择正确的信息"));
        AppHost.tap(info, "张三");
        AppHost.tap(info, "确定");
        assertTrue(addressStored(applicant));
        assertEquals("张三", fixture.post("app/user/applicant_id_card_query", "{" + applicant + "}").get("fullname").getAsString());
    }

    /** On an order's checklist the page's "no ID card" choice with its reason is submitted and stored. */
    @Test
    public void anOrderApplicantWithoutACardIsMarkedLost() throws Exception {
        open();
        AppHost.tap(wizard, "暂无身份证");
        AppHost.tap(wizard, "身份证丢失");
        AppHost.tap(wizard, "提交");
        assertTrue(AppHost.waitFor(() -> {
            try {
                return String.valueOf(idCardUploads()).contains("\"special_code\":2");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 8000));
    }

    /** Without a card the applicant's archive says why (lost), as the page's "no ID card" choice offers; the special mark is stored. */
    @Test
    public void anArchiveWithoutACardIsMarkedLost() throws Exception {
        int id = fixture.post("app/user/archives_add", "{\"applicant_name\":\"李四\"}").get("id").getAsInt();
        String archive = "{\"archives_id\":" + id + "}";
        Activity detail = fixture.archiveDetail(archive);
        assertTrue(OrderFixture.shows("身份证"));
        AppHost.tap(detail, "身份证");
        assertTrue(OrderFixture.shows("暂无身份证"));
        AppHost.tap(detail, "暂无身份证");
        AppHost.tap(detail, "身份证丢失");
        AppHost.tap(detail, "提交");
        assertTrue(AppHost.waitFor(() -> {
            try {
                for (JsonElement m : fixture.post("app/user/archives_query", archive).getAsJsonArray("comm_elec"))
                    if (m.getAsJsonObject().get("pattern").getAsInt() == 1) return String.valueOf(m.getAsJsonObject().get("upload")).contains("\"special_code\":2");
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 8000));
    }

    /** The card's expiry rule: a card that expires today is still valid today; an earlier date is past. */
    @Test
    public void aCardExpiringTodayIsNotExpired() {
        assertFalse(DateUtils.isPastDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(DateUtils.isPastDate("2000-01-01"));
    }
}
