package com.caltarel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** The Mine tab shows the logged-in user (the nickname the login saved) and the coupon count the server holds. */
@RunWith(RobolectricTestRunner.class)
public class MineSummaryTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        SignIn.asUser(backend, "13800138010");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTheUserOnTheMineTab() {
        Activity main = SignIn.mine(); // shows the user's nickname
        TextView coupons = main.findViewById(R.id.my_coupon_top);
        // a new account holds the catalogue's two welcome coupons (stub.backend.Mine)
        assertTrue(AppHost.waitFor(() -> "2".contentEquals(coupons.getText()), 5000));
    }
}
