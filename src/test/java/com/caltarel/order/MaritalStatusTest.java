/*
 * Covers both answers to the marital-status question on the checklist of a product-1002 order.
 * Choosing unmarried and submitting is polled against the order query until marital_status is set,
 * and it must then read 1. Choosing married leads to the camera screen, where a generated 800×600
 * picture is saved. After the success toast, the query must show marital_status 2 and exactly one
 * upload on the 婚姻证明 material.
 */
package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The applicant's marital status, given on the marriage-proof page of the checklist, is kept with the proof it needs. */
@RunWith(RobolectricTestRunner.class)
public class MaritalStatusTest {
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
    public void anUnmarriedApplicantNeedsNoProof() throws Exception {
        // The order's checklist is asserted to list 婚姻证明 before it is tapped, so a product without
        // that material fails early.
        UserOrder order = fixture.order(1002);
        Activity wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("婚姻证明"));
        AppHost.tap(wizard, "婚姻证明");
        assertTrue(OrderFixture.shows("未婚"));
        AppHost.tap(wizard, "未婚");
        AppHost.tap(wizard, "提交");
        JsonObject[] applicant = new JsonObject[1];
        assertTrue(AppHost.waitFor(() -> {
            try {
                applicant[0] = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                        .getAsJsonArray("applicant").get(0).getAsJsonObject();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The has() check covers polls made before the submission lands, while the field may
            // be absent. The > 0 test treats 0 as not yet set.
            return applicant[0].has("marital_status") && applicant[0].get("marital_status").getAsInt() > 0;
        }, 8000));
        assertEquals(1, applicant[0].get("marital_status").getAsInt());
    }

    @Test
    public void aMarriedApplicantUploadsTheProof() throws Exception {
        UserOrder order = fixture.order(1002);
        Activity wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("婚姻证明"));
        AppHost.tap(wizard, "婚姻证明");
        assertTrue(OrderFixture.shows("已婚"));
        AppHost.tap(wizard, "已婚");
        Activity camera = OrderFixture.tapIcon(wizard, "拍照上传");
        OrderFixture.save(OrderFixture.pickFromGallery(camera, OrderFixture.picture("marriage.png", 800, 600)), camera);
        // String.valueOf turns a null toast text, from before any toast is shown, into "null", so
        // the comparison fails and polling goes on.
        assertTrue(AppHost.waitFor(() -> "提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000));
        JsonObject applicant = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                .getAsJsonArray("applicant").get(0).getAsJsonObject();
        assertEquals(2, applicant.get("marital_status").getAsInt());
        boolean proofKept = false;
        // If the material appears more than once, the last match decides. If it is absent,
        // proofKept stays false and the assertion fails.
        for (JsonElement m : applicant.getAsJsonObject("material").getAsJsonArray("material_required"))
            if (m.getAsJsonObject().get("elec_name").getAsString().equals("婚姻证明"))
                proofKept = m.getAsJsonObject().getAsJsonArray("upload").size() == 1;
        assertTrue(proofKept);
    }
}
