package com.caltarel.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.dataupload.AutoCropPicConfirmAct;
import com.caltarel.ui.activity.dataupload.PassportInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * J36 the passport material: a photographed passport goes through the OCR stand-in, which reads nothing,
 * to the app's own confirm screen, which asks for the first empty field by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {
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
    public void anUnreadPassportOpensTheConfirmScreenAskingForTheSurname() throws Exception {
        UserOrder order = fixture.order();
        Activity caller = OrderFixture.caller();
        ManageInfoActivity.openWithProductNoApplicant(caller, order, new ArrayList<>(), fixture.product(order.getVisaProductId()));
        Activity wizard = AppHost.follow(caller);
        assertTrue(OrderFixture.shows("护照首页"));
        AppHost.tap(wizard, "护照首页");
        assertTrue(OrderFixture.shows("有效期6个月以上"));
        wizard.findViewById(R.id.takePassportBtn).findViewById(R.id.take_photo).performClick();
        Activity camera = AppHost.follow(wizard);

        Activity confirm = OrderFixture.next(OrderFixture.pickFromGallery(camera, OrderFixture.picture("passport.png", 880, 620)), AutoCropPicConfirmAct.class);
        assertTrue(confirm instanceof AutoCropPicConfirmAct);
        assertTrue(OrderFixture.shows("使用照片"));
        Activity info = OrderFixture.next(AppHost.tap(confirm, "使用照片"), PassportInfoActivity.class);
        assertTrue(info instanceof PassportInfoActivity);
        assertTrue(AppHost.waitFor(() -> "请完善中文姓".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }
}
