/*
 * Builds an e-visa order that is ready to pay, with insurance added, then checks that the wizard's
 * pay step applies a coupon on its own and that picking another coupon from CouponListActivity
 * changes the total. The order and the insurance are set up on PaymentFixture's server before the
 * wizard opens, and each price is polled from total_pay_fee.
 */
package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.my.CouponListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The wizard's pay step opens the coupon list to pick from; the coupon picked comes back and sets the price. */
@RunWith(RobolectricTestRunner.class)
public class CouponPickTest {
    private PaymentFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Returns an empty string while the total view is missing, so the polled comparisons fail and
     * retry instead of throwing.
     */
    private static String total(Activity wizard) {
        TextView total = wizard.findViewById(R.id.total_pay_fee);
        return total == null ? "" : total.getText().toString();
    }

    @Test
    public void aPickedCouponSetsThePrice() throws Exception {
        // an e-visa order (¥299) with its materials (the marital status chosen too) and forms done, and the recommended insurance (¥35) taken
        int id = fixture.order(1101).getUserOrderId();
        fixture.ready(id);
        JsonObject stored = fixture.stored(id);
        stored.getAsJsonArray("applicant").get(0).getAsJsonObject().addProperty("marital_status", 1);
        fixture.state(id, "{\"applicant\":" + stored.get("applicant") + "}");
        fixture.post("app/user/insurance_submit", "{\"user_order_id\":" + id + ",\"case_code\":\"PA01\",\"protect_days\":7}");
        Activity caller = PaymentFixture.caller();
        ManageInfoActivity.openType3WithoutApplicant(caller, fixture.query(id), new ArrayList<>());
        Activity wizard = AppHost.follow(caller);
        AppHost.tap(wizard, "下一步");
        // the pay step takes the largest coupon (¥30) first
        PaymentFixture.expect(() -> "¥304".equals(total(wizard)), "the pay step's price");
        Activity coupons = AppHost.tap(wizard, "优惠券");
        assertTrue(coupons instanceof CouponListActivity);
        assertTrue(PaymentFixture.showsPart("全场通用"));
        AppHost.tap(coupons, "全场通用");
        // Picking a coupon closes the list, which hands the choice back to the wizard.
        assertTrue(coupons.isFinishing());
        // ¥334 less the ¥10 coupon gives ¥324, and the coupon line must show -¥10.
        PaymentFixture.expect(() -> "¥324".equals(total(wizard)), "the price with the ¥10 coupon");
        assertEquals("-¥10", ((TextView) wizard.findViewById(R.id.coupon_amount_tv)).getText().toString());
    }
}
