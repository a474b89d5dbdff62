/*
 * Tests the materials-mailing part of a paid order's detail. setUp builds an order, posts a
 * supplier update and sets the order to a paid status, so each test starts from the same detail.
 * checklist() opens the detail and taps into the list of materials; the tests go on from there to
 * mail the list, register a parcel, open the SF pickup screen or check the refresh. The helpers
 * search views across all open windows, so fields in dialogs are reached as well as those in
 * activities.
 */
package com.caltarel.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.ExpressDataListDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity;
import com.caltarel.ui.view.RefreshImageView;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Mailing materials, from the order's detail (a paid order waiting for its materials): what to mail, the list sent to the
 * user's mailbox (from the list and from the SF pickup screen), and the parcel mailed by the user with its courier and number.
 */
@RunWith(RobolectricTestRunner.class)
public class MailingChecklistTest {
    private ExpressFixture fx;
    /**
     * Created in setUp and used by the helpers and assertions of each test.
     */
    private UserOrder order;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
        order = fx.order();
        // The supplier update and the status change are both made before any screen reads the
        // order.
        fx.post("app/user/order_supplier_update", "{\"user_order_id\":" + order.getUserOrderId() + "}");
        fx.state(order.getUserOrderId(), "{\"order_status\":4,\"pay_info\":{\"pay_status\":1,\"payment_desc\":\"已支付\"}}");
    }

    @After
    public void tearDown() {
        // Sticky events stay on the default EventBus until removed, so they are cleared after each
        // test rather than left for the next.
        EventBus.getDefault().removeAllStickyEvents();
        fx.stop();
    }

    private static View top(int id) {
        List<View> windows = AppHost.windows();
        // Windows are searched from last to first, so a view in a later window is preferred; only
        // views that are shown count.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        // A miss fails with every text on screen in the message.
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
    }

    private static boolean toast(String text) {
        // Polls for up to 8000 ms until the latest toast's text equals the given text exactly.
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    /** The order's detail, its materials module's 查看详情: the list of what to mail. */
    private Activity checklist() {
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        Activity detail = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("查看详情"));
        Activity list = AppHost.tap(detail, "查看详情");
        assertTrue(list instanceof ExpressDataListDetailActivity);
        assertTrue(AppHost.texts().toString(), ExpressFixture.showsPart("护照原件"));
        return list;
    }

    /**
     * Opens the mail dialog, fills its address field found across windows, and sends; the caller
     * asserts the resulting toast.
     */
    private static void sendTo(Activity screen, String email) {
        AppHost.tap(screen, "发送资料到邮箱");
        ((EditText) top(R.id.email_address)).setText(email);
        AppHost.tap(screen, "发送");
    }

    @Test
    public void registersTheCourierAndTrackingNumberOfTheParcel() throws Exception {
        // A submit before any courier is chosen must be refused with a toast; a courier is
        // confirmed and a number entered afterwards.
        Activity screen = AppHost.tap(checklist(), "自行邮寄");
        AppHost.tap(screen, "提交");
        assertTrue(toast("请选择快递公司"));
        AppHost.tap(screen, "快递公司");
        AppHost.tap(screen, "确定");
        ((EditText) top(R.id.express_num_edit)).setText("YT9876543210");
        AppHost.tap(screen, "提交");
        assertTrue(toast("快递信息提交成功"));
        // The number must reach the stored order as the tracking_number of the first
        // supplier_express entry.
        assertEquals("YT9876543210", fx.stored(order.getUserOrderId()).getAsJsonArray("supplier_express").get(0)
                .getAsJsonObject().get("tracking_number").getAsString());
    }

    @Test
    public void sendsTheChecklistToTheMailbox() throws Exception {
        sendTo(checklist(), "zhangsan@example.com");
        assertTrue(toast("邮件已发送"));
    }

    @Test
    public void theSfPickupScreenSendsTheChecklistToo() throws Exception {
        // SF pickup must be offered from the same list and must also show the mailing checklist.
        Activity pickup = AppHost.tap(checklist(), "顺丰上门取资料");
        assertTrue(pickup instanceof PlaceAnSfOrderActivity);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("邮寄资料清单"));
        sendTo(pickup, "zhangsan@example.com");
        assertTrue(toast("邮件已发送"));
    }

    /** The applicant renamed on the server shows under the materials module once the detail is pulled to refresh. */
    @Test
    public void aRefreshShowsTheApplicantsAsTheyNowAre() throws Exception {
        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, order.getUserOrderId());
        Activity detail = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("查看详情"));
        assertTrue(mailListShows(detail, "张三"));
        // Only the first applicant is renamed, and it is written back as the sole element of the
        // applicant array.
        JsonObject applicant = fx.stored(order.getUserOrderId()).getAsJsonArray("applicant").get(0).getAsJsonObject();
        applicant.addProperty("applicant_name", "李四");
        fx.state(order.getUserOrderId(), "{\"applicant\":[" + applicant + "]}");
        ((RefreshImageView) detail.findViewById(R.id.order_detail_refresh_iv)).startRefresh();
        assertTrue(AppHost.waitFor(() -> mailListShows(detail, "李四"), 8000));
    }

    private static boolean mailListShows(Activity detail, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only inside the mail data list, matching views by their text.
        detail.findViewById(R.id.mail_data_list).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aMalformedAddressIsRefusedBeforeSending() throws Exception {
        // An address with no domain part must be refused with a toast instead of being sent.
        sendTo(checklist(), "zhangsan");
        assertTrue(toast("请输入正确的邮箱地址"));
    }
}
