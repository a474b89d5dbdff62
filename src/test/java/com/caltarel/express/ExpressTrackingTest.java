package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.express.Express;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ExpressQueryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J64: the parcel the user mailed is tracked on the express-query screen, from the server's route. */
@RunWith(RobolectricTestRunner.class)
public class ExpressTrackingTest {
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
    public void showsTheRouteOfTheMailedParcel() throws Exception {
        UserOrder order = fx.order();
        JsonObject added = fx.post("app/user/order_supplier_express_add", "{\"user_order_id\":" + order.getUserOrderId()
                + ",\"express_name\":\"顺丰速运\",\"tracking_number\":\"SF1234567890\"}");
        Express express = new Gson().fromJson("{\"express_id\":" + added.get("express_id").getAsInt()
                + ",\"express_name\":\"顺丰速运\",\"tracking_number\":\"SF1234567890\"}", Express.class);
        Activity caller = ExpressFixture.caller();
        ExpressQueryActivity.Companion.startWithExpress(caller, express, order.getUserOrderId());
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("快件已登记"));
        assertTrue(ExpressFixture.shows("SF1234567890"));
    }

    @Test
    public void anUnknownParcelShowsTheServersMessage() throws Exception {
        UserOrder order = fx.order();
        Express express = new Gson().fromJson("{\"express_id\":999999,\"express_name\":\"顺丰速运\",\"tracking_number\":\"SF0\"}", Express.class);
        Activity caller = ExpressFixture.caller();
        ExpressQueryActivity.Companion.startWithExpress(caller, express, order.getUserOrderId());
        AppHost.follow(caller);
        assertTrue(AppHost.waitFor(() -> "快递不存在".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }
}
