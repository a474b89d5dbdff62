/*
 * Checks the list of countries for a continent, a country's visa page and its product filter. The
 * page tests open countries 101 and 102 through ProductDetailTest.openCountry and judge the
 * results by which prices show. One test builds FilterVisaProductListAdapter by hand on a bare
 * activity to check a product row's price. Another follows the calendar icon to CountryHolidayAct.
 * Each test runs against its own backend on a free port.
 */
package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltarel.R;
import com.caltarel.bean.result.visainfo.CompanyCoupon;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.host.AppHost;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.calendar.CountryHolidayAct;
import com.caltarel.ui.activity.homepager.ProductListAct;
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.ui.adapter.visacountryshow.FilterItem;
import com.caltarel.ui.adapter.visacountryshow.FilterVisaProductListAdapter;
import com.caltarel.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * A continent's list (as the home continent card opens it) names its countries; a
 * country's visa page lists that country's products from the catalogue, and a product opens its
 * detail page; its filter puts the products of the chosen visa type first.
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
        // Continent id 1, named "亚洲", with 2 as the method's last argument; the list must hold
        // only that continent's countries.
        ProductListAct.Companion.startByContinent(home, 1, "亚洲", 2);
        Activity list = AppHost.follow(home);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本"), 5000));
        ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollToPosition(1);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("泰国"), 1000));
        assertFalse(AppHost.texts().contains("法国"));
        assertFalse(AppHost.texts().contains("暂无数据"));
    }

    @Test
    public void aCountryPageListsItsProductsAndOpensOne() {
        Activity page = ProductDetailTest.openCountry(101);
        assertEquals(VisaCountryActivity.class, page.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("¥ 899"), 5000));
        // Country 101 lists the multiple-entry product and the "¥ 399" one. "¥ 299" belongs to
        // country 102, as a later test shows, so it must be absent here.
        assertTrue(AppHost.texts().containsAll(java.util.List.of("多次签证", "¥ 399")));
        assertFalse(AppHost.texts().contains("¥ 299"));

        // tapProduct waits for the price, taps it and follows the detail screen once the app has
        // fetched it.
        Activity detail = ProductDetailTest.tapProduct(page, "¥ 399");
        assertEquals(VisaDetailActivity.class, detail.getClass());
    }

    @Test
    public void theFilterPutsTheChosenVisaTypeFirst() {
        Activity page = ProductDetailTest.openCountry(101);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("¥ 899"), 5000));
        AppHost.tap(page, "筛选");
        AppHost.tap(page, "多次签证");
        AppHost.tap(page, "单次或多次(以使馆签发为准)");
        // The divider text appears only after the chosen visa type and validity have been applied.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("以下商品不匹配"), 5000));
        java.util.List<String> texts = AppHost.texts();
        // In the on-screen order, the matching "¥ 899" product comes before the divider and the
        // non-matching "¥ 399" after it.
        assertTrue(texts.indexOf("¥ 899") < texts.indexOf("以下商品不匹配") && texts.indexOf("以下商品不匹配") < texts.indexOf("¥ 399"));
    }

    @Test
    public void theFilterStaysHiddenForOneVisaTypeAfterAnotherTab() {
        Activity page = ProductDetailTest.openCountry(102);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("¥ 299"), 5000));
        // Country 102 offers one visa type, so the filter icon starts hidden.
        assertEquals(View.GONE, page.findViewById(R.id.iv_helper).getVisibility());
        AppHost.tap(page, "签证攻略");
        AppHost.tap(page, "签证产品");
        // Switching to the guide tab and back must not bring the icon back.
        assertEquals(View.GONE, page.findViewById(R.id.iv_helper).getVisibility());
    }

    /** A product row whose coupon carries no price shows the product's own price, as the search list does. */
    @Test
    public void aCouponWithNoPriceLeavesTheProductPrice() {
        VisaProduct product = new VisaProduct();
        // Prices are held in hundredths: 39900 shows as "¥ 399", since 39900 / 100 = 399.
        product.setSellPrice(39900);
        // A coupon with no fields set carries no price, so the row has to fall back to the
        // product's own.
        product.setCompanyCoupon(new CompanyCoupon());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        // A single normal-product item with an empty third argument, in a mutable list.
        list.setAdapter(new FilterVisaProductListAdapter(new ArrayList<>(List.of(new FilterItem(FilterItem.ITEM_TYPE_PRODUCT_NORMAL, product, "")))));
        page.setContentView(list);
        // Layout and binding happen on the looper, so the text is polled for up to 2000 ms.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("¥ 399"), 2000));
    }

    @Test
    public void theCalendarIconShowsTheCountrysHolidays() {
        Activity page = ProductDetailTest.openCountry(101);
        // the icon takes taps once the country's holidays are in
        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.calendar_icon_iv).hasOnClickListeners(), 5000));
        // Taps the icon labelled "签证日历" and returns the screen it opens.
        Activity holidays = OrderFixture.tapIcon(page, "签证日历");
        assertEquals(CountryHolidayAct.class, holidays.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本节假日"), 5000));
    }
}
