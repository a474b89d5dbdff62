package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.visainfo.Country;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.ui.activity.visacountryshow.evaluate.EvaluateActivity;
import com.caltarel.ui.widget.VerifyNewCodeView;
import com.caltarel.utils.SPUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import stub.backend.BackendServer;

/**
 * A product opened from its country's page shows its detail; its share button
 * sends it to the share SDK; its rating, the reviews' average, opens the reviews customers wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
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

    /** Taps the product (by its price) in its country's list. */
    static Activity openProduct(int countryId, String price) {
        return tapProduct(openCountry(countryId), price);
    }

    /** Taps a product in the list, and opens its detail once the app has fetched it. */
    static Activity tapProduct(Activity page, String price) {
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(price), 5000));
        Activity next = AppHost.tap(page, price);
        if (next != page) return next;
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        return AppHost.follow(page);
    }

    /** Opens the country's page as the home page does, behind the notice shown before the first one. */
    static Activity openCountry(int countryId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Country country = new Country();
        country.setVisaCountryId(countryId);
        VisaCountryActivity.startActivity(home, country);
        AppHost.idle(100);
        return AppHost.find("我知道了") != null ? AppHost.tap(home, "我知道了") : AppHost.follow(home);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theDetailShowsTheProductAndSharesIt() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        Activity detail = openProduct(201, "¥ 599");
        assertEquals(VisaDetailActivity.class, detail.getClass());
        assertTrue(AppHost.texts().contains("ID:2001"));

        // the title bar's share icon
        OrderFixture.pressIcon("分享");
        AppHost.idle(300);
        // each channel's label shows whole under its icon
        TextView label = (TextView) AppHost.find("微信好友");
        assertTrue(label.getTotalPaddingTop() + label.getLayout().getHeight() + label.getTotalPaddingBottom() <= label.getHeight());
        // they lie on a white sheet at the screen's bottom, over the dimmed product, not over its text
        View sheet = (View) label.getParent().getParent(), dimmed = (View) sheet.getParent();
        assertEquals(Color.WHITE, ((ColorDrawable) sheet.getBackground()).getColor());
        assertEquals(detail.getWindow().getDecorView().getHeight(), dimmed.getHeight());
        assertEquals(dimmed.getHeight(), sheet.getBottom());
        assertTrue(Color.alpha(((ColorDrawable) dimmed.getBackground()).getColor()) > 0);
        AppHost.tap(detail, "微信好友");
        String cancelled = detail.getString(R.string.share_cancel);
        assertTrue(AppHost.waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void theRatingOpensTheProductsReviews() throws Exception {
        post(backend, "app/sys_verify_code_get", "{\"mobile_phone\":\"13700137000\",\"action\":4}", "");
        String token = post(backend, "app/user_account_verify_code_login", "{\"mobile_phone\":\"13700137000\",\"verify_code\":\""
                + backend.verifyCode("13700137000") + "\"}", "").get("token").getAsString();
        for (String review : java.util.List.of("2,\"content\":\"出签很快\"", "4,\"content\":\"材料清楚\"")) {
            int orderId = post(backend, "app/user/order_add", "{\"visa_product_id\":2001,\"applicant\":[{\"applicant_name\":\"张三\"}]}", token)
                    .get("user_order_id").getAsInt();
            post(backend, "app/user/order_review_add", "{\"user_order_id\":" + orderId + ",\"score\":" + review + "}", token);
        }

        Activity detail = openProduct(201, "¥ 599");
        // the summary: their average, 3 of five stars
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.score)).getRating(), 0f);
        Activity reviews = AppHost.tap(detail, "评价2条评价");
        assertEquals(EvaluateActivity.class, reviews.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("出签很快"), 5000));
        // its score: two of five stars, the bar as wide as its five stars
        RatingBar stars = ((View) AppHost.find("出签很快").getParent()).findViewById(R.id.score);
        assertEquals(2f, stars.getRating(), 0f);
        int drawn = stars.getWidth();
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(stars.getMeasuredWidth(), drawn);
    }

    @Test
    public void aLoginFromTheDetailShowsItsTagAndSummaryOnce() {
        Activity detail = openProduct(201, "¥ 599");
        Activity code = AppHost.tap(AppHost.tap(detail, "立即办理"), "手机号登录");
        ((EditText) code.findViewById(R.id.et_phone)).setText("138 0013 8201");
        AppHost.tap(code, "获取验证码");
        assertTrue(AppHost.waitFor(() -> backend.verifyCode("13800138201") != null, 5000));
        ((VerifyNewCodeView) code.findViewById(R.id.verify_code_view)).setText(backend.verifyCode("13800138201"));
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        // the detail reloads for the user and binds its header again: one row of tags (申根), three summary entries
        ViewGroup tags = detail.findViewById(R.id.product_list_tag_container), summary = detail.findViewById(R.id.summary_info);
        AppHost.waitFor(() -> tags.getChildCount() > 1, 3000);
        assertEquals(1, tags.getChildCount());
        assertEquals(3, summary.getChildCount());
    }

    /** A request as a phone sends it; returns the answer's body. */
    static JsonObject post(BackendServer backend, String path, String json, String token) throws Exception {
        return AppHost.body(AppHost.request(backend, token, path, json));
    }
}
