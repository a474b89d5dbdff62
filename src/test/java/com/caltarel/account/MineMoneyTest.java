package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.my.BalanceActivity;
import com.caltarel.ui.activity.my.CouponListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** J87 and J88: Mine's coupons (redeem a code) and balance, for a user logged in by J06. */
@RunWith(RobolectricTestRunner.class)
public class MineMoneyTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        SignIn.asUser(backend, "13800138004");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity coupons() {
        Activity act = AppHost.tap(SignIn.mine(), "优惠券");
        assertTrue(act instanceof CouponListActivity);
        assertTrue(AppHost.waitFor(() -> act.findViewById(R.id.register_coupon_num) != null, 5000));
        return act;
    }

    @Test
    public void redeemsACouponCode() {
        Activity act = coupons();
        ((EditText) act.findViewById(R.id.register_coupon_num)).setText("VISA50");
        AppHost.tap(act, "兑换");
        assertTrue(AppHost.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the list shows each coupon's amount: the one redeemed and the new user's own
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("¥ 50", "¥ 30")), 5000));
    }

    @Test
    public void anUnknownCodeShowsTheServersMessage() {
        Activity act = coupons();
        ((EditText) act.findViewById(R.id.register_coupon_num)).setText("NOSUCH");
        AppHost.tap(act, "兑换");
        assertTrue(AppHost.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void anEmptyCodeShowsTheScreensMessage() {
        Activity act = coupons();
        AppHost.tap(act, "兑换");
        assertEquals(act.getString(R.string.please_input_coupon_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheBalance() {
        Activity act = AppHost.tap(SignIn.mine(), "余额");
        assertTrue(act instanceof BalanceActivity);
        TextView amount = act.findViewById(R.id.balance_amount);
        assertTrue(AppHost.waitFor(() -> "0.00".contentEquals(amount.getText()), 5000));
    }
}
