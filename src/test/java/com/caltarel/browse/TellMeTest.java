package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.factory.MainFragmentFactory;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.visacountryshow.TellMeActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * J25: a destination the app does not offer is sent as a questionnaire ("tell me"), opened from the
 * country index's search that finds no such country.
 */
@RunWith(RobolectricTestRunner.class)
public class TellMeTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** From the home's 全部: the country index finds no such destination and offers its 没有更多了. */
    private Activity open() {
        MainFragmentFactory.Companion.getInstance().clear();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity index = AppHost.tap(home, "全部");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("美国"), 5000));
        CountryIndexTest.finger(index.findViewById(R.id.country_filter_et));
        ((EditText) index.findViewById(R.id.country_filter_et)).setText("冰岛");
        Activity tellMe = AppHost.tap(index, "没有更多了");
        assertTrue(tellMe instanceof TellMeActivity);
        return tellMe;
    }

    @Test
    public void theWishIsSentAndTheScreenCloses() {
        Activity tellMe = open();
        ((EditText) tellMe.findViewById(R.id.where_we_want_go)).setText("冰岛");
        ((EditText) tellMe.findViewById(R.id.phone_num)).setText("13800138000");
        AppHost.tap(tellMe, "提交");
        assertTrue(AppHost.waitFor(() -> "提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        AppHost.idle(1500);
        assertTrue(tellMe.isFinishing());
    }

    @Test
    public void aWrongPhoneNumberIsRefusedByTheScreen() {
        Activity tellMe = open();
        ((EditText) tellMe.findViewById(R.id.where_we_will_go)).setText("冰岛");
        ((EditText) tellMe.findViewById(R.id.phone_num)).setText("12345");
        AppHost.tap(tellMe, "提交");
        AppHost.idle(200);
        assertEquals("请输入正确的手机号", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(tellMe.isFinishing());
    }
}
