/*
 * Tests uploading a single photo for a one-page material. Each test starts from a fresh backend, a
 * signed-in user and a new order for product 1001, with the fill-in wizard open on its checklist.
 * The test taps the 在职证明 material and opens the camera screen through its upload icon. It hands a
 * generated picture back as the gallery's result, then saves it on the picture screen, which
 * passes the result back to the camera screen. It then checks the toast, the server's stored
 * upload and the checklist's count and tile.
 */
package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.CameraActivity;
import com.caltarel.ui.activity.dataupload.DataUploadHandleActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A one-page material's photo, picked from the gallery on the app's camera screen, saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MaterialUploadTest {
    /**
     * Owns the backend server started for this test; tearDown stops it.
     */
    private OrderFixture fixture;
    private UserOrder order;
    private Activity wizard;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
        order = fixture.order();
        // The screen the checklist opened on; the material taps and the camera icon are looked up
        // from it.
        wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("在职证明"));
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** The uploads the server keeps for the order's applicant's material of this name. */
    private JsonArray uploads(String material) throws Exception {
        // Queries the server anew on every call, so a test sees the stored state after the app's
        // upload rather than anything cached.
        JsonObject query = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}");
        // Only the first applicant is searched, and names are matched exactly; the first matching
        // material's upload array is returned.
        for (JsonElement m : query.getAsJsonArray("applicant").get(0).getAsJsonObject().getAsJsonObject("material").getAsJsonArray("material_required"))
            if (m.getAsJsonObject().get("elec_name").getAsString().equals(material)) return m.getAsJsonObject().getAsJsonArray("upload");
        throw new AssertionError("no material " + material);
    }

    @Test
    public void uploadsAOnePagePhotoPickedFromTheGallery() throws Exception {
        AppHost.tap(wizard, "在职证明");
        assertTrue(OrderFixture.shows("加盖公章"));
        Activity camera = OrderFixture.tapIcon(wizard, "拍照上传");
        assertTrue(camera instanceof CameraActivity);

        // A 600×800 light-grey PNG written to the app's cache directory; because its type is not
        // PHOTO, save taps the crop confirmation first.
        Activity handle = OrderFixture.pickFromGallery(camera, OrderFixture.picture("proof.png", 600, 800));
        assertTrue(handle instanceof DataUploadHandleActivity);
        OrderFixture.save(handle, camera);

        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("上传成功"), 8000));
        JsonArray uploads = uploads("在职证明");
        assertEquals(1, uploads.size());
        // The picked file was a PNG, and this checks that the stored name ends in .jpg.
        assertTrue(uploads.get(0).getAsJsonObject().get("url").getAsString().endsWith(".jpg"));
        // back on the checklist, the count and the material's tile show the upload at once
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> AppHost.texts().stream().anyMatch(t -> t.startsWith("必备资料（1/")), 8000));
        // lastIndexOf picks the name's final occurrence in the screen texts, which this test takes
        // to be the checklist tile.
        int tile = AppHost.texts().lastIndexOf("在职证明");
        // Assumes the tile's status text comes straight after its name in the texts order; a tile
        // still showing 待上传 there fails.
        assertTrue(AppHost.texts().toString(), !"待上传".equals(AppHost.texts().get(tile + 1)));
    }
}
