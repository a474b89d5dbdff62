package com.caltarel.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity;
import com.caltarel.ui.activity.sf.SFOrderPickUpAct;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** J63, J65 and J66: an SF door pickup booked for an order, on the booking screen and on the pickup screen of the pay step, and cancelled on the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class SfPickupTest {
    private static final String ADDRESS = "{\"addressee\":\"张三\",\"mobile_phone\":\"13700137000\",\"province_code\":310000,"
            + "\"city_code\":310100,\"county_code\":310104,\"detail_address\":\"漕溪北路1号\"}";
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** Answers the address list the screen opened with the address the user picks there. */
    private static void pickAddress(Activity screen) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Address address = new Gson().fromJson(ADDRESS, Address.class);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("ADDRESS_SELECTED", address));
    }

    private static boolean toast(String text) {
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    @Test
    public void booksThePickupWithItsTimeAndStartsThePayment() throws Exception {
        UserOrder order = fx.order();
        Activity caller = ExpressFixture.caller();
        PlaceAnSfOrderActivity.start(caller, order);
        Activity screen = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("立即支付"));

        ExpressFixture.click(R.id.orderpick_address_item);
        pickAddress(screen);
        assertTrue(AppHost.texts().toString(), ExpressFixture.showsPart("漕溪北路1号"));
        ExpressFixture.click(R.id.orderpick_type_item);
        ExpressFixture.click(R.id.confrim);
        ExpressFixture.click(R.id.orderpick_time_item);
        ExpressFixture.click(R.id.confrim);
        ExpressFixture.click(R.id.express_data_is_prepared_cb);
        ExpressFixture.click(R.id.next);
        assertTrue(AppHost.waitFor(() -> !AppHost.windows().isEmpty() && AppHost.windows().get(AppHost.windows().size() - 1).findViewById(R.id.pay_now) != null, 8000));
        ExpressFixture.click(R.id.pay_zhifubao);
        ExpressFixture.click(R.id.pay_now);

        AppHost.waitFor(() -> false, 2000); // the submit and the pay request go to the server
        JsonArray pickups = fx.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}").getAsJsonArray("pickup");
        assertEquals(1, pickups.size());
        JsonObject pickup = pickups.get(0).getAsJsonObject();
        assertEquals("顺丰标快", pickup.get("pickup_type").getAsString());
        assertTrue(pickup.get("pickup_time").getAsString().endsWith(":00"));
        assertEquals(0, pickup.get("pay_status").getAsInt());
    }

    @Test
    public void cancelsTheBookedPickupOnTheOrderDetail() throws Exception {
        UserOrder order = fx.order();
        String query = "{\"user_order_id\":" + order.getUserOrderId() + "}";
        fx.post("app/user/pickup_submit", "{\"user_order_id\":" + order.getUserOrderId() + ",\"pickup_type\":\"顺丰标快\",\"pickup_time\":\""
                + java.time.LocalDate.now().plusDays(1) + " 10:00:00\",\"address\":" + ADDRESS + "}");
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        Activity detail = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("取消上门取件"));
        AppHost.tap(detail, "取消上门取件");
        AppHost.tap(detail, "确定");
        assertTrue(AppHost.waitFor(() -> {
            try {
                return fx.post("app/user/order_query", query).getAsJsonArray("pickup").get(0).getAsJsonObject().get("status").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }

    @Test
    public void payingWithoutAnAddressShowsTheScreensMessage() throws Exception {
        Activity caller = ExpressFixture.caller();
        PlaceAnSfOrderActivity.start(caller, fx.order());
        AppHost.follow(caller);
        assertTrue(ExpressFixture.shows("立即支付"));
        ExpressFixture.click(R.id.next);
        assertTrue(toast("请选择顺丰上门取件地址"));
    }

    @Test
    public void thePickupStepOfThePayScreenAsksForTheTypeAfterTheAddress() throws Exception {
        Activity caller = ExpressFixture.caller();
        SFOrderPickUpAct.launchPickup(caller, fx.order(), false);
        Activity screen = AppHost.follow(caller);
        ExpressFixture.click(R.id.confirm_sf_servicec_btn);
        assertTrue(toast("请选择顺丰上门取件地址"));
        ExpressFixture.click(R.id.sf_address_item);
        pickAddress(screen);
        assertTrue(ExpressFixture.showsPart("漕溪北路1号"));
        ExpressFixture.click(R.id.confirm_sf_servicec_btn);
        assertTrue(toast("请选择快递类型"));
    }
}
