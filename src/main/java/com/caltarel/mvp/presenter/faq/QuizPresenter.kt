/*
 * Drives the question-asking screen: it supplies the country choices for a question and posts a
 * new question to the server. Country choices are fetched once and kept in
 * continentVisaCountryQuery, so later calls to loadQuizCountries show the cached result without a
 * request. A submission first goes through validateQuestion, which may stop it with a toast or
 * hand it to a confirmation dialog whose cancel button posts it anyway. A successful post is
 * broadcast on EventBus as a QuizSubmitSuccess, and saveQuizInfo separately stores the typed text
 * through DataManager.
 */
package com.caltarel.mvp.presenter.faq

import android.widget.EditText

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.QaQuestion
import com.caltarel.bean.result.visainfo.qa.QaQuestionAdd
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.sp.SpQuizInfo
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.ContinentVisaCountryQueryProtocol
import com.caltarel.http.protocol.faq.QaQuestionAddProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.qa.QuizContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.dialog.PdvDialog

import org.greenrobot.eventbus.EventBus

/**
 * @类描述:问答presenter
 */
class QuizPresenter(view: QuizContract.IView) : BasePresenter<QuizContract.IView>(view) {
    /**
     * Cached country query from the first successful request; it stays null after a failed one, so
     * the next loadQuizCountries call requests again.
     */
    private var continentVisaCountryQuery: ContinentVisaCountryQuery? = null

    /**
     * 显示提问国家选项，没有缓存时先请求
     */
    fun loadQuizCountries() {
        continentVisaCountryQuery?.let { rootView.showQuizCountries(it) }
                ?: queryVisaCountries()
    }

    /**
     * 获取提问国家选项列表
     */
    private fun queryVisaCountries() {
        // On success the subscriber fills the cache, shows the options and hides loading; the
        // subscription is passed to addDisposable2.
        ContinentVisaCountryQueryProtocol().executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ContinentVisaCountryQuery>(rootView) {
                    override fun success(data: ContinentVisaCountryQuery) {
                        handleVisaCountryQuery(data)
                    }

                    fun handleVisaCountryQuery(data: ContinentVisaCountryQuery) {
                        continentVisaCountryQuery = data
                        rootView.showQuizCountries(data)
                        rootView.hideLoading()
                    }
                }).also { addDisposable2(it) }
    }

    /**
     * 提交问题
     */
    fun submitQuestion(
            question: String,
            description: String,
            visaCountryList: List<Country>,
            labelList: List<String>) {
        // validateQuestion returns true when it has already handled the submission itself (an
        // error toast or the confirm dialog), so true means do not post here.
        if (validateQuestion(question, description, visaCountryList, labelList)) return
        postQuestion(question, description, visaCountryList, labelList)
    }

    /**
     * 校验问题有效性
     */
    private fun validateQuestion(
            questionDesc: String,
            extra: String,
            countryList: List<Country>,
            labelList: List<String>): Boolean {
        // Counts characters: a 9-character question is rejected with a toast and no request, while
        // 10 characters passes.
        if (questionDesc.length < 10) {
            rootView.showErrorToast(R.string.quiz_no_enough_word_count)
            return true
        }
        // When TextUtil.isEmpty(extra) holds and no country or label is chosen, the dialog decides
        // whether to post.
        if (TextUtil.isEmpty(extra) && countryList.isEmpty() && labelList.isEmpty()) {
            showSubmitConfirmDialog(questionDesc, extra, countryList, labelList)
            return true
        }
        return false
    }

    /**
     * 提交问题
     */
    private fun postQuestion(
            questionDesc: String,
            extra: String,
            countryList: List<Country>,
            labelList: List<String>) {
        QaQuestionAddProtocol(questionDesc, extra, countryList, labelList)
                .executeWithLifecycle()
                .subscribe(object : CommonSubscriber<QaQuestionAdd>(rootView, false) {
                    override fun success(data: QaQuestionAdd) {
                        handleQuestionAdded(data)
                    }

                    fun handleQuestionAdded(data: QaQuestionAdd) {
                        // Builds a local copy of the new question from the server's id and the
                        // first chosen country only; with an empty list the country id is 0 and
                        // the name and flag are empty strings.
                        val countryId = if (countryList.isEmpty()) 0 else countryList[0].visaCountryId
                        val countryName = if (countryList.isEmpty()) "" else countryList[0].country
                        val flag = if (countryList.isEmpty()) "" else countryList[0].nationalFlag
                        val question = QaQuestion(data.qaQuestionId, questionDesc, countryName, countryId, 0, 0, 0, flag)
                        val questionAndAnswer = QaQuestionAndAnswer(question)
                        // Subscribers receive both the built question and the full country list,
                        // not only the first country.
                        EventBus.getDefault().post(QuizSubmitSuccess(questionAndAnswer, countryList))
                        rootView.showSuccessToast("您的问题已成功提交~")
                        rootView.showQuizById(1000L)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast("提交失败，请稍后再试~")
                    }
                })
    }

    /**
     * 提交问题的确认弹窗
     */
    private fun showSubmitConfirmDialog(
            questionDesc: String,
            extra: String,
            countryList: List<Country>,
            labelList: List<String>) {
        // Only the cancel button gets a listener here; choosing it posts the question unchanged,
        // while the confirm button is only given its label.
        PdvDialog.PdvDialogBuilder(rootView.context)
                .content(R.string.quiz_no_enough_quiz_submit_info)
                .confirmClickListener(R.string.to_perfect)
                .cancelClickListener(R.string.so_be_it, object : PdvDialog.OnPdvDialogClickListener {
                    override fun click(dialog: PdvDialog) {
                        postQuestion(questionDesc, extra, countryList, labelList)
                    }
                })
                .show()
    }

    /**
     * 保存输入的问题信息
     */
    fun saveQuizInfo(questionDescET: EditText?, extraET: EditText?) {
        // Nothing is saved unless both fields exist; the record is keyed by
        // DataManager.userAccountId2 and holds the current text of each field.
        if (null == questionDescET || null == extraET) return
        var questionDesc = questionDescET.text.toString()
        var extra = extraET.text.toString()
        val spQuizInfo = SpQuizInfo(DataManager.userAccountId2, questionDesc, extra)
        DataManager.saveQuizInfo(spQuizInfo)
    }
}
