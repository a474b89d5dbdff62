package com.caltarel.browse;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.UserGuidanceActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** J98 (no entry): the visa-process guide, opened by its own intent, shows the services and then the processes. */
@RunWith(RobolectricTestRunner.class)
public class UserGuidanceTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theGuideShowsServicesThenProcesses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        from.startActivity(new Intent(from, UserGuidanceActivity.class));
        Activity guide = AppHost.follow(from);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("材料审核"), 5000));

        guide.findViewById(R.id.rb_process).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("贴纸签"), 5000));
    }
}
