package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.bean.result.visainfo.Country;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.homepager.ProductListAct;
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * J19 and J20: a continent's list (as the home continent card opens it) names its countries; a
 * country's visa page lists that country's products from the catalogue, and a product opens its
 * detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryPageTest {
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
    public void aContinentListNamesItsCountries() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProductListAct.Companion.startByContinent(home, 1, "亚洲", 2);
        AppHost.follow(home);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("泰国"), 5000));
        assertTrue(AppHost.texts().contains("日本"));
        assertTrue(!AppHost.texts().contains("法国"));
    }

    @Test
    public void aCountryPageListsItsProductsAndOpensOne() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Country japan = new Country();
        japan.setVisaCountryId(101);
        VisaCountryActivity.startActivity(home, japan);
        Activity page = AppHost.tap(home, "我知道了");
        assertEquals(VisaCountryActivity.class, page.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本三年多次签证"), 5000));
        assertTrue(AppHost.texts().contains("日本单次旅游签证"));
        assertTrue(!AppHost.texts().contains("泰国电子签证"));

        Activity detail = AppHost.tap(page, "日本单次旅游签证");
        assertEquals(VisaDetailActivity.class, detail.getClass());
    }
}
