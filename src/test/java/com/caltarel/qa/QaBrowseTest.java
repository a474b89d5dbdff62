package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.faq.FaqPageAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * The Q&A page, opened from the empty My-Q&A tab, lists the backend's questions; "not interested" with a reason closes the random block;
 * a tab title switches the page; the title's country picker narrows the lists to the chosen country.
 */
@RunWith(RobolectricTestRunner.class)
public class QaBrowseTest {
    private BackendServer backend;
    private Activity faq;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138107");
        // Mine → 我的问答: with no questions yet the empty tab leads to the Q&A page
        Activity mine = AppHost.tap(QaFixture.mine().get(), "我的问答");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(mine, "去问答看看"), 5000));
        faq = AppHost.tap(mine, "去问答看看");
        assertTrue(faq instanceof FaqPageAct);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsQuestionsAndClosesTheRandomBlockWhenNotInterested() {
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("日本签证需要在职证明吗？"), 5000));
        assertTrue(faq.findViewById(R.id.qa_random_container).isShown());

        faq.findViewById(R.id.random_qa_close_btn).performClick();
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("价格太高"), 5000));
        AppHost.tap(faq, "价格太高");
        assertTrue(AppHost.waitFor(() -> !faq.findViewById(R.id.qa_random_container).isShown(), 5000));
    }

    @Test
    public void aTabTitleSwitchesThePage() {
        AppHost.tap(faq, "最新提问");
        assertEquals(1, ((ViewPager) faq.findViewById(R.id.qaViewPager)).getCurrentItem());
    }

    @Test
    public void theTitlesCountryChoiceShowsThatCountrysQuestions() throws Exception {
        // a question about Thailand (102 in the catalogue), asked earlier
        QaFixture.post(backend, "app/user/qa_question_add", "{\"question\":\"泰国落地签需要准备多少现金\",\"visa_country_id_set\":[102]}");
        // the page loaded with its own 全部 (the home below says 全部 too), then 泰国 in the picker (the list's questions say 泰国 too)
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(faq, "全部") && QaFixture.shows(faq, "日本签证需要在职证明吗？"), 5000));
        AppHost.tap(faq, "全部");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("选择国家/地区"), 5000));
        AppHost.tap(faq, "泰国");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(faq, "泰国落地签需要准备多少现金") && !QaFixture.shows(faq, "日本签证需要在职证明吗？"), 5000));
    }
}
