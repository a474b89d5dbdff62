package com.caltarel.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.factory.MainFragmentFactory;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.LauncherActivity;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.appstart.GuidePagerAct;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.BackendServer;

/** First start (consent, splash, guide, tabs) and the main shell's login gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartChainTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = backend();
        // a fresh install
        SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, true);
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_open_app), true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Follows the app's screens, letting its timers and requests run, until one of the given type is up. */
    public static Activity until(Activity screen, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(screen); i++) {
            AppHost.idle(200);
            Thread.sleep(20);
            screen = AppHost.follow(screen);
        }
        assertTrue("expected " + type.getSimpleName() + ", on " + screen, type.isInstance(screen));
        return screen;
    }

    /** The backend replacement started, and the app's host setting pointed at it. */
    static BackendServer backend() {
        BackendServer backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        return backend;
    }

    /** As after a first start: consent given, guide seen. */
    public static void afterFirstStart() {
        SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, false);
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_open_app), false);
    }

    /** Starts the app from its launcher, as in a new process (also a second time in one test): the main tabs' fragments are made anew. */
    public static Activity launch() {
        MainFragmentFactory.Companion.getInstance().clear();
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    static MainActivity startToMain() throws InterruptedException {
        Activity screen = AppHost.tap(launch(), "同意");
        screen = until(screen, GuidePagerAct.class); // consent given at the launcher is not asked again
        return (MainActivity) until(AppHost.tap(screen, "立即体验"), MainActivity.class);
    }

    @Test
    public void firstStartGoesThroughConsentSplashAndGuideToTheTabs() throws Exception {
        startToMain();
        assertFalse(SPUtil.getInstance().getBooleanByResId(R.string.sp_policy_show, true));
        assertTrue(AppHost.texts().containsAll(java.util.Arrays.asList("签证", "订单", "我的")));
    }

    @Test
    public void disagreeingClosesTheAppAndAsksAgainNextTime() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.tap(launcher, "不同意");
        assertTrue(launcher.isFinishing());
        assertTrue(SPUtil.getInstance().getBooleanByResId(R.string.sp_policy_show, true));
    }

    @Test
    public void ordersTabAsksALoggedOutUserToLogInAndStaysOnVisa() throws Exception {
        MainActivity main = startToMain();
        Activity next = AppHost.tap(main, "订单");
        assertTrue(next instanceof SelectLoginTypeAct);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_bottom_visa)).isChecked());
    }
}
