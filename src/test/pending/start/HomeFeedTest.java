package com.caltarel.start;

import static org.junit.Assert.assertTrue;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.BackendServer;

/** J15 the home feed (parked: the presenter holds the page's items, but the home list is not filled). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = StartChainTest.freshDevice();
        SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, true);
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_open_app), true);
    }

    @After
    public void stopBackend() {
        StartChainTest.endDevice(backend);
    }

    @Test
    public void homeFeedShowsTheCatalogue() throws Exception {
        StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本") && AppHost.texts().contains("亚洲"), 5000));
    }
}
