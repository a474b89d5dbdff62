/*
 * Each test starts a backend, logs a user in, reads the first hot question straight from the
 * backend and opens the detail screen with a minimal question object built from it. The page
 * helper then plays the web page's side: it finds the bridge web view in the screen's container
 * and dispatches a handler name and JSON to it. The tests check the effects through toasts, the
 * screens that follow, the My Q&A lists, and the list item the detail screen was opened from.
 */
package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.visainfo.qa.QaQuestion;
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer;
import com.caltarel.host.AppHost;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.faq.AnswerActivity;
import com.caltarel.ui.activity.faq.FaqPageAct;
import com.caltarel.ui.activity.faq.QaDetailActivity;
import com.caltarel.ui.adapter.faq.FrequentlyAskedQuestionItemAdapter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.backend.BackendServer;

/**
 * Report a question, watch it and like its answer, answer it, from the question page, and find it among my answers. The page itself is the
 * backend's web page; the test calls the page's bridge handlers as that page does.
 */
@RunWith(RobolectricTestRunner.class)
public class QaDetailTest {
    private BackendServer backend;
    private Activity detail;
    /**
     * The id and text come from the backend so that the hand-built object and every JSON passed to
     * page() name a question the backend knows.
     */
    private int questionId;
    private String text;

    @Before
    public void setUp() throws Exception {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138102");
        JsonObject first = QaFixture.firstQuestion(backend);
        questionId = first.get("id").getAsInt();
        text = first.get("question").getAsString();
        QaQuestion question = new QaQuestion();
        question.setQaQuestionId(questionId);
        question.setQuestion(text);
        QaQuestionAndAnswer qa = new QaQuestionAndAnswer();
        qa.setQaQuestion(question);
        Activity caller = QaFixture.caller();
        QaDetailActivity.Companion.start(caller, qa, 0);
        // The screen that start() launched from the plain caller; page() and the tests look into
        // it, and one test replaces it.
        detail = AppHost.follow(caller);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The page calls one of the app's bridge handlers. */
    private void page(String handler, String data) {
        // The container's first child is taken to be the bridge web view, so the detail screen
        // must have created it before page() runs.
        BridgeWebView web = (BridgeWebView) ((ViewGroup) detail.findViewById(R.id.webview_container)).getChildAt(0);
        // The handler name and its JSON go through Robolectric's reflection helper, with an empty
        // string as the third argument.
        ReflectionHelpers.callInstanceMethod(web, "dispatch", ClassParameter.from(String.class, handler),
                ClassParameter.from(String.class, data), ClassParameter.from(String.class, ""));
        // Gives the work the handler posts time to run before the caller checks its effect.
        AppHost.idle(200);
    }

    @Test
    public void reportsTheQuestionWithAReason() {
        // The menu is opened only after the page has reported the question as not deleted.
        page("is_question_deleted", "{\"deleted\":false}");
        // the title bar's menu icon
        OrderFixture.pressIcon("更多");
        assertTrue(AppHost.waitFor(() -> AppHost.find("举报") != null, 5000));
        AppHost.tap(detail, "举报");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("广告"), 5000));
        // Submitting stays disabled until a reason is tapped, and this checks that state before 广告
        // is chosen.
        assertFalse("no reason chosen yet", QaFixture.view(R.id.report_confirm_btn).isEnabled());
        AppHost.tap(detail, "广告");
        AppHost.tap(detail, "提交");
        assertTrue(AppHost.waitFor(() -> "已成功举报~".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void answersTheQuestionFromThePage() {
        // The id and text match the question from setup, and answered 0 marks it as having no
        // answer yet.
        page("reply_question", "{\"question\":{\"id\":" + questionId + ",\"answered\":0,\"question\":\"" + text + "\"}}");
        assertTrue(AppHost.waitFor(() -> AppHost.find("立即完善") != null, 5000));
        // As on the question form, a profile prompt comes first, and clicking its background
        // dismisses it and opens the answer screen.
        QaFixture.view(R.id.perfect_personal_data_bg).performClick();
        Activity answer = AppHost.follow(detail);
        assertTrue(answer instanceof AnswerActivity);
        assertTrue(QaFixture.shows(answer, text));

        AppHost.tap(answer, "发布");
        // With the input still empty, publishing is refused with a toast instead of a request.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) answer.findViewById(R.id.answerInputEt)).setText("需要，在职证明要盖公司章。");
        AppHost.tap(answer, "发布");
        assertTrue(AppHost.waitFor(() -> "提交成功~".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Mine → 我的问答 → 我的回答 lists the question
        Activity mine = AppHost.tap(QaFixture.mine().get(), "我的问答");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(mine, "我的回答"), 5000));
        AppHost.tap(mine, "我的回答");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(mine, text), 5000));
        // The question and the user's own answer text must both show on this screen after
        // switching to 我的回答.
        assertTrue("the user's own answer under it", QaFixture.shows(mine, "需要，在职证明要盖公司章。"));
    }

    /** The page reports the new watch and like counts; the Q&A list the question was opened from takes them (its like count shows). */
    @Test
    public void watchAndLikeCountsReachTheListTheQuestionCameFrom() {
        Activity caller = QaFixture.caller();
        FaqPageAct.Companion.start(caller);
        // The detail screen is opened from a real Q&A list here, so that the counts it receives
        // have a list to go back to.
        Activity faq = AppHost.follow(caller);
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(faq, text), 5000));
        RecyclerView list = faq.findViewById(R.id.frequentlyAskedQuestionRecyclerView);
        // The adapter's first item is kept and is assumed to be the question from setup, since
        // both come from the first hot question.
        QaQuestionAndAnswer item = ((FrequentlyAskedQuestionItemAdapter) list.getAdapter()).getData().get(0);
        detail = AppHost.tap(faq, text);
        assertTrue(detail instanceof QaDetailActivity);

        page("watch", "{\"count\":5}");
        // The like message names the id of that item's first answer, which ties the count 7 to it.
        page("like", "{\"id\":" + item.getQaAnswerList().get(0).getQaAnswerId() + ",\"count\":7}");
        // The watch count of 5 is checked on the list's own data object, and the like count of 7
        // is checked on the row's text view.
        assertEquals(5, item.getQaQuestion().getWatchCount());
        TextView likes = list.findViewById(R.id.questionBriefLikeCountTv);
        assertTrue(AppHost.waitFor(() -> likes.isShown() && "7".equals(likes.getText().toString()), 5000));
    }
}
