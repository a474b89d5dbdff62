/*
 * Each test starts a backend and sets the policy and first-open preferences, then brings the app
 * to its main screen through StartChainTest. operatePopUp looks up the pop-up by its tag, operate,
 * in each fragment's child manager, and several tests wait on it before acting. The checks use
 * screen texts, the started intent, views found by content description, and direct requests to the
 * served URL.
 */
package com.caltarel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.VideoActivity;
import com.caltarel.ui.fragment.operate.OperateDialogFragment;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.backend.BackendServer;

/** The home feed, its intro video, the operation pop-up of the sidebar and its floating icon, the version check at start. */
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

    /** The operation pop-up the home tab shows, or null. */
    static OperateDialogFragment operatePopUp(MainActivity main) {
        // The pop-up sits in a fragment's child manager, not in the activity's own, so each
        // fragment is searched, and null comes back when none holds it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getChildFragmentManager().findFragmentByTag("operate") instanceof OperateDialogFragment)
                return (OperateDialogFragment) f.getChildFragmentManager().findFragmentByTag("operate");
        }
        return null;
    }

    private static boolean operatePopUpShown(MainActivity main) {
        return operatePopUp(main) != null;
    }

    @Test
    public void homeFeedShowsTheCatalogue() throws Exception {
        StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("日本") && AppHost.texts().contains("亚洲"), 5000));
    }

    @Test
    public void theHomeCountsTheOrdersWhoseVisaCameOut() throws Exception {
        Customer customer = new Customer(backend);
        customer.order();
        customer.order();
        // Three orders are placed but only the third gets status 6, so the count shown must be 1.
        customer.state(customer.order().getUserOrderId(), "{\"order_status\":6}");
        StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("已出签（单）"), 5000));
        java.util.List<String> texts = AppHost.texts();
        // The count is the text that comes just before its label in screen order.
        assertEquals("1", texts.get(texts.indexOf("已出签（单）") - 1));
    }

    @Test
    public void theHomesIntroVideoPlaysTheServedFile() throws Exception {
        MainActivity main = StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> operatePopUpShown(main), 5000));
        // The pop-up is closed first, so that the tap reaches 观看视频.
        operatePopUp(main).getView().findViewById(R.id.iv_operate_close).performClick(); // the pop-up's 关闭 first
        Activity screen = AppHost.tap(main, "观看视频");
        if (!(screen instanceof VideoActivity)) screen = AppHost.tap(screen, "立即播放"); // on a mobile network the app asks first
        String url = screen.getIntent().getStringExtra("videoUrl");
        assertTrue(url, url.startsWith(backend.baseUrl()));
        // Requests the URL for real and checks the type the backend serves it as.
        assertEquals("video/mp4", new java.net.URL(url).openConnection().getContentType());
    }

    @Test
    public void operationPopUpShowsOncePerDay() throws Exception {
        MainActivity main = StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> operatePopUpShown(main), 5000));
        MainActivity again = (MainActivity) StartChainTest.until(StartChainTest.launch(), MainActivity.class);
        // The second launch must not show the pop-up again, which the test checks by waiting 3000
        // ms for it.
        assertFalse(AppHost.waitFor(() -> operatePopUpShown(again), 3000));
    }

    @Test
    public void thePopUpsPictureLeadsHomeToTheOneMainScreenWithItsFloatingIcon() throws Exception {
        MainActivity main = StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> operatePopUpShown(main), 5000));
        ImageView picture = operatePopUp(main).getView().findViewById(R.id.iv_operate);
        assertTrue(AppHost.waitFor(() -> picture.getDrawable() != null, 5000));
        picture.performClick();
        // its link (page 11) leads home: the system hands a singleTask screen's intent to the one running
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The launch mode is checked first because the test delivers the intent itself below, as
        // the system would deliver it to a running singleTask screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
        new Instrumentation().callActivityOnNewIntent(main, home);
        // After the new intent, the pop-up must be gone and the invite icon shown.
        assertTrue(AppHost.waitFor(() -> !operatePopUpShown(main) && main.findViewById(R.id.iv_invite).isShown(), 5000));
        assertTrue(AppHost.texts().containsAll(java.util.List.of("日本", "亚洲")));
        // the floating icon's picture and its close dot say what they do; a touch on 关闭 hides the icon
        assertEquals(1, described(main, "查看活动").size());
        View dot = described(main, "关闭").get(0);
        int[] at = new int[2];
        dot.getLocationInWindow(at);
        // A real down and up at the dot's centre, in window coordinates, go through the root
        // view's touch handling instead of performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            dot.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + dot.getWidth() / 2f, at[1] + dot.getHeight() / 2f, 0));
        // The view with id dfal must no longer be shown.
        assertFalse(main.findViewById(R.id.dfal).isShown());
    }

    private static ArrayList<View> described(MainActivity main, String words) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Views matched by their description may be hidden, so only the shown ones are kept.
        found.removeIf(v -> !v.isShown());
        return found;
    }

    @Test
    public void anOlderAppIsOfferedTheLatestVersionInsteadOfThePopUp() throws Exception {
        // The installed version name is lowered before start, so the version check offers V1.0.0,
        // and the pop-up must then stay hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        MainActivity main = StartChainTest.startToMain();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("V1.0.0"), 5000));
        assertFalse(operatePopUpShown(main));
    }
}
