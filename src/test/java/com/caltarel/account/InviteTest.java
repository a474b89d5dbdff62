/*
 * Checks that the invite row on Mine opens the invite H5 page addressed to the signed-in user.
 * This test goes through the app's real start chain, because the row depends on the config that
 * start fetches. It then taps Mine and 邀请有礼 and compares the WebView's last loaded URL.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.start.StartChainTest;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.my.GetBalanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** Mine's balance screen's "invite friends" opens the invite page (H5) for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        SignIn.asUser(backend, "13800138015");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void opensTheInvitePageForTheUser() throws Exception {
        // the start fetches the service's config, which names the invite reward that Mine's 邀请有礼 row shows
        StartChainTest.afterFirstStart();
        // launch starts the app, and until follows the started screens until the main one is
        // reached.
        Activity main = StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        Activity act = AppHost.tap(AppHost.tap(main, "我的"), "邀请有礼");
        assertTrue(act instanceof GetBalanceActivity);
        WebView page = act.findViewById(R.id.get_balance_webview);
        // Expected URL: the invite base string, then the flags haswx=0 and dev=0, then the phone
        // that setUp signed in.
        assertEquals(act.getString(R.string.url_invite_reward) + "?haswx=0&dev=0&mobile_phone=13800138015", shadowOf(page).getLastLoadedUrl());
    }
}
