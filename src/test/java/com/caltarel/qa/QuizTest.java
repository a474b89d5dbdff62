/*
 * Each test starts a backend, logs a user in on the app's code screen, opens the Q&A page and taps
 * 提问. It then dismisses the profile prompt and keeps the question form that follows. Outcomes are
 * checked through the latest toast, the My Q&A list on a fresh main screen, or a direct query to
 * the backend as the logged-in user.
 */
package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.faq.FaqPageAct;
import com.caltarel.ui.activity.faq.QuizActivity;
import com.caltarel.ui.activity.my.MyQaAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Ask a question from the Q&A page (its country tags picked from two continents), and find it among my questions. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Its 14 characters pass the length rule, which the 4-character 日本签证 fails with a toast asking
     * for at least 10.
     */
    private static final String QUESTION = "去日本旅游需要准备哪些材料呢";
    private BackendServer backend;
    private Activity quiz;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138103");
        Activity caller = QaFixture.caller();
        FaqPageAct.Companion.start(caller);
        Activity faq = AppHost.follow(caller);
        AppHost.tap(faq, "提问");
        // no avatar or nickname yet: the app suggests completing them; leaving the suggestion opens the question form
        assertTrue(AppHost.waitFor(() -> AppHost.find("立即完善") != null, 5000));
        QaFixture.view(R.id.perfect_personal_data_bg).performClick();
        quiz = AppHost.follow(faq);
        assertTrue(quiz instanceof QuizActivity);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void asksAQuestionAndFindsItAmongMine() {
        ((EditText) quiz.findViewById(R.id.quizQuestionTitleEt)).setText(QUESTION);
        AppHost.tap(quiz, "发布");
        // Publishing without country tags asks first, and 直接提交 submits the question as it stands;
        // with tags chosen this step does not come.
        AppHost.tap(quiz, "直接提交");
        assertTrue(AppHost.waitFor(() -> "您的问题已成功提交~".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Mine → 我的问答 lists it among my questions
        Activity mine = AppHost.tap(QaFixture.mine().get(), "我的问答");
        assertTrue(mine instanceof MyQaAct);
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(mine, QUESTION), 5000));
    }

    @Test
    public void aShortQuestionShowsTheCodesMessage() {
        ((EditText) quiz.findViewById(R.id.quizQuestionTitleEt)).setText("日本签证");
        AppHost.tap(quiz, "发布");
        // Gives the length toast time to post before it is read.
        AppHost.idle(300);
        assertEquals("问题至少需要10个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takesATitleAndDescriptionWithASpaceBetweenWords() {
        ((EditText) quiz.findViewById(R.id.quizQuestionTitleEt)).setText("去日本 旅游需要准备哪些材料呢");
        ((EditText) quiz.findViewById(R.id.quizQuestionDesEt)).setText("在职 三个月");
        // The typed spaces must stay in both fields as entered.
        assertTrue(QaFixture.shows(quiz, "去日本 旅游需要准备哪些材料呢"));
        assertTrue(QaFixture.shows(quiz, "在职 三个月"));
    }

    @Test
    public void picksCountryTagsFromTwoContinents() throws Exception {
        AppHost.tap(quiz, "国家/地区（选择与问题相关的国家）");
        AppHost.tap(quiz, "泰国");
        AppHost.tap(quiz, "欧洲");
        AppHost.tap(quiz, "德国");
        // The picker's title counts the chosen tags, here 2 of a limit of 8.
        assertTrue(QaFixture.shows("选择国家/地区（2/8）"));
        // the picker's close mark sits under its card, not on its list
        assertTrue(QaFixture.view(R.id.close_image).getTop() >= QaFixture.view(R.id.card).getBottom());
        AppHost.tap(quiz, "确定");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(quiz, "泰国") && QaFixture.shows(quiz, "德国"), 5000));
        // the question is stored with both tags: it is among 德国's questions too
        ((EditText) quiz.findViewById(R.id.quizQuestionTitleEt)).setText(QUESTION);
        AppHost.tap(quiz, "发布");
        assertTrue(AppHost.waitFor(() -> "您的问题已成功提交~".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Queries the latest questions with visa_country_id 202, and finding the text there shows
        // the second tag was stored.
        assertTrue(QaFixture.post(backend, "app/qa_latest_question_brief_query", "{\"page\":1,\"visa_country_id\":202}").toString().contains(QUESTION));
    }
}
