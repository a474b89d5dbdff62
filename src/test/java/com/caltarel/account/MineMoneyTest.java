package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.my.BalanceActivity;
import com.caltarel.ui.activity.my.CouponListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.backend.BackendServer;

/** Mine's coupons (redeem a code) and balance with the friends who redeemed the user's code, for a user logged in by SMS code. */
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

    /** Mine → 优惠券: redeems a code, sees the welcome coupons (¥ 30 each), and goes back. */
    private void redeem(String code, String toast, int welcomeCoupons) {
        Activity act = AppHost.tap(SignIn.mine(), "优惠券");
        assertTrue(AppHost.waitFor(() -> act.findViewById(R.id.register_coupon_num) != null, 5000));
        ((EditText) act.findViewById(R.id.register_coupon_num)).setText(code);
        AppHost.tap(act, "兑换");
        assertTrue(AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> Collections.frequency(AppHost.texts(), "¥ 30") == welcomeCoupons, 5000));
        act.finish();
    }

    /** Mine → 余额: the balance and the line on the friends invited; then back. */
    private static void balanceReads(String invited) {
        Activity act = AppHost.tap(SignIn.mine(), "余额");
        assertTrue(act instanceof BalanceActivity);
        TextView amount = act.findViewById(R.id.balance_amount);
        assertTrue(AppHost.waitFor(() -> "0.00".contentEquals(amount.getText()), 5000));
        assertTrue(AppHost.texts().toString(), AppHost.texts().contains(invited));
        act.finish();
    }

    @Test
    public void showsTheBalanceAndTheFriendsWhoRedeemedTheUsersCode() throws Exception {
        String code = DataManager.INSTANCE.getUserCode();
        String order = "{\"visa_product_id\":1001,\"applicant\":[{\"applicant_name\":\"张三\"}]}";
        AppHost.post(backend, DataManager.INSTANCE.getToken(), "app/user/order_add", order); // the user's own order invites nobody
        redeem(code, "不能兑换自己的邀请码", 1);
        balanceReads("已邀请注册 0 人，下单 0 人");
        // a friend redeems the user's code as a 兑换码 and gets the welcome coupon
        SignIn.asUser(backend, "13800138014");
        redeem(code, "兑换成功", 2);
        String friend = DataManager.INSTANCE.getToken();
        SignIn.asUser(backend, "13800138004");
        balanceReads("已邀请注册 1 人，下单 0 人");
        AppHost.post(backend, friend, "app/user/order_add", order);
        balanceReads("已邀请注册 1 人，下单 1 人");
    }
}
