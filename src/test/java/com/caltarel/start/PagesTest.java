/*
 * Checks two screens reached without a deep link. One is the user guide, whose tabs switch between
 * a services page and a step-by-step process page. The other is the debug tools screen, which
 * opens an invoice form and resets the stored privacy-policy flag. Each test points the app's host
 * at a fresh stub backend and stops it afterwards.
 */
package com.caltarel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.DebugMethodActivity;
import com.caltarel.ui.activity.UserGuidanceActivity;
import com.caltarel.ui.dialog.visaDetailDialog.DebugInvoiceActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendServer;

/** The visa-process guide, the debug tools, the WeChat register broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PagesTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = StartChainTest.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void guideShowsTheServicesThenAProcessStepByStep() {
        Activity guide = Robolectric.buildActivity(UserGuidanceActivity.class).setup().get();
        // Waits up to 5000 ms for the services page's text before switching tabs.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("材料审核"), 5000));
        AppHost.tap(guide, "办理流程");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("旅游签证"), 5000));
        // the services page is hidden under the process page, not drawn over it
        assertFalse(AppHost.texts().contains("材料审核"));
        // Choosing a process type swaps the steps in place, so the texts are checked at once, with
        // no wait.
        AppHost.tap(guide, "电子签");
        assertTrue(AppHost.texts().contains("在线提交材料，无需送签"));
        assertTrue(AppHost.texts().contains("选择商品"));
    }

    @Test
    public void debugToolsOpenTheInvoiceFormAndResetThePolicy() {
        // The flag is cleared first, so the final check can only pass if the debug action sets it
        // back to true.
        SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, false);
        Activity debug = Robolectric.buildActivity(DebugMethodActivity.class).setup().get();
        Activity form = AppHost.tap(debug, "发票页面");
        assertTrue(form instanceof DebugInvoiceActivity);
        assertTrue(AppHost.texts().contains("发票"));
        AppHost.tap(form, "取消");
        assertTrue(form.isFinishing());
        AppHost.tap(debug, "重置隐私政策并重启");
        // The default of false means a value that was never written would also fail this check.
        assertTrue(SPUtil.getInstance().getBooleanByResId(R.string.sp_policy_show, false));
    }
}
