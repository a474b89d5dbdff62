/*
 * Checks the app's search screen against a BackendServer started for each test, with the app's
 * custom-host setting pointed at that server before any screen opens. Each test opens SearchAct
 * from a plain caller activity, puts a keyword into the search field and waits up to five seconds
 * for the texts that AppHost collects from the windows on screen.
 */
package com.caltarel.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.KeyEvent;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.visacountryshow.SearchAct;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * The home search bar opens the search screen; a keyword finishes with Enter and lists the
 * matching countries and products; a keyword matching nothing shows the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The base URL is read back from the started server, so the host setting always matches
        // the server of this test.
        backend = BackendServer.start(0);
        // The regex /$ drops one trailing slash, so the stored host never ends in a slash.
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity open() {
        // A plain Activity, created and resumed by setup(), serves only as the caller that
        // SearchAct's start needs, together with a fresh View made on it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAct.Companion.start(home, new View(home));
        // AppHost.follow returns the activity the caller started, so the tests act on the real
        // search screen.
        return AppHost.follow(home);
    }

    @Test
    public void aKeywordListsTheMatchingProducts() {
        Activity search = open();
        // the field a user types into (by the words it shows), beside its 取消
        ((EditText) AppHost.find("搜索国家、签证产品")).setText("申根\n");
        assertNotNull(AppHost.find("取消"));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("法国 旅游签证"), 5000));
        assertTrue(AppHost.texts().contains("签证商品"));
        // The listed product is expected to appear without the ¥ 1299 price line.
        assertFalse(AppHost.texts().contains("¥ 1299"));
    }

    @Test
    public void enterInTheMiddleOfTheKeywordKeepsEveryCharacter() {
        Activity search = open();
        EditText edit = (EditText) AppHost.find("搜索国家、签证产品");
        // The newline sits between the two characters, yet the search is expected to run and leave
        // exactly 申根 in the field.
        edit.setText("申\n根");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("法国 旅游签证"), 5000));
        // The field's text is the failure message, so a mismatch shows what remained.
        assertTrue(edit.getText().toString(), "申根".contentEquals(edit.getText()));
    }

    @Test
    public void aKeywordMatchingNothingShowsTheNoResultText() {
        Activity search = open();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("南极");
        // Enter is sent only once the history-and-hot section is GONE, which shows that the screen
        // has taken in the typed text.
        assertTrue(AppHost.waitFor(() -> search.findViewById(R.id.sv_search_history_hot).getVisibility() == View.GONE, 5000));
        // Here Enter comes as a real ACTION_DOWN key event rather than as a newline in the text.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The expected message comes from the app's string resource, so a change of wording does
        // not break the test.
        String none = search.getString(R.string.no_search_oops);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(none), 5000));
    }
}
