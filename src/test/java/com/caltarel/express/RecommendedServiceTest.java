package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** From the unpaid order, at the end of the wizard the recommended services are offered, and the insurance picked there is taken out for the order. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedServiceTest {
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private boolean insured(int id, int days) throws Exception {
        JsonObject insurance = fx.stored(id).getAsJsonObject("order_insurance");
        return insurance != null && insurance.get("protect_days").getAsInt() == days;
    }

    @Test
    public void takesOutTheRecommendedInsuranceAfterTheLastForm() throws Exception {
        int id = fx.order(1101).getUserOrderId(); // an e-visa: no interview, nothing to mail
        // the earlier steps done: the application form filled in (2), the photo uploaded (2) and the passport scan passed (0), in the app's codes
        JsonObject applicant = fx.stored(id).getAsJsonArray("applicant").get(0).getAsJsonObject();
        applicant.getAsJsonObject("application").addProperty("application_status", 2);
        applicant.getAsJsonObject("id_photo").addProperty("id_photo_status", 2);
        applicant.getAsJsonObject("id_photo").addProperty("dest_photo", "photo.jpg");
        applicant.getAsJsonObject("material").getAsJsonArray("material_required").get(0).getAsJsonObject()
                .add("upload", JsonParser.parseString("[{\"pos\":1,\"elec_status\":0,\"url\":\"p.jpg\"}]"));
        fx.state(id, "{\"applicant\":[" + applicant + "]}");
        Activity caller = ExpressFixture.caller();
        // from the unpaid order's screen (the Orders tab opens it), the applicant's 去填写 opens the wizard on the form step
        BeforeOrderDetailActivity.start(caller, id, 0);
        Activity detail = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("去填写"));
        Activity wizard = AppHost.tap(detail, "去填写");
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("下一步"));
        AppHost.tap(wizard, "下一步");
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("境外旅行险"));
        // the days field shows its hint (请选择保障天数) until days are picked
        AppHost.windows().stream().map(w -> (TextView) w.findViewById(R.id.guaranteed_days_tv)).filter(t -> t != null && t.isShown())
                .filter(t -> "请选择保障天数".equals(String.valueOf(t.getHint()))).findFirst().orElseThrow(AssertionError::new).performClick();
        AppHost.idle(300);
        AppHost.tap(wizard, "确定");
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("1-7天"));
        AppHost.find("确定").performClick();
        // the quote and the purchase go out on the app's network threads; the server's record is read
        // without running the main thread on into the wizard's next step (the pay step)
        for (long end = System.currentTimeMillis() + 8000; !insured(id, 7); Thread.sleep(50))
            assertTrue("no insurance stored", System.currentTimeMillis() < end);
    }
}
