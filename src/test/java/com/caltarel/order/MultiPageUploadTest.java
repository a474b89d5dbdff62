/*
 * Tests the bank statement, a multi-page material, through the life of one page. A page picked
 * from the gallery goes to the multi-photo selection screen and is uploaded from there. A retake
 * through the large viewer must replace that page, and a delete from the same viewer must empty
 * the list. Each step is checked against the server's stored upload array, polled by uploaded
 * until it matches or 8 s pass. The steps depend on each other: the retake compares against the
 * first upload's URL, and the delete needs the retaken page.
 */
package com.caltarel.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.dataupload.MultiPhotoSelectedActivity;
import com.caltarel.ui.activity.imageshow.MultiBigImageActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

/** A page of a multi-page material picked on the camera screen and uploaded; the page viewed large, retaken, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class MultiPageUploadTest {
    private OrderFixture fixture;
    private UserOrder order;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
        order = fixture.order();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Same walk as in the single-page test, fixed to the first applicant's 银行流水 material; it fails
     * the test when that material is missing.
     */
    private JsonArray uploads() throws Exception {
        JsonObject query = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}");
        for (JsonElement m : query.getAsJsonArray("applicant").get(0).getAsJsonObject().getAsJsonObject("material").getAsJsonArray("material_required"))
            if (m.getAsJsonObject().get("elec_name").getAsString().equals("银行流水")) return m.getAsJsonObject().getAsJsonArray("upload");
        throw new AssertionError("no bank statement material");
    }

    /** Waits until the server's pictures of the bank statement are as given. */
    private boolean uploaded(Predicate<JsonArray> expected) {
        // Polls the server until the predicate holds, giving up after 8000 ms and returning false.
        return AppHost.waitFor(() -> {
            try {
                return expected.test(uploads());
            } catch (Exception e) {
                // The query's checked exception cannot leave the lambda as is, so it is rethrown
                // unchecked and fails the poll.
                throw new RuntimeException(e);
            }
        }, 8000);
    }

    private static String url(JsonArray uploads) {
        // Reads the first page's URL; this throws when the array is empty, so call it only after a
        // size check.
        return uploads.get(0).getAsJsonObject().get("url").getAsString();
    }

    /** Taps the first picture of the page, which opens it large. */
    private static Activity viewFirst(Activity wizard) {
        AppHost.idle(100);
        // The icon search goes top window first and depth-first through visible views, so the
        // first 查看照片 found is the first page's picture.
        Activity big = OrderFixture.tapIcon(wizard, "查看照片");
        assertTrue(big instanceof MultiBigImageActivity);
        return big;
    }

    @Test
    public void uploadsAPageRetakesItThenDeletesIt() throws Exception {
        Activity wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("银行流水"));
        AppHost.tap(wizard, "银行流水");
        AppHost.idle(600); // the page lays out its pictures 500 ms after it opens
        assertTrue(OrderFixture.shows("拍照上传"));
        Activity camera = OrderFixture.tapIcon(wizard, "拍照上传");
        Activity selected = OrderFixture.pickFromGallery(camera, OrderFixture.picture("statement.png", 600, 800));
        assertTrue(selected instanceof MultiPhotoSelectedActivity);
        // 1/1 means the one picture picked is shown as the first of one.
        assertTrue(OrderFixture.shows("1/1"));
        AppHost.tap(selected, "确定");
        assertTrue(uploaded(u -> u.size() == 1));
        // Kept so that the retake can be told apart from the original upload.
        String first = url(uploads());

        RecyclerView pages = wizard.findViewById(R.id.imageShowMultiData);
        assertTrue(AppHost.waitFor(() -> pages.getAdapter().getItemCount() == 2, 8000)); // the page and the add cell
        // Tapping 重拍 in the large viewer leads back to the camera screen, which is then used like
        // the first time.
        camera = AppHost.tap(viewFirst(wizard), "重拍");
        // An 800×600 picture, landscape unlike the first one.
        Activity handle = OrderFixture.pickFromGallery(camera, OrderFixture.picture("statement2.png", 800, 600));
        OrderFixture.save(handle, camera);
        // Still one page but with a new URL: the retake replaced the page instead of adding a
        // second one.
        assertTrue(uploaded(u -> u.size() == 1 && !url(u).equals(first)));

        Activity big = viewFirst(wizard);
        // Two taps on 删除 are made before the list is expected to be empty; the wait below allows
        // for the server round trip.
        AppHost.tap(big, "删除");
        AppHost.tap(big, "删除");
        assertTrue(uploaded(u -> u.size() == 0));
    }
}
