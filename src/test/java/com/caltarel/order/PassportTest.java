package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.dataupload.AutoCropPicConfirmAct;
import com.caltarel.ui.activity.dataupload.PassportInfoActivity;
import com.caltarel.ui.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The passport material: a photographed passport goes through the OCR stand-in, which reads nothing,
 * to the app's own confirm screen, which asks for the first empty field by its name; the user types and picks
 * the fields there, confirms, and the passport is submitted for the order's applicant; one running out within six
 * months is refused with the code's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** The passport material's confirm screen, reached from the order's checklist with a photo the OCR stand-in reads nothing from. */
    private Activity confirmScreen(UserOrder order) throws Exception {
        Activity wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("护照首页"));
        AppHost.tap(wizard, "护照首页");
        assertTrue(OrderFixture.shows("有效期6个月以上"));
        Activity camera = OrderFixture.tapIcon(wizard, "拍照上传");

        Activity confirm = OrderFixture.next(OrderFixture.pickFromGallery(camera, OrderFixture.picture("passport.png", 880, 620)), AutoCropPicConfirmAct.class);
        assertTrue(confirm instanceof AutoCropPicConfirmAct);
        assertTrue(OrderFixture.shows("使用照片"));
        Activity info = OrderFixture.next(AppHost.tap(confirm, "使用照片"), PassportInfoActivity.class);
        assertTrue(info instanceof PassportInfoActivity);
        assertTrue(AppHost.waitFor(() -> "请完善中文姓".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        return info;
    }

    /** Types and picks every field as a user does, the expiry date this many months from today, and submits. */
    private static void fillAndSubmit(Activity info, int expiryMonths) {
        int[] fields = {R.id.chinese_last_name, R.id.chinese_first_name, R.id.surname_pinyin, R.id.name_pinyin, R.id.passport_number,
                R.id.issue_authority_passport, R.id.issue_authority_passport_en};
        String[] typed = {"张", "三", "zhang", "san", "E12345678", "公安部出入境管理局", "MPS EXIT & ENTRY ADMINISTRATION"};
        for (int i = 0; i < fields.length; i++) ((EditText) info.findViewById(fields[i])).setText(typed[i]);
        pick(info, R.id.passport_gender, R.id.first_wheel, 1);
        pick(info, R.id.passport_birthday, R.id.time_selector_year, 60);
        pick(info, R.id.birth_place, R.id.first_wheel, 0);
        pick(info, R.id.issue_place, R.id.first_wheel, 8);
        pick(info, R.id.issue_time_start, R.id.time_selector_year, 95);
        Calendar today = Calendar.getInstance(), expiry = Calendar.getInstance();
        expiry.add(Calendar.MONTH, expiryMonths);
        int years = expiry.get(Calendar.YEAR) - today.get(Calendar.YEAR);
        pick(info, R.id.expire_date, R.id.time_selector_year, years, R.id.time_selector_month, expiry.get(Calendar.MONTH) - (years == 0 ? today.get(Calendar.MONTH) : 0));
        AppHost.tap(info, "提交");
    }

    /** Taps a field of the confirm screen, turns its picker's wheels to these rows as a finger does, and confirms. */
    private static void pick(Activity info, int field, int... wheelRows) {
        info.findViewById(field).performClick();
        AppHost.idle(100);
        for (int i = 0; i < wheelRows.length; i += 2) ((WheelView) ShadowDialog.getLatestDialog().findViewById(wheelRows[i])).setCurrentItem(wheelRows[i + 1]);
        AppHost.tap(info, "确定");
    }

    private JsonObject applicant(UserOrder order) throws Exception {
        return fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}").getAsJsonArray("applicant").get(0).getAsJsonObject();
    }

    @Test
    public void anUnreadPassportIsTypedOnTheConfirmScreenAndSubmitted() throws Exception {
        UserOrder order = fixture.order();
        Activity info = confirmScreen(order);
        fillAndSubmit(info, 60);
        AppHost.tap(info, "确定");
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("护照信息上传成功"), 8000));

        JsonObject applicant = applicant(order);
        JsonObject passport = fixture.post("app/user/applicant_passport_query", "{\"order_applicant_id\":" + applicant.get("order_applicant_id") + "}");
        assertEquals("E12345678", applicant.get("passport_number").getAsString());
        String[][] stored = {{"fullname", "张三"}, {"surname_pinyin", "ZHANG"}, {"gender", "0"}, {"birth_place_pinyin", "BEIJING"}, {"issue_place_cn", "上海"}};
        for (String[] field : stored) assertEquals(field[1], passport.get(field[0]).getAsString());
    }

    @Test
    public void aPassportRunningOutWithinSixMonthsIsRefused() throws Exception {
        UserOrder order = fixture.order();
        fillAndSubmit(confirmScreen(order), 3);
        assertTrue(OrderFixture.shows("该护照有效期将不足6个月，暂不支持办理签证，请更换新护照后重新提交。"));
        assertFalse(applicant(order).has("passport_number"));
    }

    /** An archive's passport picked from the gallery, which the OCR stand-in returns without a cropped image, reaches the confirm screen with the picture picked. */
    @Test
    public void anArchivesPassportFromTheGalleryReachesItsConfirmScreen() throws Exception {
        String archive = "{\"archives_id\":" + fixture.post("app/user/archives_add", "{\"applicant_name\":\"岳不群\"}").get("id").getAsInt() + "}";
        Activity detail = fixture.archiveDetail(archive);
        assertTrue(OrderFixture.shows("护照首页"));
        AppHost.tap(detail, "护照首页");
        assertTrue(OrderFixture.shows("有效期6个月以上"));
        Activity picked = OrderFixture.pickFromGallery(OrderFixture.tapIcon(detail, "拍照上传"), OrderFixture.picture("passport.png", 900, 640));
        Activity confirm = OrderFixture.next(picked, AutoCropPicConfirmAct.class);
        assertTrue(OrderFixture.shows("使用照片"));
        Activity info = OrderFixture.next(AppHost.tap(confirm, "使用照片"), PassportInfoActivity.class);
        assertTrue(info instanceof PassportInfoActivity);
        assertTrue(OrderFixture.shows("提交"));
        assertTrue(AppHost.waitFor(() -> ((ImageView) info.findViewById(R.id.image_show_passport_info)).getDrawable() != null, 5000));
    }
}
