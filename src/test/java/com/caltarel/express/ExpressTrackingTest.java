/*
 * Checks the express-query screen, starting from ExpressFixture, which signs a user in on a fresh
 * BackendServer before each test and is stopped after it. Orders are created through the server
 * and moved to the needed state with fx.state. They are then opened either from
 * OrderDetailActivity, whose parcel rows lead to ExpressQueryActivity, or by starting
 * ExpressQueryActivity directly. Results are read from the texts on screen or from the latest
 * toast, waiting up to eight seconds.
 */
package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.express.Express;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ExpressQueryActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A parcel's route on the express-query screen, opened from the order's detail: the materials the user mailed, and the visa sent back. */
@RunWith(RobolectricTestRunner.class)
public class ExpressTrackingTest {
    /**
     * A bare key-value pair with no braces, so it can be joined with other fields inside one JSON
     * object.
     */
    private static final String PAID = "\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}";
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private static Activity openDetail(UserOrder order) {
        Activity caller = ExpressFixture.caller();
        // The detail screen is opened with the order's id only.
        OrderDetailActivity.start(caller, order.getUserOrderId());
        return AppHost.follow(caller);
    }

    @Test
    public void theParcelMailedByTheUserIsTrackedFromTheOrderDetail() throws Exception {
        UserOrder order = fx.order();
        // The JSON object is left open, so each request below adds its own fields or just the
        // closing brace.
        String id = "{\"user_order_id\":" + order.getUserOrderId();
        fx.post("app/user/order_supplier_update", id + "}");
        fx.state(order.getUserOrderId(), "{\"order_status\":4," + PAID + "}");
        fx.post("app/user/order_supplier_express_add", id + ",\"express_name\":\"中通快递\",\"tracking_number\":\"ZT1234567890\"}");
        Activity detail = openDetail(order);
        // The parcel row joins the courier name and the tracking number with two spaces.
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("中通快递  ZT1234567890"));
        // Tapping the row is expected to open the query screen, which AppHost.tap returns.
        assertTrue(AppHost.tap(detail, "中通快递  ZT1234567890") instanceof ExpressQueryActivity);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("快件已登记"));
        assertTrue(ExpressFixture.shows("ZT1234567890"));
        // The expected phone is that of the parcel's courier, which the query screen looks up for
        // the parcel.
        assertTrue(ExpressFixture.shows("95311")); // the parcel's own courier's phone
    }

    @Test
    public void theVisaSentBackIsTrackedFromTheOrderDetail() throws Exception {
        UserOrder order = fx.order();
        // The visa sent back is put straight into the stored order as one return_express entry
        // with express_id 901, and no request adds it.
        fx.state(order.getUserOrderId(), "{\"order_status\":6," + PAID + ",\"return_express\":[{\"express_id\":901,"
                + "\"express_name\":\"顺丰速运\",\"tracking_number\":\"SF9010\",\"express_type\":0,\"express_status\":0}]}");
        Activity detail = openDetail(order);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("快件已登记")); // the route's latest step
        // The row that shows the route's latest step is what leads to the query screen here.
        assertTrue(AppHost.tap(detail, "快件已登记") instanceof ExpressQueryActivity);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("SF9010"));
    }

    @Test
    public void anUnknownParcelShowsTheServersMessage() throws Exception {
        UserOrder order = fx.order();
        // The express_id 999999 is one the server does not have, so the query is expected to end
        // in the server's 快递不存在 toast.
        Express express = new Gson().fromJson("{\"express_id\":999999,\"express_name\":\"顺丰速运\",\"tracking_number\":\"SF0\"}", Express.class);
        Activity caller = ExpressFixture.caller();
        // startWithExpress hands the parcel itself to the screen along with the order id.
        ExpressQueryActivity.Companion.startWithExpress(caller, express, order.getUserOrderId());
        AppHost.follow(caller);
        assertTrue(AppHost.waitFor(() -> "快递不存在".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    /** A finished order with no parcel sent back, opened as the home card's 查看物流 opens it: the page ends on its error view, not on loading. */
    @Test
    public void noParcelSentBackEndsOnTheErrorView() throws Exception {
        UserOrder order = fx.order();
        Activity caller = ExpressFixture.caller();
        // A null parcel is passed, and the page must settle on its error view with 重新加载 rather
        // than stay on loading.
        ExpressQueryActivity.Companion.start(caller, null, order.getUserOrderId());
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("重新加载"));
    }
}
