/*
 * Each test starts the backend and the first-start state, and has a logged-in Customer place an
 * order. It then sets that order's outside state on the backend before launching the app to its
 * main screen. The order card on the home tab is checked and tapped, and the result is read from
 * the intent it started, the payment screen it opened, or the mailing address shown.
 */
package com.caltarel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.order.FeePayableActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendServer;

/** Acting on an ongoing order from its card on the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeOrderTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = StartChainTest.backend();
        StartChainTest.afterFirstStart();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void unpaidOrdersCardOpensTheOrderToPay() throws Exception {
        Customer customer = new Customer(backend);
        int orderId = customer.order().getUserOrderId();
        // The state is set before launch, so the home card shows it on its first load.
        customer.state(orderId, "{\"order_status\":3}");
        StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本-旅游签证") && AppHost.texts().contains("张三"), 5000));
        AppHost.find("立即支付").performClick();
        // The click's intent is inspected without running it, checking its target class and that
        // mUserOrderId carries this order's id.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getIntExtra("mUserOrderId", 0));
    }

    @Test
    public void priceDifferenceCardOpensItsPayment() throws Exception {
        Customer customer = new Customer(backend);
        int orderId = customer.order().getUserOrderId();
        // Adds an unpaid price difference whose item, 加急费, the payment screen must then list.
        customer.state(orderId, "{\"order_status\":5,\"unpaid_price_diff\":{\"id\":77,\"item\":\"加急费\",\"diff_fee\":5000}}");
        Activity main = StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本-旅游签证") && AppHost.texts().contains("待支付"), 5000));
        assertTrue(AppHost.tap(main, "待支付") instanceof FeePayableActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().stream().anyMatch(t -> t.contains("加急费")), 5000));
    }

    @Test
    public void paidOrdersCardMailsItsMaterials() throws Exception {
        Customer customer = new Customer(backend);
        int orderId = customer.order().getUserOrderId();
        customer.state(orderId, "{\"order_status\":4}");
        // The addressee is read from the backend's own answer, so the final check matches whatever
        // address it assigns.
        String addressee = customer.post("app/user/order_supplier_update", "{\"user_order_id\":" + orderId + "}")
                .getAsJsonObject("supplier_address").get("addressee").getAsString();
        Activity main = StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("寄送资料"), 5000));
        // Matches a label such as 预计出签 3月15日, and on failure the message lists every text on
        // screen.
        assertTrue(AppHost.texts().toString(), AppHost.texts().stream().anyMatch(t -> t.matches("预计出签 \\d+月\\d+日")));
        AppHost.tap(main, "寄送资料");
        // The option's text has a line break between its two lines, and the tap must match it
        // exactly.
        AppHost.tap(main, "自行邮寄\n需补充快递单号");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(addressee), 5000));
    }
}
