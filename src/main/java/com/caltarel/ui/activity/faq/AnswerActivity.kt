/*
 * Screen where the user writes an answer to the presenter's qaQuestionAndAnswer question, with a
 * live character counter and a right title-bar button enabled only from five characters. A text
 * watcher cleans the input and drives both. initListener disables the button, shows the question,
 * zeroes the counter, then refills any draft that DataManager holds for the question id. onPause
 * saves the text through the presenter, so a draft survives leaving the screen.
 */
package com.caltarel.ui.activity.faq

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.contract.qa.AnswerContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.faq.AnswerPresenter
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.ResourceUtils

import kotlinx.android.synthetic.main.activity_answer.*

import java.io.Serializable

class AnswerActivity : BasePresenterActivity(), AnswerContract.IView {

    override fun createPresenter(): AnswerPresenter {
        return AnswerPresenter(this)
    }

    /**
     * Casts the base class's presenter on each access, so it relies on createPresenter having
     * built an AnswerPresenter.
     */
    private val presenter: AnswerPresenter
        get() = getPresenter() as AnswerPresenter

    /**
     * Posts finish to the title bar's handler to run after delay milliseconds; the ?. skips it
     * when the view reference is null.
     */
    override fun showAnswerById(delay: Long) {
        answerTitleBar?.postDelayed({ finish() }, delay)
    }

    override fun titleBarTran(): View? {
        return answerTitleBar
    }

    override fun initView() {
        super.initView()

        answerInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Each setText below re-enters this watcher, so the trim branch ends in another branch
            // on the next pass, e.g. "  ab" becomes "ab" and then updates the counter.
            override fun afterTextChanged(editable: Editable?) {

                if (editable != null) {
                    if (editable.toString().isEmpty()) {
                        answerTitleBar.setRightEnabled(false)
                        refreshWordCount(0)
                    } else if (TextUtil.isEmpty(editable)) {
                        answerInputEt.setText("")
                        refreshWordCount(0)
                    } else if (editable.toString().startsWith(" ") || editable.toString().startsWith("\n")) {
                        //去除首尾空格
                        answerInputEt.setText(editable.toString().trim())
                    } else {
                        // With 4 characters the button stays disabled and with 5 it is enabled;
                        // inner spaces count toward the length.
                        answerTitleBar.setRightEnabled(answerInputEt.text.length >= 5)
                        refreshWordCount(answerInputEt.text.length)
                    }
                }
            }
        })
    }

    override fun initListener() {
        initTitleBarListeners()
        showQuestionTitle()
        refreshWordCount(0)
        // Runs after refreshWordCount(0), so a restored draft's setText goes through the watcher
        // and replaces the zero count and the disabled button state.
        restoreSavedAnswer()
    }

    private fun restoreSavedAnswer() {
        val qaQuestion = presenter.qaQuestionAndAnswer.qaQuestion
        if (qaQuestion != null) {
            //恢复已保存的草稿
            val answerInfo = DataManager.findAnswerInfo(qaQuestion.qaQuestionId)
            if (answerInfo != null) {
                answerInputEt.setText(answerInfo.content)
                answerInputEt.setSelection(answerInfo.content.length)
            }
        }
    }

    private fun showQuestionTitle() {
        answerQuestionTitleTv.text = presenter.qaQuestionAndAnswer.qaQuestion?.question
    }

    override fun onResume() {
        super.onResume()
        // Opens the keyboard 1000 ms after each resume.
        answerInputEt?.postDelayed({ KeyboardUtils.showSoftInput(answerInputEt) }, 1000)
    }

    private fun initTitleBarListeners() {
        answerTitleBar.setRightEnabled(false)
        // The left button passes the current text to the presenter instead of finishing here.
        answerTitleBar.setOnLeftButtonClickListener({
            presenter.onAnswerTextChanged(answerInputEt.text.toString())
        })

        answerTitleBar.setOnRightButtonClickListener({
            presenter.titleRightClick(answerInputEt.text.toString(), presenter.qaQuestionAndAnswer)
        })
    }

    /**
     * Only the confirm button's listener finishes the activity.
     */
    override fun resetAnswer() {
        PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.tip)
                .content("确定放弃本次编辑内容吗？")
                .confirmClickListener(R.string.confirm, PdvDialog.OnPdvDialogClickListener { finish() })
                .cancelClickListener(R.string.think_again)
                .show()
    }

    private fun refreshWordCount(count: Int) {
        val spanStr = "$count/1000"
        val string = SpannableString(spanStr)
        // Colours only the digits: for 37 the text is "37/1000" and the span covers indices 0 to
        // 2, leaving "/1000" in the default colour.
        string.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_color)), 0, count.toString().length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        answerCount.text = string
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(answerInputEt)
        // Stores the text on every pause so restoreSavedAnswer can refill it when this question is
        // opened again.
        presenter.saveAnswerLocally(presenter.qaQuestionAndAnswer, answerInputEt.text.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_answer
    }

    companion object {

        fun start(context: Context, qaQuestionAndAnswer: QaQuestionAndAnswer) {
            val intent = Intent(context, AnswerActivity::class.java)
            // The cast throws ClassCastException if the object is not Serializable, and the extra
            // key has to match the one it is read back under.
            intent.putExtra("QaQuestionAndAnswer", qaQuestionAndAnswer as Serializable)
            context.startActivity(intent)
        }
    }
}
