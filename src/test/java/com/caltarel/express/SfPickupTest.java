package com.caltarel.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltarel.R;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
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

import java.util.List;

/** J63 and J65: an SF door pickup booked for an order, on the booking screen and on the pickup screen of the pay step. */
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

    /** Taps the view with this id in the topmost window that has one (a dialog above the screen first). */
    private static void click(int id) {
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                AppHost.idle(300);
                return;
            }
        }
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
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
    public void payingWithoutAnAddressShowsTheScreensMessage() throws Exception {
        Activity caller = ExpressFixture.caller();
        PlaceAnSfOrderActivity.start(caller, fx.order());
        AppHost.follow(caller);
        assertTrue(ExpressFixture.shows("立即支付"));
        click(R.id.next);
        assertTrue(toast("请选择顺丰上门取件地址"));
    }

}
