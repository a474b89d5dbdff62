/*
 * Checks buying travel insurance, changing its dates and surrendering it, on orders prepared
 * through ExpressFixture on a fresh BackendServer. Screens are driven by tapping texts, by turning
 * the days WheelView through pickBand and by clicking a calendar day through its adapter. After
 * each payment the test polls the order the server stores until the expected amount appears, which
 * is 100 times the yuan shown, so 4900 stands for ¥49. insuredOrder builds an order whose single
 * applicant already holds a paid PA01 plan, and the after-sale tests start from it.
 */
package com.caltarel.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.calendar.SelectDateAct;
import com.caltarel.ui.activity.insurance.ChangeInsuranceDateAct;
import com.caltarel.ui.activity.insurance.InsuranceAfterSaleServiceAct;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity;
import com.caltarel.ui.widget.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.silkcal.SimpleMonthAdapter;

/** Travel insurance bought for an order, the date change of the insurance bought, and its after-sale screen. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** The days wheel on screen turned to a band, then confirmed. */
    private static void pickBand(Activity screen, int band) {
        // The first window holding a shown first_wheel is used, and AssertionError is thrown if
        // there is none. setCurrentItem takes the band's index, so 0 is the first band.
        AppHost.windows().stream().map(w -> (WheelView) w.findViewById(R.id.first_wheel)).filter(w -> w != null && w.isShown())
                .findFirst().orElseThrow(AssertionError::new).setCurrentItem(band);
        AppHost.tap(screen, "确定");
    }

    /** The text on screen that contains this part. */
    private static String shown(String part) {
        assertTrue(AppHost.texts().toString(), ExpressFixture.showsPart(part));
        // reduce((a, b) -> b) keeps the last matching text when several contain the part. get()
        // does not fail, because the line above has already waited for a match.
        return AppHost.texts().stream().filter(t -> t.contains(part)).reduce((a, b) -> b).get();
    }

    /** An amount of the order as the server stores it. */
    private int amount(int userOrderId, String field) {
        try {
            // Checked exceptions are wrapped, so amount declares none and can be called inside the
            // lambda passed to waitFor.
            return fx.stored(userOrderId).get(field).getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void buysThePlanPickedForTheStartDateAndDays() throws Exception {
        UserOrder order = fx.order(2101);
        fx.state(order.getUserOrderId(), "{\"order_status\":5,\"pay_info\":{\"pay_status\":1}}");
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        // On the order's detail, 立即投保 opens the insurance screen, which the tap returns.
        Activity screen = AppHost.tap(AppHost.follow(caller), "立即投保");
        assertTrue(ExpressFixture.shows("境外旅行险"));
        screen = AppHost.tap(screen, "申根旅行险");
        // A one-element array lets the lambda below reassign it, following started activities
        // until a SelectDateAct is reached.
        Activity[] calendar = {AppHost.tap(screen, "请选择生效日期")};
        assertTrue(AppHost.waitFor(() -> (calendar[0] = AppHost.follow(calendar[0])) instanceof SelectDateAct, 8000));
        // The day is picked 24 days ahead. CalendarDay receives the month minus one, so a March
        // date is passed as month 2.
        LocalDate start = LocalDate.now().plusDays(24);
        ((SimpleMonthAdapter) ((RecyclerView) calendar[0].findViewById(R.id.day_pick_view)).getAdapter())
                .onDayClick(null, new CalendarDay(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth()));
        AppHost.idle(300);
        AppHost.tap(screen, "请选择保障天数");
        // Band 0 is the first band, which gives the 7 days the price below is based on.
        pickBand(screen, 0);
        AppHost.tap(screen, "立即支付");
        AppHost.tap(screen, "确认无误");
        AppHost.tap(screen, "支付宝支付");
        // one applicant, 7 days of the 申根旅行险: ¥49, the price shown is the price asked
        assertEquals("¥49 | 去支付", shown("| 去支付"));
        AppHost.tap(screen, "¥49 | 去支付");
        // 4900 is ¥49 times 100, the amount the server stores once the payment has gone through.
        assertTrue(AppHost.waitFor(() -> amount(order.getUserOrderId(), "insurance_amount") == 4900, 8000));
        JsonObject stored = fx.stored(order.getUserOrderId());
        assertEquals("TP01", stored.getAsJsonObject("order_insurance").getAsJsonObject("product_insurance").get("case_code").getAsString());
        // LocalDate.toString gives the yyyy-MM-dd form that is compared with the stored
        // start_date.
        assertEquals(start.toString(), stored.getAsJsonObject("order_insurance").get("start_date").getAsString());
    }

    /** An order whose applicant paid for plan PA01 for six days from the departure date. */
    private UserOrder insuredOrder() throws Exception {
        UserOrder order = fx.order();
        // Plan PA01 is bought for 6 days starting at the order's departure date.
        fx.post("app/user/insurance_submit", "{\"user_order_id\":" + order.getUserOrderId()
                + ",\"case_code\":\"PA01\",\"protect_days\":6,\"start_date\":\"" + order.getDepartDate() + "\"}");
        JsonObject applicant = fx.stored(order.getUserOrderId()).getAsJsonArray("applicant").get(0).getAsJsonObject();
        // The stored applicant's insurance status is set to 1 and the whole applicant is written
        // back through fx.state.
        applicant.getAsJsonObject("applicant_insurance").addProperty("status", 1);
        fx.state(order.getUserOrderId(), "{\"applicant\":[" + applicant + "]}");
        // The order is read again after the change, so the returned UserOrder carries the changed
        // applicant.
        return new Gson().fromJson(fx.stored(order.getUserOrderId()), UserOrder.class);
    }

    @Test
    public void theDateChangeAsksWhatItShowsLeftToPay() throws Exception {
        UserOrder insured = insuredOrder();
        Activity caller = ExpressFixture.caller();
        InsuranceAfterSaleServiceAct.start(caller, new InsuranceAfterSaleServiceAct.AfterSaleServiceActParam(insured));
        Activity screen = AppHost.tap(AppHost.follow(caller), "修改保期");
        assertTrue(screen instanceof ChangeInsuranceDateAct);
        // Tapping the current band label 1-7天 opens the wheel, and band 1 is the second band, 30
        // days.
        AppHost.tap(screen, "1-7天");
        pickBand(screen, 1);
        // 30 days of PA01 cost ¥150, ¥30 was paid: ¥120 is left to pay, and asked
        assertEquals("¥120.00", shown("¥120.00"));
        AppHost.tap(screen, "去支付");
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "支付宝支付");
        assertEquals("¥120 | 去支付", shown("| 去支付"));
        AppHost.tap(screen, "¥120 | 去支付");
        // 12000 is the ¥120 left to pay, times 100.
        assertTrue(AppHost.waitFor(() -> amount(insured.getUserOrderId(), "insurance_change_amount") == 12000, 8000));
    }

    /** Surrendering the only insured applicant's insurance takes that applicant off the after-sale list. */
    @Test
    public void aSurrenderTakesTheApplicantOffTheAfterSaleList() throws Exception {
        UserOrder insured = insuredOrder();
        // The first applicant's name must be on the list before the surrender and must disappear
        // from it afterwards.
        String name = insured.getApplicantList().get(0).getApplicantName();
        Activity caller = ExpressFixture.caller();
        InsuranceAfterSaleServiceAct.start(caller, new InsuranceAfterSaleServiceAct.AfterSaleServiceActParam(insured));
        Activity screen = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), AppHost.texts().contains(name));
        AppHost.tap(screen, "我要退保");
        AppHost.tap(screen, "确定退保");
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> !AppHost.texts().contains(name), 8000));
    }

    /** The insurance after-sale from the order's detail: its insurance part loads with it, 保险售后 names the insurer, 理赔流程 opens the plan's claims guide. */
    @Test
    public void theAfterSaleScreenNamesTheInsurerAndOpensTheClaimsGuide() throws Exception {
        UserOrder insured = insuredOrder();
        // As in the purchase test, the order is set to status 5 and marked paid before its detail
        // opens.
        fx.state(insured.getUserOrderId(), "{\"order_status\":5,\"pay_info\":{\"pay_status\":1}}");
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, insured.getUserOrderId());
        Activity screen = AppHost.tap(AppHost.follow(caller), "保险售后");
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("该保险由平安保险提供"));
        Activity guide = AppHost.tap(screen, "理赔流程");
        assertTrue(guide instanceof BridgeWebViewActivity);
        // The page at the URL extra is fetched directly and read as UTF-8. It must contain the
        // plan's claims-guide title, and try-with-resources closes the stream.
        try (java.io.InputStream page = new java.net.URL(guide.getIntent().getStringExtra("URL")).openStream()) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("境外旅行险 理赔流程"));
        }
    }
}
