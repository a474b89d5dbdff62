package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.visacountryshow.NewCountryFilterActivity;
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * J18: all countries by continent (opened as the home continent block opens it), picking a
 * continent narrows the index, and a country opens its visa page behind the one-time notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryIndexTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aContinentListsItsCountriesAndACountryOpensItsPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewCountryFilterActivity.start(home, "全部");
        Activity index = AppHost.follow(home);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("美国"), 5000));
        assertTrue(AppHost.texts().contains("日本"));

        AppHost.tap(index, "亚洲");
        AppHost.idle(200);
        assertTrue(AppHost.texts().contains("日本"));
        assertFalse(AppHost.texts().contains("美国"));

        AppHost.tap(index, "日本");
        Activity page = AppHost.tap(index, "我知道了");
        assertEquals(VisaCountryActivity.class, page.getClass());
    }
}
