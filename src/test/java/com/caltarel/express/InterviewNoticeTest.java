package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.applicant.EmbassyAddress;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewCitySelectAct;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewDateSelectAct;
import com.caltarel.ui.activity.VideoActivity;
import com.caltarel.ui.activity.interview.advicenote.ApplicantInterviewAdviceNoteAct;
import com.caltarel.ui.activity.map.MapAct;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J71 and J73 to J75: the paid change of an interview, the interview notice of an order, the embassy on the map, and a guide video. */
@RunWith(RobolectricTestRunner.class)
public class InterviewNoticeTest {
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
        order.getApplicantList().get(0).setSelectForChangeInterviewDate(true);
        Activity caller = ExpressFixture.caller();
        BeforeChangeInterviewDateSelectAct.start(caller, order, new ArrayList<>());
        Activity screen = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("张三"));
        assertTrue(ExpressFixture.shows("立即支付"));
        screen.findViewById(R.id.tv_choose).performClick();
        assertTrue(AppHost.waitFor(() -> {
            Activity next = AppHost.follow(screen);
            return next instanceof BeforeChangeInterviewCitySelectAct || next instanceof ManageInfoActivity;
        }, 8000));
    }

    @Test
    public void opensTheNoticeOfTheOrdersApplicants() throws Exception {
        UserOrder order = fx.order();
        Activity caller = ExpressFixture.caller();
        ApplicantInterviewAdviceNoteAct.start(caller, order, order.getApplicantList());
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("面试通知"));
    }

    @Test
    public void showsTheEmbassyOnTheMap() {
        EmbassyAddress embassy = new Gson().fromJson("{\"embassy_name\":\"日本国驻上海总领事馆\",\"province_code\":310000,\"city_code\":310100,"
                + "\"county_code\":310105,\"detail_address\":\"万山路8号\",\"lat\":31.2,\"lng\":121.4}", EmbassyAddress.class);
        Activity caller = ExpressFixture.caller();
        MapAct.start(caller, embassy);
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("日本国驻上海总领事馆"));
        assertTrue(ExpressFixture.showsPart("万山路8号"));
    }

    @Test
    public void playsTheGuideVideo() {
        Activity caller = ExpressFixture.caller();
        VideoActivity.start(caller, fx.backend.baseUrl() + "files/guide.mp4", 0);
        Activity screen = AppHost.follow(caller);
        assertTrue(screen.getClass().getName(), screen instanceof VideoActivity);
    }
}
