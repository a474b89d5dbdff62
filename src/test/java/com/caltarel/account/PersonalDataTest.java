/*
 * Edits the signed-in user's personal data through PersonalDataActivity against the backend
 * replacement: nickname, avatar and WeChat binding. personalData opens the screen from Mine and
 * waits for both the nickname and the WeChat row's click listener. Each test drives the screen,
 * then checks the result in the app's toast or local data and on the server through
 * user_info_query. The avatar test plays the gallery picker and the clip screen by hand with
 * Robolectric shadows, handing each result back to the screen.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.account.ClipImageActivity;
import com.caltarel.ui.activity.account.PersonalDataActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.backend.BackendServer;

/** The personal-data screen saves a new nickname, a new avatar picked from the gallery and clipped, and unbinds WeChat, on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = SignIn.backend();
        SignIn.asUser(backend, "13800138006");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity personalData() {
        // 用户8006 is the nickname expected for 13800138006, whose last four digits follow 用户;
        // tapping it on Mine opens personal data.
        Activity act = AppHost.tap(SignIn.mine(), "用户8006");
        assertTrue(act instanceof PersonalDataActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("用户8006"), 5000));
        // the rows take taps once the user's data has come
        assertTrue(AppHost.waitFor(() -> act.findViewById(R.id.ll_wx).hasOnClickListeners(), 5000));
        return act;
    }

    @Test
    public void savesTheNickname() {
        Activity act = personalData();
        // Tapping the nickname row opens the editor with the nickname field and its 保存 button.
        AppHost.tap(act, "用户8006");
        ((EditText) act.findViewById(R.id.personal_data_nickname_et)).setText("旅行者");
        AppHost.tap(act, "保存");
        assertTrue(AppHost.waitFor(() -> "修改成功~".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The local nickname is polled separately from the toast, so both the screen and
        // DataManager must reflect the save.
        assertTrue(AppHost.waitFor(() -> "旅行者".equals(DataManager.INSTANCE.getNickname()), 5000));
    }

    @Test
    public void uploadsAnAvatarFromTheGallery() throws Exception {
        Activity act = personalData();
        // Storage permissions are granted up front so no permission request interrupts the pick.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtil.getInstance().putBoolean("first_permission_storage", false); // the storage permission was asked for at an earlier pick
        AppHost.tap(act, "头像");
        assertTrue(AppHost.waitFor(() -> AppHost.find("从相册选择") != null, 5000));
        View album = AppHost.find("从相册选择");
        while (!album.isClickable()) album = (View) album.getParent();
        album.performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(OrderFixture.picture("face.png", 400, 400).getPath());
        // The album choice starts the picker for a result; its intent is kept so it can be
        // answered below.
        Intent picker = Shadows.shadowOf(act).getNextStartedActivityForResult().intent; // the phone's picker
        // Takes the same start off the application's queue of started activities, so it is not
        // mistaken for the clip screen's start later.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Answers the picker as a gallery would: RESULT_OK with a one-entry path list under
        // SELECTED_PHOTOS, pointing to a 400×400 picture.
        Shadows.shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Activity clip = AppHost.follow(act);
        // The returned photo makes the screen open ClipImageActivity.
        assertTrue(clip instanceof ClipImageActivity);
        // Pressing the clip screen's 确定 icon finishes it with a result.
        OrderFixture.pressIcon("确定");
        assertTrue(clip.isFinishing());
        // Robolectric does not deliver results between activities, so the clip screen's result
        // code and intent are passed back to the screen's request by hand.
        Shadows.shadowOf(act).receiveResult(Shadows.shadowOf(act).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(clip).getResultCode(), Shadows.shadowOf(clip).getResultIntent());
        assertTrue(AppHost.waitFor(() -> "头像修改成功~".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String avatar = AppHost.post(backend, DataManager.INSTANCE.getToken(), "app/user/user_info_query", "{}").get("avatar").getAsString();
        // An avatar URL under the backend's oss/ path shows the clipped image was uploaded and
        // saved on the server.
        assertTrue(avatar, avatar.startsWith(backend.baseUrl() + "oss/"));
    }

    @Test
    public void unbindsWechat() throws Exception {
        // bound to WeChat earlier (the WeChat bind, on the server)
        AppHost.post(backend, DataManager.INSTANCE.getToken(), "app/user/user_account_wx_bind", "{\"unionid\":\"union-6\",\"nickname\":\"微信旅人\"}");
        Activity act = personalData();
        // Kept across the unbind, so the same view can be polled for its new text.
        TextView wx = act.findViewById(R.id.personal_data_wx);
        // the 微信 row names the WeChat account the bind sent, not the app's nickname
        assertEquals("微信旅人", wx.getText().toString());
        AppHost.tap(act, "解绑");
        // 解绑 opens a confirmation, and 确认解绑 sends the unbind.
        AppHost.tap(act, "确认解绑");
        assertTrue(AppHost.waitFor(() -> "未绑定".contentEquals(wx.getText()), 5000));
        // bind_wx of 0 on the server shows the unbind reached the backend, not just the screen.
        assertEquals(0, AppHost.post(backend, DataManager.INSTANCE.getToken(), "app/user/user_info_query", "{}").get("bind_wx").getAsInt());
    }

    @Test
    public void unbindsWechatBoundWithoutNickname() throws Exception {
        // bound to a WeChat account that gave no nickname: the row says 已绑定 and still offers 解绑
        AppHost.post(backend, DataManager.INSTANCE.getToken(), "app/user/user_account_wx_bind", "{\"unionid\":\"union-7\"}");
        Activity act = personalData();
        TextView wx = act.findViewById(R.id.personal_data_wx);
        // With no nickname from the bind, the row shows 已绑定 rather than a name, yet 解绑 still works
        // below.
        assertEquals("已绑定", wx.getText().toString());
        AppHost.tap(act, "解绑");
        AppHost.tap(act, "确认解绑");
        assertTrue(AppHost.waitFor(() -> "未绑定".contentEquals(wx.getText()), 5000));
        assertEquals(0, AppHost.post(backend, DataManager.INSTANCE.getToken(), "app/user/user_info_query", "{}").get("bind_wx").getAsInt());
    }
}
