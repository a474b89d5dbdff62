package com.caltarel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.account.PersonalDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** J11: the personal-data screen saves a new nickname on the backend replacement and keeps it. */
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

    @Test
    public void savesTheNickname() {
        Activity act = SignIn.open(SignIn.mine(), R.id.login_info_show);
        assertTrue(act instanceof PersonalDataActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("用户8006"), 5000));
        act.findViewById(R.id.personal_data_nickname_tv).performClick();
        ((EditText) act.findViewById(R.id.personal_data_nickname_et)).setText("旅行者");
        AppHost.tap(act, "保存");
        assertTrue(AppHost.waitFor(() -> "修改成功~".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppHost.waitFor(() -> "旅行者".equals(DataManager.INSTANCE.getNickname()), 5000));
    }
}
