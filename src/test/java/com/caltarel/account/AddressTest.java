/*
 * Signs in and opens the address list from the mine screen. It then fills the new-address form and
 * steps the region picker's wheels as a user would. The tests check the joined region text, the
 * save toast and the list entry, a city without districts, and the empty-form message.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.address.AddressListActivity;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Mine's address list adds an address (region from the picker) on the backend replacement and lists it. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private BackendServer backend;
    private Activity list;

    @Before
    public void setUp() throws Exception {
        backend = SignIn.backend();
        SignIn.policyAgreed();
        SignIn.asUser(backend, "13800138007");
        list = AppHost.tap(SignIn.mine(), "我的地址");
        // Fails early if the tap opened some other screen.
        assertTrue(list instanceof AddressListActivity);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void addsAnAddressAndListsIt() {
        Activity edit = AppHost.tap(list, "新增地址");
        ((EditText) edit.findViewById(R.id.addressee_et)).setText("张三");
        ((EditText) edit.findViewById(R.id.mobile_phone_et)).setText("13800138007");
        ((EditText) edit.findViewById(R.id.email_et)).setText("zhang@example.com");
        ((EditText) edit.findViewById(R.id.detail_address_et)).setText("西溪路88号");
        AppHost.tap(edit, "所在地区");
        turn(R.id.id_province, "浙江省");
        turn(R.id.id_city, "杭州市");
        turn(R.id.id_district, "西湖区");
        AppHost.tap(edit, "确定");
        // The picked region shows as province, city and district joined by '-'; the failure
        // message lists every visible text.
        assertTrue(AppHost.texts().toString(), AppHost.texts().contains("浙江省-杭州市-西湖区"));
        AppHost.tap(edit, "保存");
        // Saving goes through the backend replacement, so the success toast is polled for up to
        // five seconds.
        assertTrue(AppHost.waitFor(() -> "添加地址成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppHost.idle(1500);
        AppHost.follow(list);
        // The list entry appends the detail address to the region, again joined by '-'.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("浙江省-杭州市-西湖区-西溪路88号"), 5000));
    }

    @Test
    public void aCityWithNoDistrictsIsPicked() {
        Activity edit = AppHost.tap(list, "新增地址");
        AppHost.tap(edit, "所在地区");
        // No district wheel is turned here, and the field shows only two parts.
        turn(R.id.id_province, "甘肃省");
        turn(R.id.id_city, "嘉峪关市");
        AppHost.tap(edit, "确定");
        assertTrue(AppHost.texts().toString(), AppHost.texts().contains("甘肃省-嘉峪关市"));
    }

    /** Turns the picker's wheel until it shows this name, as a user swipes it. */
    private static void turn(int wheelId, String name) {
        // The wheels are searched across every window AppHost reports, taking the first shown one
        // with this id; if none is found the test fails.
        WheelView wheel = AppHost.windows().stream().map(w -> (WheelView) w.findViewById(wheelId)).filter(w -> w != null && w.isShown())
                .findFirst().orElseThrow(AssertionError::new);
        ArrayWheelAdapter<?> names = (ArrayWheelAdapter<?>) wheel.getViewAdapter();
        // The loop does not stop at a match, so with repeated names the last one ends up selected.
        for (int i = 0; i < names.getItemsCount(); i++) if (name.contentEquals(names.getItemText(i))) wheel.setCurrentItem(i);
        // Fails with the name as message when no item carried it.
        assertTrue(name, name.contentEquals(names.getItemText(wheel.getCurrentItem())));
    }

    @Test
    public void anEmptyFormShowsTheScreensMessage() {
        AppHost.tap(AppHost.tap(list, "新增地址"), "保存");
        // Saving an empty form only shows the screen's check-the-red-area message.
        assertEquals(list.getString(R.string.please_check_red_area), ShadowToast.getTextOfLatestToast());
    }
}
