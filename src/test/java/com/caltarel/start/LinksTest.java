package com.caltarel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;

import com.caltarel.R;
import com.caltarel.bean.result.visainfo.Country;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.appstart.AppStart2;
import com.caltarel.ui.activity.homepager.ProductListAct;
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity_;
import com.caltarel.ui.adapter.productlist.SpecialVisaProductAdapter2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import stub.backend.BackendServer;

/** Deep links (a country's page, a visa type's, form's or campaign's list, a web page) through the splash and the push receiver, a web page calling the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinksTest {
    /**
     * Stub server that the app's host setting points at; each test gets its own, made in setup and
     * stopped in teardown.
     */
    private BackendServer backend;

    @Before
    public void startBackend() {
        // Started before any link is opened so the app's requests reach this server;
        // afterFirstStart then lets the splash behave as on a later start.
        backend = StartChainTest.backend();
        StartChainTest.afterFirstStart();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String link(int pageId, String argsJson) {
        return "caltarel://open?page_id=" + pageId + "&args="
                + Uri.encode(Base64.encodeToString(argsJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /**
     * Opens the link as the system would, as an ACTION_VIEW intent to the splash; setup takes the
     * activity through create, start and resume before it is returned.
     */
    private static Activity openLink(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(AppStart2.class, intent).setup().get();
    }

    /** Lets the splash run until it hands over, and gives the screen it started last: the one on top. */
    private static Intent topAfterSplash(Activity splash) throws InterruptedException {
        // At most 100 rounds, so a splash that never finishes ends the wait instead of hanging;
        // the short real sleep lets clock time pass between idles.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            AppHost.idle(200);
            Thread.sleep(20);
        }
        // getNextStartedActivity removes the most recently started intent from Robolectric's
        // record, so a second call gives an earlier one, and null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void webPageLinkOpensThePageAfterTheSplash() throws Exception {
        String page = backend.baseUrl() + "files/notice.html";
        // The page is on the stub backend's host; startsWith is used because the app may add more
        // parameters after is_in_app=1.
        Intent top = topAfterSplash(openLink(link(8, "{\"url\":\"" + page + "\"}")));
        assertEquals(BridgeWebViewActivity_.class.getName(), top.getComponent().getClassName());
        // The started intent is replayed into the generated web screen, so the URL it actually
        // loads can be read from the WebView's shadow.
        Activity screen = Robolectric.buildActivity(BridgeWebViewActivity_.class, top).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?is_in_app=1"));
    }

    @Test
    public void webPageLinkToAnotherHostOpensWithoutThePhone() throws Exception {
        // A customer plus a residence province of 11 give the state whose parameters the link is
        // expected to carry.
        new Customer(backend);
        DataManager.INSTANCE.getOtherConfigManager().setLongTermResidence(11);
        Intent top = topAfterSplash(openLink(link(8, "{\"url\":\"https://other.example/page\"}")));
        // Expected: is_in_app=1 then province_id=11, and no mobile_phone, as the page is on
        // another host than the backend's.
        assertEquals("https://other.example/page?is_in_app=1&province_id=11", top.getStringExtra("URL"));
    }

    @Test
    public void webPageLinkWithAQueryKeepsItAndAddsTheAppsParameters() throws Exception {
        new Customer(backend);
        DataManager.INSTANCE.getOtherConfigManager().setLongTermResidence(11);
        // The page's own query id=5 stays first, so the app's parameters join it with & rather
        // than a second ?.
        Intent top = topAfterSplash(openLink(link(8, "{\"url\":\"https://other.example/page?id=5\"}")));
        assertEquals("https://other.example/page?id=5&is_in_app=1&province_id=11", top.getStringExtra("URL"));
    }

    @Test
    public void pushedWebLinksGiveThePhoneOnlyToTheAppsOwnPages() throws Exception {
        new Customer(backend);
        java.util.List<String> opened = new java.util.ArrayList<>();
        // Both pages go through the same broadcast in this order, and each started intent is taken
        // right after its broadcast, so opened.get(0) is the other host and opened.get(1) the
        // backend's page.
        for (String page : new String[]{"http://other.example/a", backend.baseUrl() + "files/notice.html"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra("cn.jpush.android.EXTRA", "{\"jump_url\":\"" + page + "\"}"));
            AppHost.idle(200);
            opened.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("URL"));
        }
        // No residence was set in this test, so the other host gets province_id=0 and no phone.
        assertEquals("http://other.example/a?is_in_app=1&province_id=0", opened.get(0));
        // The backend's own page gets the customer's phone right after is_in_app, with more
        // parameters after it, hence the trailing &.
        assertTrue(opened.get(1).contains("?is_in_app=1&mobile_phone=" + Customer.PHONE + "&"));
    }

    @Test
    public void pageLinkToAnUnknownProductShowsTheServersMessage() throws Exception {
        // A plain activity serves as the caller so the web screen is started through its public
        // start method.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebViewActivity.startWithUrl(caller, backend.baseUrl() + "files/notice.html");
        WebView web = AppHost.follow(caller).findViewById(R.id.web_view);
        // what a tap on the page's link does
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(16, "{\"visa_product_id\":9999}"));
        // Product 9999 is not in the backend; the toast must carry the server's own message, which
        // arrives only after the request, hence the wait of up to 5000 ms.
        assertTrue(AppHost.waitFor(() -> "签证产品不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The unknown product must not lead to any screen being started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void countryLinkShowsTheCountrysProducts() throws Exception {
        // the splash opens the main screen and hands the link on as it closes: the country page opens over the main
        // screen (the first-visit notice waits for a later visit)
        StartChainTest.until(openLink(link(14, "{\"visa_country_id\":101}")), VisaCountryActivity.class);
        // The country's name and both product prices must appear, which shows that the country
        // page loaded its products from the backend.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("日本 Japan", "¥ 399", "¥ 899")), 5000));
    }

    @Test
    public void visaTypeLinkListsEachCountryOnceUnderTheTypesName() throws Exception {
        Activity list = StartChainTest.until(openLink(link(13, "{\"visa_type_id\":1}")), ProductListAct.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("旅游签证", "日本", "泰国")), 5000));
        // scrolled to its foot, the list asks for the next page until one comes back empty
        RecyclerView countries = list.findViewById(R.id.recycler_view);
        // Three scrolls to the last row, each followed by 800 ms of idling, give the list room to
        // ask for further pages until an empty one comes back.
        for (int i = 0; i < 3; i++) {
            countries.scrollToPosition(countries.getAdapter().getItemCount() - 1);
            AppHost.idle(800);
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reads the adapter's data rather than the screen, so rows scrolled out of view still
        // count; the four distinct names in order show that no page was appended twice.
        for (Country c : ((SpecialVisaProductAdapter2) countries.getAdapter()).getData()) names.add(c.getCountry());
        assertEquals(java.util.List.of("日本", "泰国", "法国", "美国"), names);
    }

    @Test
    public void visaFormLinkListsTheFormsCountriesUnderItsName() throws Exception {
        StartChainTest.until(openLink(link(21, "{\"visa_form_id\":1}")), ProductListAct.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("电子签证", "泰国")), 5000));
    }

    @Test
    public void campaignLinksListTheirOwnProductsUnderTheirTitles() throws Exception {
        Activity list = StartChainTest.until(openLink(link(9, "{\"activity_id\":1}")), ProductListAct.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("日本签证特惠", "单次、多次签证限时优惠", "日本单次旅游签证", "日本三年多次签证")), 5000));
        // Campaign 1's list holds only its own products, so a product of campaign 2 must not be on
        // screen.
        assertFalse(AppHost.texts().contains("法国申根旅游签证"));
        // Finishing the first list keeps its titles and products off the screen, so the second
        // assertFalse sees only campaign 2's list.
        list.finish();
        StartChainTest.until(openLink(link(9, "{\"activity_id\":2}")), ProductListAct.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("欧美签证特惠", "法国申根旅游签证", "美国十年旅游签证")), 5000));
        assertFalse(AppHost.texts().contains("日本单次旅游签证"));
    }

    @Test
    public void linkWithoutAPageOnlyOpensTheMainTabs() throws Exception {
        // A link with args but no page_id still takes the splash through to the main tabs.
        Activity screen = StartChainTest.until(openLink("caltarel://open?args=e30="), MainActivity.class);
        AppHost.idle(500);
        // follow giving back the same screen after 500 ms of idling shows that nothing was opened
        // over the tabs.
        assertEquals(screen, AppHost.follow(screen));
    }

    @Test
    public void openedPushNotificationFollowsItsLink() throws Exception {
        // The push service's broadcast carries custom data as a JSON string under the EXTRA key;
        // jump_url here is a deep link with a page_id and no args.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"jump_url\":\"caltarel://open?page_id=11\"}");
        // setPackage directs the broadcast to this app's own receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        AppHost.idle(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void openedPushNotificationWithoutCustomExtrasOpensNothing() throws Exception {
        // Only the ALERT text is sent, with no EXTRA JSON, so the receiver has no jump_url to
        // follow.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.ALERT", "您的签证已出签"));
        AppHost.idle(200);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageAsksTheAppToShowAProduct() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebViewActivity.startWithUrl(caller, backend.baseUrl() + "files/product.html");
        Activity screen = AppHost.follow(caller);
        WebView web = screen.findViewById(R.id.web_view);
        // what the page's script does: WebViewJavascriptBridge.callHandler("open_visa_product_detail", ...)
        Object bridge = shadowOf(web).getJavascriptInterface("__nativeBridge");
        ReflectionHelpers.callInstanceMethod(bridge, "send",
                ReflectionHelpers.ClassParameter.from(String.class, "open_visa_product_detail"),
                ReflectionHelpers.ClassParameter.from(String.class, "{\"visa_product_id\":1001}"),
                ReflectionHelpers.ClassParameter.from(String.class, ""));
        // One-element array so the lambda, which can capture only effectively final variables, can
        // keep the intent it found.
        Intent[] next = {null};
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        assertEquals(VisaDetailActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
