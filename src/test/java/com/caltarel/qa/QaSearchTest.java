package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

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

/** J81 from the Q&A page's header: typing suggests matching questions, Enter searches; an empty search shows the screen's message. */
@RunWith(RobolectricTestRunner.class)
public class QaSearchTest {
    private BackendServer backend;
    private Activity search;
    private EditText input;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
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
        AppHost.idle(300);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
