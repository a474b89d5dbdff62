package com.caltarel.order;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.dataupload.DataUploadHandleActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J37: the applicant's own visa photo, picked from the gallery on the checklist's photo page, saved and submitted. */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoTest {
    private OrderFixture fixture;

    @After
    public void tearDown() {
        if (fixture != null) fixture.stop();
    }

    @Test
    public void submitsAPhotoPickedFromTheGallery() throws Exception {
        fixture = new OrderFixture();
        UserOrder order = fixture.order();
        Activity caller = OrderFixture.caller();
        ManageInfoActivity.openWithProductNoApplicant(caller, order, new ArrayList<>(), fixture.product(order.getVisaProductId()));
        Activity wizard = AppHost.follow(caller);
        assertTrue(OrderFixture.shows("照片"));
        AppHost.tap(wizard, "照片");
        assertTrue(AppHost.waitFor(() -> wizard.findViewById(R.id.tv_has_visa_photo) != null, 8000));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wizard.findViewById(R.id.tv_has_visa_photo).performClick();
        ((View) AppHost.find("开始上传").getParent()).performClick();
        AppHost.idle(100);
        Intent picker = Shadows.shadowOf(wizard).getNextStartedActivityForResult().intent;
        // screens started for a result before (a permission request, the wizard itself) come first
        while (picker.getComponent() == null || !picker.getComponent().getClassName().endsWith("PhotoPickerActivity")) picker = Shadows.shadowOf(wizard).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(OrderFixture.picture("me.png", 390, 567).getPath());
        Shadows.shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Activity handle = AppHost.follow(wizard);
        assertTrue(handle instanceof DataUploadHandleActivity);
        OrderFixture.save(handle, wizard);

        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("上传成功"), 8000));
        JsonObject applicant = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                .getAsJsonArray("applicant").get(0).getAsJsonObject();
        assertTrue(applicant.getAsJsonObject("id_photo").get("dest_photo").getAsString().endsWith(".jpg"));
    }
}
