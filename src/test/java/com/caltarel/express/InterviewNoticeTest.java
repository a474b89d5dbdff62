/*
 * Opens screens reached from an order and checks what they show or where they lead. The covered
 * screens are the interview change screen and its next step, the applicants' interview notice, the
 * grouping of applicants in the order detail, and the embassy map and guide video of a booked
 * interview. Orders come either ready-made from fx.order or from fx.post, then are reshaped with
 * fx.state before a screen is started from the fixture's caller and followed with AppHost. The
 * last two tests share bookedInterviewDetail, which prepares the booked order and opens its
 * detail.
 */
package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewCitySelectAct;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewDateSelectAct;
import com.caltarel.ui.activity.VideoActivity;
import com.caltarel.ui.activity.interview.advicenote.ApplicantInterviewAdviceNoteAct;
import com.caltarel.ui.activity.map.MapAct;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paid change of an interview, the interview notice of an order, the embassy on the map and the guide video (from the order's detail). */
@RunWith(RobolectricTestRunner.class)
public class InterviewNoticeTest {
    /**
     * Built anew before each test and stopped after it.
     */
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void theInterviewChangeGoesOnToTheEmbassyCitiesOfTheApplicantChosen() throws Exception {
        UserOrder order = fx.order(2001);
        // Only the first applicant is ticked, and its name is what the change screen must show.
        order.getApplicantList().get(0).setSelectForChangeInterviewDate(true);
        Activity caller = ExpressFixture.caller();
        BeforeChangeInterviewDateSelectAct.start(caller, order, new ArrayList<>());
        Activity screen = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("张三"));
        assertTrue(ExpressFixture.shows("立即支付"));
        // The choose button is clicked by its view id, not by its text.
        screen.findViewById(R.id.tv_choose).performClick();
        // Polls for up to 8000 ms; either the city screen or ManageInfoActivity passes as the next
        // screen.
        assertTrue(AppHost.waitFor(() -> {
            Activity next = AppHost.follow(screen);
            return next instanceof BeforeChangeInterviewCitySelectAct || next instanceof ManageInfoActivity;
        }, 8000));
    }

    @Test
    public void opensTheNoticeOfTheOrdersApplicants() throws Exception {
        UserOrder order = fx.order();
        Activity caller = ExpressFixture.caller();
        // All of the order's applicants are passed to the notice screen.
        ApplicantInterviewAdviceNoteAct.start(caller, order, order.getApplicantList());
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("面试通知"));
    }

    @Test
    public void applicantsWithTheSameDateChoiceShareOneRowOfTheOrderDetail() throws Exception {
        int id = fx.post("app/user/order_add", "{\"visa_product_id\":2101,\"applicant\":[{\"applicant_name\":\"张三\"},"
                + "{\"applicant_name\":\"李四\"},{\"applicant_name\":\"王五\"}]}").get("user_order_id").getAsInt();
        JsonObject stored = fx.stored(id);
        // the first applicant named a time of their own, the other two any day within 30 days
        for (int i = 0; i < 3; i++) {
            JsonObject applicant = stored.getAsJsonArray("applicant").get(i).getAsJsonObject();
            applicant.addProperty("applicant_status", 2);
            applicant.getAsJsonObject("interview").addProperty("date_choice", i == 0 ? 2 : 1);
            applicant.getAsJsonObject("interview").addProperty("other_date", i == 0 ? "下月中旬" : "");
        }
        // The edited applicants are written back together with a paid status before the detail
        // opens.
        fx.state(id, "{\"order_status\":5,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"},\"applicant\":" + stored.get("applicant") + "}");
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, id);
        AppHost.follow(caller);
        // Both names joined by 、 in a single text show that they share one row.
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("李四、王五"));
    }

    /** The order's detail after its interview was booked (outside the app) at an embassy, with the service's guide video. */
    private Activity bookedInterviewDetail() throws Exception {
        // The first applicant of this product-2101 order is rewritten below.
        UserOrder order = fx.order(2101);
        JsonObject stored = fx.stored(order.getUserOrderId());
        JsonObject applicant = stored.getAsJsonArray("applicant").get(0).getAsJsonObject();
        applicant.addProperty("applicant_status", 12);
        applicant.addProperty("interview_status", 0);
        // The interview object is replaced whole, not merged. Its time is 20 days ahead at 14:00,
        // built from LocalDate.toString in the yyyy-MM-dd form, with an embassy name, area codes,
        // street address and coordinates.
        applicant.add("interview", JsonParser.parseString("{\"interview_time\":\"" + java.time.LocalDate.now().plusDays(20) + " 14:00:00\","
                + "\"embassy_address\":{\"embassy_name\":\"德国驻上海总领事馆\",\"province_code\":310000,\"city_code\":310100,"
                + "\"county_code\":310104,\"detail_address\":\"永福路181号\",\"lat\":31.2,\"lng\":121.4}}"));
        // The video URL is built on the fixture backend's base URL and set in the same call as the
        // paid status and the applicants.
        fx.state(order.getUserOrderId(), "{\"order_status\":5,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"},\"interview_video\":\""
                + fx.backend.baseUrl() + "files/guide.mp4\",\"applicant\":" + stored.get("applicant") + "}");
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        return AppHost.follow(caller);
    }

    @Test
    public void theEmbassyOfTheBookedInterviewOpensOnTheMapFromTheOrderDetail() throws Exception {
        Activity detail = bookedInterviewDetail();
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("德国驻上海总领事馆"));
        // Tapping the embassy name must open MapAct, and the map screen's texts must include the
        // street address.
        assertTrue(AppHost.tap(detail, "德国驻上海总领事馆") instanceof MapAct);
        assertTrue(AppHost.texts().toString(), ExpressFixture.showsPart("永福路181号"));
    }

    @Test
    public void theGuideVideoPlaysFromTheOrderDetail() throws Exception {
        Activity detail = bookedInterviewDetail();
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("面试视频"));
        Activity screen = AppHost.tap(detail, "面试视频");
        if (!(screen instanceof VideoActivity)) screen = AppHost.tap(screen, "确定"); // on a mobile network the app asks first
        // The class name in the message shows which screen opened instead of the video.
        assertTrue(screen.getClass().getName(), screen instanceof VideoActivity);
    }
}
