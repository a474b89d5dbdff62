/*
 * Drives the cancel flow of an unpaid order under Robolectric. The detail screen's menu opens the
 * cancel dialog. Confirming with no reason chosen is refused with a toast, and the stored status
 * stays 1. Confirming after picking a reason is then polled against the fixture until the status
 * reads 0.
 */
package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cancel an unpaid order from its detail screen's menu, giving a reason. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {
    /**
     * Created anew before each test and stopped after it; every order, screen and query in the
     * test goes through this instance.
     */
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
    public void cancelsWithTheChosenReasonAndRefusesWithoutOne() throws Exception {
        UserOrder order = fixture.order();
        Activity screen = AppHost.tap(OrderFixture.detail(order), "更多");
        AppHost.idle(200);
        screen = AppHost.tap(screen, "取消订单");
        assertTrue(OrderFixture.shows("请选择取消原因"));

        // no reason chosen: the dialog stays and says why
        screen = AppHost.tap(screen, "确认取消");
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // Queried straight after the refused confirm, so a status still at 1 shows the order was
        // not cancelled.
        assertEquals(1, fixture.query(order.getUserOrderId()).getOrderStatus());

        screen = AppHost.tap(screen, "行程有变，暂不出行");
        screen = AppHost.tap(screen, "确认取消");
        // A one-slot array lets the polling lambda keep its latest result. The checked exception
        // from query is rewrapped because the predicate cannot throw it.
        UserOrder[] now = new UserOrder[1];
        assertTrue(AppHost.waitFor(() -> {
            try {
                now[0] = fixture.query(order.getUserOrderId());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return now[0].getOrderStatus() == 0;
        }, 8000));
    }
}
