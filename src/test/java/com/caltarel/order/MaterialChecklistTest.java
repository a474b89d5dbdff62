package com.caltarel.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The wizard's first step lists the applicant's materials, each waiting for upload and none counted done, and opens one when tapped. */
@RunWith(RobolectricTestRunner.class)
public class MaterialChecklistTest {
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
    public void listsEachMaterialAndOpensTheOneTapped() throws Exception {
        UserOrder order = fixture.order();
        Activity wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("资料清单"));
        assertTrue(AppHost.texts().containsAll(Arrays.asList("护照首页", "身份证", "在职证明", "银行流水")));
        assertTrue(Collections.frequency(AppHost.texts(), "待上传") >= 4);
        // nothing uploaded yet: none of the required materials counts as done
        assertTrue(AppHost.texts().toString(), AppHost.texts().stream().anyMatch(t -> t.startsWith("必备资料（0/")));

        AppHost.tap(wizard, "在职证明");
        // the material's own upload page, with the product's note on it
        assertTrue(OrderFixture.shows("加盖公章"));
    }
}
