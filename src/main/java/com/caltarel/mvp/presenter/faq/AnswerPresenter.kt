/*
 * Drives the answer screen. It reads the question from the launching intent, keeps a local draft
 * of the typed answer and posts the answer to the server. A successful submit appends the new
 * answer to the question's list, broadcasts AnswerSuccessEvent over EventBus and removes the
 * stored draft. shouldSaveLocally then blocks further draft saving until onDestroy resets it.
 */
package com.caltarel.mvp.presenter.faq

import android.content.Intent
import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.visainfo.qa.QaAnswer
import com.caltarel.bean.result.visainfo.qa.QaAnswerAdd
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.sp.SpAnswerInfo
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.QaAnswerAddProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.qa.AnswerContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import org.greenrobot.eventbus.EventBus

/**
 * desc: 回答界面及回答成功界面
 */
class AnswerPresenter(view: AnswerContract.IView) : BasePresenter<AnswerContract.IView>(view), AnswerContract.IPresenter {

    /**
     * Gate for saveAnswerLocally. It starts true, becomes false after a successful submit so the
     * posted answer is not stored again as a draft, and is set true again in onDestroy.
     */
    private var shouldSaveLocally: Boolean = true

    //问题和答案的集合
    lateinit var qaQuestionAndAnswer: QaQuestionAndAnswer

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The cast is non-null, so an intent without this Serializable extra throws here rather
        // than leaving the lateinit field unset.
        qaQuestionAndAnswer = intent.extras?.getSerializable("QaQuestionAndAnswer") as QaQuestionAndAnswer
    }

    override fun saveAnswerLocally(qaQuestionAndAnswer: QaQuestionAndAnswer, answer: String) {
        if (shouldSaveLocally) {
            // The draft is keyed by DataManager.userAccountId2 and the question id. With no
            // qaQuestion, nothing is saved.
            qaQuestionAndAnswer.qaQuestion?.let {
                val spAnswerInfo = SpAnswerInfo(DataManager.userAccountId2, it.qaQuestionId, answer)
                DataManager.saveAnswerInfo(spAnswerInfo)
            }
        }
    }

    override fun titleRightClick(answer: String, qaQuestionAndAnswer: QaQuestionAndAnswer) {
        if (TextUtil.isEmpty(answer)) {
            rootView.showErrorToast("内容不能为空")
        } else {
            val view = rootView

            // If the question object is null, no request is sent and the user gets no feedback.
            qaQuestionAndAnswer.qaQuestion?.let {

                val disposable = QaAnswerAddProtocol(it.qaQuestionId, answer).executeWithLifecycle().subscribeWith(object : CommonSubscriber<QaAnswerAdd>(view, false) {
                    override fun success(data: QaAnswerAdd) {
                        handleSuccess(data)

                    }

                    override fun failure(apiError: ApiErrorModel) {
                        view.showErrorToast("提交失败，请再试试~")
                    }

                    private fun handleSuccess(data: QaAnswerAdd) {
                        view.showSuccessToast("提交成功~")

                        // recordAnswer adds the new QaAnswer to qaAnswerList before posting the
                        // event, so subscribers receive the list already containing it.
                        recordAnswer(data)

                        view.showAnswerById(1000L)
                        shouldSaveLocally = false
                        removeAnswer(qaQuestionAndAnswer)
                    }

                    private fun recordAnswer(qaAnswerAdd: QaAnswerAdd) {
                        val qaAnswerId = qaAnswerAdd.qaAnswerId

                        // The new answer is built locally from the returned id and the current
                        // user's login phone, nickname and avatar, with the last two arguments set
                        // to 0.
                        val qaAnswer = QaAnswer(qaAnswerId, Model.getInstance().loginPhone, DataManager.nickname, DataManager.avatar, 0, 0)
                        qaQuestionAndAnswer.qaAnswerList.add(qaAnswer)

                        EventBus.getDefault().post(AnswerSuccessEvent(qaQuestionAndAnswer, qaAnswer))
                    }
                })
                addDisposable2(disposable)


            }



        }
    }

    private fun removeAnswer(qaQuestionAndAnswer: QaQuestionAndAnswer) {
        DataManager.removeAnswerInfo(qaQuestionAndAnswer)
    }

    override fun onAnswerTextChanged(answer: String) {
        if (TextUtil.isEmpty(answer)) {
            rootView.showAnswerById(0L)
        } else {
            rootView.resetAnswer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        shouldSaveLocally = true
    }
}
