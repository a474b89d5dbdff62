/*
 * Tests order placement through the app's screens and an order opening on its earliest date. In
 * the first test, the product detail is opened with product 1001 as queried from the server. A
 * date 40 days ahead is picked on the date screen and an applicant is added. 下一步 must place
 * nothing until an identity is chosen, which is checked through the server's order list. In the
 * second test, an order made directly on the server is submitted and its detail screen is opened.
 * The title appears, and the overdue notice must not show within 3 s.
 */
package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From a product's detail, pick a travel date, add an applicant, give their identity and place the order; the earliest date is one the app accepts. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void placesAnOrderForTheDateAndApplicantChosen() throws Exception {
        Activity caller = OrderFixture.caller();
        VisaDetailActivity.start(caller, fixture.product(1001));
        // follow returns the activity the caller started, here the product detail.
        Activity detail = AppHost.follow(caller);
        assertTrue(OrderFixture.shows("立即办理"));
        // next waits up to 8 s for the date screen, and pickDay calls its adapter's onDayClick
        // with the day 40 days from today.
        OrderFixture.pickDay(OrderFixture.next(AppHost.tap(detail, "立即办理"), NewSelectDateAct.class), 40);
        assertTrue(OrderFixture.shows("添加申请人"));

        OrderFixture.addApplicant(detail, "李四");
        assertTrue(OrderFixture.shows("（尚未选择身份类型）"));

        // no identity yet: the order is not placed
        AppHost.tap(detail, "下一步");
        // The predicate is always false, so this is a fixed 500 ms pause that gives any request
        // time to reach the server.
        AppHost.waitFor(() -> false, 500);
        // The user's order list on the fresh backend is still empty, so nothing was placed.
        assertEquals(0, fixture.post("app/user/order_brief_query", "{}").getAsJsonArray("user_order").size());

        AppHost.tap(detail, "选择身份");
        AppHost.tap(detail, "在职人员");
        Activity order = OrderFixture.next(AppHost.tap(detail, "下一步"), BeforeOrderDetailActivity.class);
        assertTrue(order instanceof BeforeOrderDetailActivity);
        // get(0) is the order just placed, since the list was empty before this step.
        JsonObject placed = fixture.post("app/user/order_brief_query", "{}").getAsJsonArray("user_order").get(0).getAsJsonObject();
        assertEquals("李四", placed.getAsJsonArray("applicant").get(0).getAsJsonObject().get("applicant_name").getAsString());
        // Each dash in the server's depart_date is turned into a slash to match the screen's
        // format.
        assertTrue(OrderFixture.shows(placed.get("depart_date").getAsString().replace('-', '/')));
    }

    @Test
    public void anOrderOnTheEarliestDateOfferedOpensWithoutTheOverdueNotice() throws Exception {
        // placed with no date of its own: the server gives it the product's earliest departure
        int id = fixture.order().getUserOrderId();
        // Submitting moves the order on before its detail screen is opened with need_pickup set to
        // 1.
        fixture.post("app/user/order_submit", "{\"user_order_id\":" + id + ",\"need_pickup\":1}");
        Activity caller = OrderFixture.caller();
        OrderDetailActivity.start(caller, id);
        AppHost.follow(caller);
        // Waiting for the title first makes sure the screen has loaded before the negative check.
        assertTrue(OrderFixture.shows("日本 日本单次旅游签证"));
        // The whole 3 s window passes without the overdue notice appearing.
        assertFalse(AppHost.waitFor(() -> AppHost.texts().toString().contains("您的出发日期已过期"), 3000));
    }
}
