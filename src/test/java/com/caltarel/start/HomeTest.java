package com.caltarel.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.fragment.operate.OperateDialogFragment;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendServer;

/** J15 the home feed, J17 the operation pop-up of the sidebar, J03 the version check at start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = StartChainTest.backend();
        SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, true);
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_open_app), true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static boolean operatePopUpShown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getChildFragmentManager().findFragmentByTag("operate") instanceof OperateDialogFragment) return true;
        }
        return false;
    }

    @Test
    public void homeFeedShowsTheCatalogue() throws Exception {
        StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本") && AppHost.texts().contains("亚洲"), 5000));
    }

    @Test
    public void operationPopUpShowsOncePerDay() throws Exception {
        MainActivity main = StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> operatePopUpShown(main), 5000));
        MainActivity again = (MainActivity) StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        assertFalse(AppHost.waitFor(() -> operatePopUpShown(again), 3000));
    }

    @Test
    public void anOlderAppIsOfferedTheLatestVersionInsteadOfThePopUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        MainActivity main = StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("V1.0.0"), 5000));
        assertFalse(operatePopUpShown(main));
    }
}
