/*
 * Each test starts a backend, opens the Q&A page from a plain caller and taps its header search
 * entry, keeping the search screen and its input field. openSearch can run again to reopen the
 * screen after the backend's data has changed. Enter is sent to the field as a single key-down
 * event.
 */
package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.faq.FaqPageAct;
import com.caltarel.ui.activity.visacountryshow.QaSearchAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** From the Q&A page's header: typing suggests matching questions, Enter searches; an empty search shows the screen's message; the hot words name each country once. */
@RunWith(RobolectricTestRunner.class)
public class QaSearchTest {
    private BackendServer backend;
    private Activity search;
    private EditText input;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
        openSearch();
    }

    private void openSearch() {
        Activity caller = QaFixture.caller();
        FaqPageAct.Companion.start(caller);
        Activity faq = AppHost.follow(caller);
        // the Q&A page's header search entry
        assertTrue(AppHost.waitFor(() -> AppHost.find("搜索签证问题") != null, 5000));
        search = AppHost.tap(faq, "搜索签证问题");
        assertTrue(search instanceof QaSearchAct);
        input = search.findViewById(R.id.searchEditText);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void enter() {
        // Only ACTION_DOWN is dispatched, so the screen has to act on the key-down alone.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void suggestsAndFindsQuestions() {
        input.setText("申根");
        // the suggestions on this screen (the Q&A page under it lists the question too)
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(search, "申根签证可以去几个国家？"), 5000));
        enter();
        assertTrue(AppHost.waitFor(() -> search.findViewById(R.id.searchResultRecyclerView).isShown()
                && QaFixture.shows(search, "申根签证可以去几个国家？"), 5000));
    }

    @Test
    public void anEmptySearchShowsTheScreensMessage() {
        enter();
        // Lets the toast post before the latest one is read.
        AppHost.idle(300);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHotWordsNameEachCountryOnce() throws Exception {
        // a second question about Japan, asked by a user
        QaFixture.asUser(backend, "13800000081");
        QaFixture.post(backend, "app/user/qa_question_add", "{\"question\":\"日本签证多久出签？\",\"visa_country_id_set\":[101]}");
        // The old screen is finished and a new one opened, so that the hot words load again
        // including the new question.
        search.finish();
        openSearch();
        ViewGroup hot = search.findViewById(R.id.searchKeyWordContainer);
        // The words arrive after the screen opens, so the test waits until the container's first
        // child holds at least one word.
        assertTrue(AppHost.waitFor(() -> hot.getChildCount() > 0 && ((ViewGroup) hot.getChildAt(0)).getChildCount() > 0, 5000));
        ViewGroup words = (ViewGroup) hot.getChildAt(0);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < words.getChildCount(); i++) shown.add(((TextView) words.getChildAt(i)).getText().toString());
        // There are two Japan questions, yet the exact list holds 日本 only once, in the order the
        // words are shown.
        assertEquals(java.util.List.of("法国", "日本", "美国"), shown);
    }
}
