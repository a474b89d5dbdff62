/*
 * Exercises the visa photo page of an order's checklist; setUp opens that page before every test.
 * Generated pictures enter in two ways. One route goes through the camera screen's album to the
 * check screen: a 413×531 picture passes on to the assessment screen and is submitted, while a
 * 200×300 one is refused. The other route takes the page's upload-existing path, where the
 * picker's result is injected by hand. Each outcome is judged from the first applicant's
 * dest_photo in a fresh order query: a .jpg name when stored, empty when not.
 */
package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.dataupload.DataUploadHandleActivity;
import com.caltarel.ui.activity.dataupload.IdPhotoCheckActivity;
import com.caltarel.ui.activity.dataupload.TakenEnvironmentalAssessmentActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The applicant's visa photo on the checklist's photo page: checked by the server and submitted, or an existing one uploaded as it is. */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoTest {
    private OrderFixture fixture;
    private UserOrder order;
    private Activity wizard;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
        order = fixture.order();
        wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("照片"));
        AppHost.tap(wizard, "照片");
        // Waiting for the size text confirms that the photo page itself, not just the checklist,
        // is showing before any test taps on it.
        assertTrue(OrderFixture.shows("35 x 45 mm"));
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** Takes the page's camera button, picks this picture from the camera screen's album and sends it to the check. */
    private Activity check(File picture) {
        Activity check = OrderFixture.pickFromGallery(AppHost.tap(wizard, "智能拍照"), picture);
        assertTrue(check instanceof IdPhotoCheckActivity);
        // Tapping 使用照片 sends the picture on. The check screen itself is returned so callers can
        // follow on from it or inspect its state.
        AppHost.tap(check, "使用照片");
        return check;
    }

    private JsonObject idPhoto() throws Exception {
        // A fresh query on every call, so the result reflects what the backend holds at that
        // moment.
        return fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                .getAsJsonArray("applicant").get(0).getAsJsonObject().getAsJsonObject("id_photo");
    }

    @Test
    public void submitsAPhotoThatPassesTheCheck() throws Exception {
        // 413×531 is the minimum that the too-small message names, so this picture sits exactly at
        // the limit and is expected to pass.
        Activity assessment = OrderFixture.next(check(OrderFixture.picture("me.png", 413, 531)), TakenEnvironmentalAssessmentActivity.class);
        assertTrue(assessment instanceof TakenEnvironmentalAssessmentActivity);
        // The assessment image is filled in later, so the test waits for its drawable before
        // reading the error layout's visibility.
        assertTrue(AppHost.waitFor(() -> ((ImageView) assessment.findViewById(R.id.taken_environmental_assessment_image)).getDrawable() != null, 8000));
        assertEquals(View.GONE, assessment.findViewById(R.id.error_layout).getVisibility());
        AppHost.tap(assessment, "提交");
        AppHost.tap(assessment, "保存提交");

        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("上传成功"), 8000));
        assertTrue(idPhoto().get("dest_photo").getAsString().endsWith(".jpg"));
    }

    @Test
    public void aPhotoTooSmallForTheRuleIsTurnedDown() throws Exception {
        Activity check = check(OrderFixture.picture("small.png", 200, 300));
        // 200×300 falls below 413×531 in both dimensions, and the message repeats the picture's
        // own size.
        assertTrue(OrderFixture.shows("照片尺寸过小（200×300），至少需要 413×531 像素"));
        AppHost.find("知道了").performClick();
        // Dismissing the message finishes the check screen, and the empty dest_photo confirms that
        // nothing was stored.
        assertTrue(check.isFinishing());
        assertEquals("", idPhoto().get("dest_photo").getAsString());
    }

    @Test
    public void uploadsAnExistingPhotoPickedFromTheGallery() throws Exception {
        // Storage permissions are granted up front, so the upload-existing path is not held up by
        // a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.tap(wizard, "上传已有照片");
        ((View) AppHost.find("开始上传").getParent()).performClick();
        // Lets the start requests queued by the click run before the wizard's started intents are
        // read.
        AppHost.idle(100);
        // the page's fragment starts the picker through the wizard, after the wizard's own requests
        Intent picker;
        do picker = Shadows.shadowOf(wizard).getNextStartedActivityForResult().intent;
        while (picker.getComponent() == null || !picker.getComponent().getClassName().endsWith("PhotoPickerActivity"));
        // Also takes one entry off the application's queue of started activities before the result
        // is delivered.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(OrderFixture.picture("me.png", 413, 531).getPath());
        // Mimics the picker's answer: RESULT_OK with a SELECTED_PHOTOS list holding the path of a
        // single 413×531 picture.
        Shadows.shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Activity handle = AppHost.follow(wizard);
        assertTrue(handle instanceof DataUploadHandleActivity);
        OrderFixture.save(handle, wizard);

        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("上传成功"), 8000));
        assertTrue(idPhoto().get("dest_photo").getAsString().endsWith(".jpg"));
    }
}
