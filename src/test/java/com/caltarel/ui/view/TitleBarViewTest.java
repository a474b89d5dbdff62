/*
 * Opens PrivacyPolicyWebViewActivity through Robolectric with a title extra, then checks that its
 * title bar shows that title and that clicking the bar's left button finishes the screen.
 */
package com.caltarel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.webview.PrivacyPolicyWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen's title bar: it shows the title the screen sets, and its back button closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarViewTest {

    @Test
    public void backButtonFinishesTheScreen() {
        // The activity reads the page and the title from these extras, and about:blank gives its
        // web view an empty page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyWebViewActivity.class)
                .putExtra("EXTRA_URL", "about:blank")
                .putExtra("EXTRA_TITLE", "隐私政策");
        Activity screen = Robolectric.buildActivity(PrivacyPolicyWebViewActivity.class, intent).setup().get();
        TitleBarView titleBar = screen.findViewById(R.id.title_view);
        assertEquals("隐私政策", titleBar.getTitleText().toString());
        // The screen is checked as still open after setup, so the finishing state asserted later
        // can only come from the click.
        assertFalse(screen.isFinishing());

        titleBar.findViewById(R.id.tbv_left).performClick();
        AppHost.idle(100);

        assertTrue(screen.isFinishing());
    }
}
