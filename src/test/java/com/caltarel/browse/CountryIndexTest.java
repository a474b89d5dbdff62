/*
 * Opens NewCountryFilterActivity, the country index, in two ways: directly with "全部", and through
 * MainActivity's home "全部" tap. Picking "亚洲" must keep "日本" and drop "美国". Picking a country or
 * finding it by search, then dismissing "我知道了", must land on VisaCountryActivity. The finger
 * helper sends a real down/up pair through the root view, so the window's hit-testing decides
 * which view receives the touch.
 */
package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.factory.MainFragmentFactory;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.visacountryshow.NewCountryFilterActivity;
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * All countries by continent (opened from the home's 全部), picking a continent narrows the
 * index, and a country, picked there or found by its name, opens its visa page behind the one-time notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryIndexTest {
    private BackendServer backend;

    /**
     * Port 0 lets the server take any free port; the base URL, minus a trailing slash, becomes the
     * app's custom host.
     */
    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aContinentListsItsCountriesAndACountryOpensItsPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewCountryFilterActivity.start(home, "全部");
        Activity index = AppHost.follow(home);
        // The index fills from the backend; "美国" and "日本" both showing means the unfiltered list
        // arrived.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("美国"), 5000));
        assertTrue(AppHost.texts().contains("日本"));

        AppHost.tap(index, "亚洲");
        // Gives the list time to rebind to the narrowed data before its texts are read.
        AppHost.idle(200);
        assertTrue(AppHost.texts().contains("日本"));
        assertFalse(AppHost.texts().contains("美国"));

        AppHost.tap(index, "日本");
        // Tapping the country shows the one-time notice; dismissing it starts the page that tap
        // returns.
        Activity page = AppHost.tap(index, "我知道了");
        assertEquals(VisaCountryActivity.class, page.getClass());
    }

    @Test
    public void theHomesAllOpensTheIndexWhereASearchedNameOpensItsPage() {
        // Resets the factory singleton before MainActivity is built, so fragment state left by an
        // earlier test in the same process does not carry over.
        MainFragmentFactory.Companion.getInstance().clear();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // beside it the home's pass rate, worked out from the orders (none yet)
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("0%"), 5000));
        Activity index = AppHost.tap(home, "全部");
        assertEquals(NewCountryFilterActivity.class, index.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("美国"), 5000));

        // A touch on the search field first gives it the focus a user's finger would, before text
        // is typed into it.
        finger(index.findViewById(R.id.country_filter_et));
        ((EditText) index.findViewById(R.id.country_filter_et)).setText("德");
        assertTrue(AppHost.waitFor(() -> AppHost.find("德国") != null && AppHost.find("取消") != null, 5000));
        // The result is touched at its centre rather than clicked directly, so whatever view lies
        // there takes it. follow then picks up the screen this opened.
        finger(AppHost.find("德国"));
        Activity page = AppHost.tap(AppHost.follow(index), "我知道了");
        assertEquals(VisaCountryActivity.class, page.getClass());
    }

    /** A finger down and up at the middle of the view: what lies under it there takes the tap. */
    private static void finger(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Example: a view placed at (0, 100) in the window, 360 wide and 48 tall, is touched at x
        // = 180, y = 124.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t; the UP event is stamped 60 ms later, and meta state 0
        // means no modifier keys.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click the UP event posts run before the caller goes on.
        AppHost.idle(100);
    }
}
