package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J67: at the end of the wizard the recommended services are offered, and the insurance picked there is taken out for the order. */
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
        UserOrder order = new Gson().fromJson(fx.stored(id), UserOrder.class);
        Activity caller = ExpressFixture.caller();
        ManageInfoActivity.openType3(caller, order, order.getApplicantList().get(0), new ArrayList<>());
        Activity wizard = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> wizard.findViewById(R.id.fill_in_applicant_list) != null, 8000));
        View step = wizard.findViewById(R.id.fill_in_applicant_list);
        while (step.findViewById(R.id.next) == null) step = (View) step.getParent();
        step.findViewById(R.id.next).performClick();
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("境外旅行险"));
        ExpressFixture.click(R.id.guaranteed_days_tv);
        ExpressFixture.click(R.id.confirm);
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> AppHost.windows().stream().anyMatch(w -> w.findViewById(R.id.guaranteed_days_tv) != null
                && "1-7天".equals(String.valueOf(((android.widget.TextView) w.findViewById(R.id.guaranteed_days_tv)).getText()))), 8000));
        AppHost.find("确定").performClick();
        // the quote and the purchase go out on the app's network threads; the server's record is read
        // without running the main thread on into the wizard's next step (the pay step, J44)
        for (long end = System.currentTimeMillis() + 8000; !insured(id, 7); Thread.sleep(50))
            assertTrue("no insurance stored", System.currentTimeMillis() < end);
    }
}
