package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.dataupload.PhotoCheckActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * J35 the ID-card material: a photographed card goes to the OCR stand-in, which recognises nothing, so the
 * app's own check (every front field must be read) asks for a clearer photo and nothing is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {
    private OrderFixture fixture;
    private UserOrder order;
    private Activity wizard;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
        order = fixture.order();
        Activity caller = OrderFixture.caller();
        ManageInfoActivity.openWithProductNoApplicant(caller, order, new ArrayList<>(), fixture.product(order.getVisaProductId()));
        wizard = AppHost.follow(caller);
        assertTrue(OrderFixture.shows("身份证"));
        AppHost.tap(wizard, "身份证");
        assertTrue(OrderFixture.shows("暂无身份证"));
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private JsonArray idCardUploads() throws Exception {
        JsonObject query = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}");
        for (JsonElement m : query.getAsJsonArray("applicant").get(0).getAsJsonObject().getAsJsonObject("material").getAsJsonArray("material_required"))
            if (m.getAsJsonObject().get("elec_name").getAsString().equals("身份证")) return m.getAsJsonObject().getAsJsonArray("upload");
        throw new AssertionError("no ID-card material");
    }

    @Test
    public void anUnrecognisedCardPhotoIsAskedAgain() throws Exception {
        wizard.findViewById(R.id.takeIdCardFrontBtn).findViewById(R.id.take_photo).performClick();
        Activity camera = AppHost.follow(wizard);
        Activity check = OrderFixture.pickFromGallery(camera, OrderFixture.picture("front.png", 856, 540));
        assertTrue(check instanceof PhotoCheckActivity);
        assertTrue(OrderFixture.shows("证件照片不清晰，请重新拍摄"));
        assertEquals(0, idCardUploads().size());
    }
}
