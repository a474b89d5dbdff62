/*
 * Drives the SF door-pickup screens under Robolectric as a user would, then checks what the
 * backend stored for the order. Each test gets its own ExpressFixture in setUp, which tearDown
 * stops. Screens open through their start methods from ExpressFixture.caller() and are reached
 * with AppHost.follow. Taps go through AppHost.tap by the exact visible text. Order state is
 * seeded with fx.state or pickup_submit and read back with order_query or fx.stored, so assertions
 * check the stored pickup, not only the screen.
 */
package com.caltarel.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.order.OrderFixture;
import com.caltarel.bean.result.visainfo.VisaProduct;
import android.view.View;
import android.view.MotionEvent;
import android.os.SystemClock;

import com.caltarel.R;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity;
import com.caltarel.ui.activity.sf.SFOrderPickUpAct;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** SF door pickups (from the order's detail of a paid order waiting for its materials): an SF door pickup booked for an order, on the booking screen and, from the unpaid order, on the pickup screen the wizard's recommended services open, and cancelled on the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class SfPickupTest {
    /**
     * One address serves three roles: the result handed back from the address list, the address in
     * pickup_submit and the body of user_address_add. Its detail_address "漕溪北路1号" is the text the
     * tests look for on screen and in the stored pickup.
     */
    private static final String ADDRESS = "{\"addressee\":\"张三\",\"mobile_phone\":\"13700137000\",\"province_code\":310000,"
            + "\"city_code\":310100,\"county_code\":310104,\"detail_address\":\"漕溪北路1号\"}";
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so each test's fixture is stopped before the
        // next one creates its own.
        fx.stop();
    }

    /** Answers the address list the screen opened with the address the user picks there. */
    private static void pickAddress(Activity screen) {
        // Must run right after the tap that opened the address list for a result. The shadow hands
        // back that pending request, and receiveResult answers it with RESULT_OK and the Address
        // under "ADDRESS_SELECTED". The list screen itself is never built.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Address address = new Gson().fromJson(ADDRESS, Address.class);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("ADDRESS_SELECTED", address));
    }

    private static boolean toast(String text) {
        // Compares only the latest toast, polling for up to 8000 ms; a matching toast already
        // replaced by a later one does not count.
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    @Test
    public void booksThePickupWithItsTimeAndStartsThePayment() throws Exception {
        UserOrder order = fx.order();
        Activity caller = ExpressFixture.caller();
        PlaceAnSfOrderActivity.start(caller, order);
        Activity screen = AppHost.follow(caller);
        // The screen's texts are the assertion message, so a failure prints what was shown
        // instead.
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("立即支付"));

        AppHost.tap(screen, "请选择上门取件地址");
        pickAddress(screen);
        assertTrue(AppHost.texts().toString(), ExpressFixture.showsPart("漕溪北路1号"));
        // Both pickers are confirmed with what they first offer; the assertions below expect the
        // type to be 顺丰标快 and the time to end in ":00".
        AppHost.tap(screen, "请选择快递类型");
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "请选择上门取件时间");
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "我已准备好邮寄资料清单中的资料");
        AppHost.tap(screen, "立即支付");
        assertTrue(ExpressFixture.shows("支付宝支付"));
        AppHost.tap(screen, "支付宝支付");
        // The tap matches the whole text, so a different price or layout of this button makes
        // AppHost.tap throw.
        AppHost.tap(screen, "¥20 | 去支付");

        // The condition is never true, so this runs the main thread for the full 2000 ms and its
        // false result is ignored; it is a fixed wait.
        AppHost.waitFor(() -> false, 2000); // the submit and the pay request go to the server
        JsonArray pickups = fx.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}").getAsJsonArray("pickup");
        assertEquals(1, pickups.size());
        JsonObject pickup = pickups.get(0).getAsJsonObject();
        assertEquals("顺丰标快", pickup.get("pickup_type").getAsString());
        assertTrue(pickup.get("pickup_time").getAsString().endsWith(":00"));
        // Payment was only started, not completed, so the stored pickup is expected to remain
        // unpaid (pay_status 0).
        assertEquals(0, pickup.get("pay_status").getAsInt());
    }

    @Test
    public void cancelsTheBookedPickupOnTheOrderDetail() throws Exception {
        UserOrder order = fx.order();
        String query = "{\"user_order_id\":" + order.getUserOrderId() + "}";
        // Status 4 with pay_status 1 puts the order in the paid, waiting-for-materials state where
        // the detail offers the pickup actions.
        fx.state(order.getUserOrderId(), "{\"order_status\":4,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}}");
        // The pickup time is tomorrow's ISO date (LocalDate.toString) followed by " 10:00:00".
        fx.post("app/user/pickup_submit", "{\"user_order_id\":" + order.getUserOrderId() + ",\"pickup_type\":\"顺丰标快\",\"pickup_time\":\""
                + java.time.LocalDate.now().plusDays(1) + " 10:00:00\",\"address\":" + ADDRESS + "}");
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        Activity detail = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("取消上门取件"));
        AppHost.tap(detail, "取消上门取件");
        // AppHost.tap returns the screen reached after following any started activity, so the
        // check below sees whatever is current after confirming.
        detail = AppHost.tap(detail, "确定");
        assertTrue(AppHost.waitFor(() -> {
            try {
                // An exception counts as not yet, so a missing pickup array or failed request
                // keeps the poll going; status 0 is what this test takes as cancelled.
                return fx.post("app/user/order_query", query).getAsJsonArray("pickup").get(0).getAsJsonObject().get("status").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        // the detail stays, its pickup cancelled
        assertTrue(detail instanceof OrderDetailActivity && !detail.isFinishing());
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("已取消"));
        // Waited for rather than asserted at once, since the button may disappear only after the
        // detail refreshes.
        assertTrue(AppHost.waitFor(() -> !AppHost.texts().contains("取消上门取件"), 8000));
    }

    @Test
    public void aCompletedPickupIsNotShownAsNotYetMailed() throws Exception {
        UserOrder order = fx.order();
        fx.state(order.getUserOrderId(), "{\"order_status\":4,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}}");
        fx.post("app/user/pickup_submit", "{\"user_order_id\":" + order.getUserOrderId() + ",\"pickup_type\":\"顺丰标快\",\"pickup_time\":\""
                + java.time.LocalDate.now().plusDays(1) + " 10:00:00\",\"address\":" + ADDRESS + "}");
        // the courier has collected the materials
        JsonArray pickups = fx.stored(order.getUserOrderId()).getAsJsonArray("pickup");
        // The stored pickups are edited in place and the whole array is written back through
        // fx.state, so status 3 is the only change.
        pickups.get(0).getAsJsonObject().addProperty("status", 3);
        fx.state(order.getUserOrderId(), "{\"pickup\":" + pickups + "}");
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("已支付"));
        assertTrue(AppHost.texts().toString(), !AppHost.texts().contains("尚未邮寄"));
    }

    @Test
    public void payingWithoutAnAddressShowsTheScreensMessage() throws Exception {
        Activity caller = ExpressFixture.caller();
        PlaceAnSfOrderActivity.start(caller, fx.order());
        AppHost.follow(caller);
        assertTrue(ExpressFixture.shows("立即支付"));
        // AppHost.tap searches every window on screen; the activity passed is only where following
        // starts, so the caller works here.
        AppHost.tap(caller, "立即支付");
        assertTrue(toast("请选择顺丰上门取件地址"));
    }

    /** A call of the form page's script into the app, through the bridge's JavaScript interface. */
    private static void pageCalls(View form, String handler) throws Exception {
        // The cast requires the form view to be a WebView; the object registered as
        // "__nativeBridge" is what the page's script calls into.
        Object nativeSide = shadowOf((android.webkit.WebView) form).getJavascriptInterface("__nativeBridge");
        java.lang.reflect.Method send = nativeSide.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets the reflective call through even if the interface's class is not
        // public.
        send.setAccessible(true);
        // Only submitAction carries data ("2"); every call uses the same callback id "js_1", then
        // 100 ms of main-thread time lets the handler run.
        send.invoke(nativeSide, handler, handler.equals("submitAction") ? "2" : "", "js_1");
        AppHost.idle(100);
    }

    @Test
    public void choosesThePickupInTheWizardsRecommendedServices() throws Exception {
        // a product that mails the passport, with neither interview nor delivery: ordered from its detail
        Activity caller = ExpressFixture.caller();
        VisaDetailActivity.start(caller, new Gson().fromJson(fx.post("app/visa_product_query", "{\"visa_product_id\":1102}"), VisaProduct.class));
        Activity detail = AppHost.follow(caller);
        OrderFixture.pickDay(OrderFixture.next(AppHost.tap(detail, "立即办理"), NewSelectDateAct.class), 40);
        OrderFixture.addApplicant(detail, "张三");
        AppHost.tap(detail, "选择身份");
        AppHost.tap(detail, "在职人员");
        Activity order = OrderFixture.next(AppHost.tap(detail, "下一步"), BeforeOrderDetailActivity.class);
        // Takes the first order in the brief list as the one just created; its id is used at the
        // end to read the stored pickup.
        int id = fx.post("app/user/order_brief_query", "{}").getAsJsonArray("user_order").get(0).getAsJsonObject().get("user_order_id").getAsInt();
        // Added on the server so the address list opened later has the entry tapped there.
        fx.post("app/user/user_address_add", ADDRESS);
        // the applicant's form, signed on its page
        Activity wizard = AppHost.tap(order, "去填写");
        AppHost.tap(wizard, "张三");
        assertTrue(AppHost.waitFor(() -> AppHost.find("张三的申请表") != null, 8000));
        View form = wizard.findViewById(R.id.applicant_form_webview);
        pageCalls(form, "userSignature");
        Activity sign = AppHost.follow(wizard);
        View pad = sign.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // One stroke, down at (20,20), through (170,100), up 200 ms later, gives the pad a drawing
        // to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 170, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 170, 100, 0));
        AppHost.tap(sign, "保存");
        assertTrue(toast("保存成功"));
        // Lets the delayed work after saving run before the result is handed back.
        AppHost.idle(1100);
        // The host does not pass results between activities: the wizard's pending request is
        // answered with the signing screen's own result code and intent.
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        AppHost.idle(600);
        pageCalls(form, "submitAction");
        pageCalls(form, "popBack");
        assertTrue(ExpressFixture.shows("修改申请表"));
        // the last form done: the wizard offers the recommended services
        AppHost.tap(wizard, "下一步");
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("推荐服务"));
        Activity screen = AppHost.tap(wizard, "顺丰上门取件");
        assertTrue(screen instanceof SFOrderPickUpAct);
        // Confirming before an address is chosen must only raise the address toast.
        AppHost.tap(screen, "确定");
        assertTrue(toast("请选择顺丰上门取件地址"));
        Activity list = AppHost.tap(screen, "请选择上门取件地址");
        AppHost.tap(list, "上海市-上海市-徐汇区-漕溪北路1号");
        // Hands the list's chosen address back to the pickup screen, as at 186.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(ExpressFixture.showsPart("漕溪北路1号"));
        AppHost.tap(screen, "请选择快递类型");
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "我已确认上门取件时间");
        AppHost.tap(screen, "请选择上门取件时间"); // the time field, by the hint it shows while empty
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "确定可备齐");
        // The pickup screen finishing is the sign the booking went through; the stored pickup is
        // read only after that.
        assertTrue(AppHost.waitFor(() -> screen.isFinishing(), 8000));
        JsonObject pickup = fx.stored(id).getAsJsonArray("pickup").get(0).getAsJsonObject();
        assertEquals("漕溪北路1号", pickup.getAsJsonObject("address").get("detail_address").getAsString());
        assertEquals("顺丰标快", pickup.get("pickup_type").getAsString());
        assertTrue(pickup.get("pickup_time").getAsString().endsWith(":00"));
    }
}
