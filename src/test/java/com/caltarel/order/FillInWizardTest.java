/*
 * Checks that opening an order's checklist through the fixture lands on ManageInfoActivity and
 * lists the fixture order's applicant, 张三.
 */
package com.caltarel.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fill-in wizard opens on the material checklist, one row per applicant of the order. */
@RunWith(RobolectricTestRunner.class)
public class FillInWizardTest {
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
    public void opensOnTheChecklistOfTheOrdersApplicants() throws Exception {
        UserOrder order = fixture.order();
        Activity screen = fixture.checklist(order);
        assertTrue(screen instanceof ManageInfoActivity);
        // The screen's current texts serve as the failure message, so a missing name reports what
        // was actually shown.
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("张三"));
    }
}
