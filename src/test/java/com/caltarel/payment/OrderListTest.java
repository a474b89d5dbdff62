package com.caltarel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.factory.MainFragmentFactory;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Browse my orders on the orders tab and open one. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private PaymentFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PaymentFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private static String row(UserOrder o) {
        return o.getCountry() + " " + o.getDisplayProductName();
    }

    @Test
    public void listsEachOfThreeOrdersOnceAndOpensOne() throws Exception {
        UserOrder unpaid = fixture.submitted();
        List<String> rows = List.of(row(unpaid), row(fixture.order(2001)), row(fixture.order(1101)));
        // an earlier test's main screen is gone, as it would be before the app starts again
        MainFragmentFactory.Companion.getInstance().clear();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = AppHost.tap(main, "订单");
        PaymentFixture.expect(() -> AppHost.texts().containsAll(rows), "the three orders");
        assertTrue(PaymentFixture.showsPart("待支付"));
        AppHost.waitFor(() -> false, 1500); // the list asks for the page after its last row: none, so it ends
        for (String r : rows) assertEquals(r, 1, Collections.frequency(AppHost.texts(), r));
        assertTrue(AppHost.tap(main, row(unpaid)) instanceof OrderDetailActivity);
    }
}
