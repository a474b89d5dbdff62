/*
 * Collects a question title, description, country tags and question labels, and submits them
 * through QuizPresenter when the title bar's right button is tapped. Text watchers on both fields
 * trim input, refresh the character counters and keep the submit button enabled only while a title
 * is present. Countries come back from the presenter through showQuizCountries, which opens a
 * selection dialog. Labels arrive from AddTagActivity as an AddTagListEvent over EventBus, which
 * is registered in onCreate and unregistered in onDestroy. selectedCountries and selectedLabels
 * hold the chosen tags; showCountryTags and showLabelTags rebuild them together with their views.
 */
package com.caltarel.ui.activity.faq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.example.lhk.librarytagsedittext.Tag
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.mvp.contract.qa.QuizContract
import com.caltarel.mvp.presenter.faq.QuizPresenter
import com.caltarel.ui.dialog.CustomContentDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.faq.QaCountryItemCheckListener
import com.caltarel.ui.view.faq.QaCountrySelectDialogView
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout
import com.caltarel.utils.ResourceUtils
import kotlinx.android.synthetic.main.activity_quiz.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuizActivity : BaseTranActivity(), QuizContract.IView {
    private val presenter: QuizPresenter by lazy {
        QuizPresenter(this)
    }
    /**
     * Submitted as-is. showCountryTags is the only code that clears and refills this list.
     */
    private val selectedCountries: MutableList<Country> by lazy { arrayListOf<Country>() }
    /**
     * Holds the source text of each label. showLabelTags is the only code that clears and refills
     * this list, and the same list instance is passed to AddTagActivity.
     */
    private val selectedLabels: MutableList<String> by lazy { arrayListOf<String>() }
    /**
     * Created together with contentDialog on the first showQuizCountries call, then reused by
     * later calls.
     */
    private var countrySelectView: QaCountrySelectDialogView? = null
    private var contentDialog: CustomContentDialog? = null

    init {
        // Reading the lazy presenter here builds it while the activity is constructed, before
        // onCreate, and gives it this view.
        presenter.rootView = this
    }

    override fun titleBarTran(): View {
        return titleBar
    }

    override fun getTitleBar(): TitleBarView =
        quizTitleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The watchers must exist before initViews. When loadIntentExtras prefills the title, the
        // watcher then enables submit and updates the counter that initViews had just reset to 0.
        setInputListeners()
        initViews()
    }

    private fun initViews() {
        setTitleBarListeners()
        setCountryLabelHint()
        setQuestionInfoLabelHint()
        updateTitleWordCount(0)
        updateDesWordCount(0)
        loadIntentExtras()
    }

    private fun loadIntentExtras() {
        // A prefilled title has the cursor placed at its end.
        if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_QUIZ))) {
            quizQuestionTitleEt.setText(intent.getStringExtra(INTENT_QUIZ))
            quizQuestionTitleEt.setSelection(intent.getStringExtra(INTENT_QUIZ).length)
        }

        if (intent.getSerializableExtra(INTENT_COUNTRY) != null) {
            // A single Country extra becomes a one-item country selection.
            showCountryTags(arrayListOf<Country>(intent.getSerializableExtra(INTENT_COUNTRY) as Country))
        }
    }

    private fun setTitleBarListeners() {
        titleBar.setRightEnabled(false)
        // Finishes straight away only when the title is empty and TextUtil.isEmpty holds for the
        // description. Otherwise it asks before discarding.
        titleBar.setOnLeftButtonClickListener {
            if (TextUtils.isEmpty(quizQuestionTitleEt.text)) {
                if (TextUtil.isEmpty(quizQuestionDesEt.text)) {
                    finish()
                } else {
                    showGiveUpDialog()
                }
            } else {
                showGiveUpDialog()
            }
        }

        titleBar.setOnRightButtonClickListener {
            var title = quizQuestionTitleEt.text.toString()
            var des = quizQuestionDesEt.text.toString()

            // This button can be enabled only by the title watcher, after it has seen a non-empty
            // title with no surrounding whitespace.
            presenter.submitQuestion(title, des, selectedCountries, selectedLabels)
        }

    }

    private fun setInputListeners() {
        quizQuestionTitleEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Each branch that calls setText returns early. The setText call runs this watcher
            // again, and that nested pass sets the counter and button state.
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    if (it.toString().length == 0) {
                        titleBar.setRightEnabled(false)
                        updateTitleWordCount(0)
                        return
                    }

                    // The text has a non-zero length, yet TextUtil.isEmpty still holds. Clearing
                    // the field re-enters this watcher with empty text, which disables submit.
                    if (TextUtil.isEmpty(it)) {
                        quizQuestionTitleEt.setText("")
                        updateTitleWordCount(0)
                        return
                    }

                    // Surrounding whitespace is stripped. For example, " ab " becomes "ab", and
                    // the nested pass shows 2/50 and enables submit.
                    if (editable.toString() != editable.toString().trim()) {
                        quizQuestionTitleEt.setText(quizQuestionTitleEt.text.toString().trim())
                        return
                    }

                    titleBar.setRightEnabled(editable.toString().length > 0)
                    updateTitleWordCount(it.toString().length)
                }
            }
        })
        quizQuestionDesEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Follows the same trim-and-recount steps as the title watcher but never changes the
            // submit button.
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    if (it.toString().length == 0) {
                        updateDesWordCount(0)
                        return
                    }

                    if (TextUtil.isEmpty(it)) {
                        quizQuestionDesEt.setText("")
                        updateDesWordCount(0)
                        return
                    }

                    if (it.toString() != it.toString().trim()) {
                        quizQuestionDesEt.setText(quizQuestionDesEt.text.trim())
                        return
                    }

                    updateDesWordCount(editable.toString().length)
                }
            }
        })

        // The current selectedLabels are passed in. The new set comes back through
        // subscribeTagList.
        quizQuestionInfoLabelContainer.setOnClickListener { AddTagActivity.start(cnt, selectedLabels) }

        // The presenter answers by calling showQuizCountries.
        quizCountryLabelContainer.setOnClickListener { presenter.loadQuizCountries() }
    }

    /**
     * Only the digits get the main colour. For i = 12 the text is "12/50" with colour on indices 0
     * to 2. The 50 is only displayed here.
     */
    private fun updateTitleWordCount(i: Int) {
        var wordCountStr = "" + i
        var wordWithLimitSpannableString = SpannableString(StringBuffer(wordCountStr).append("/50").toString())
        wordWithLimitSpannableString.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_color)), 0, wordCountStr.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        quizQuestionTitleWordCountTv.text = wordWithLimitSpannableString
    }

    /**
     * Same digits-only colouring as the title counter, but against 1000. For example, 7 shows
     * "7/1000".
     */
    private fun updateDesWordCount(i: Int) {
        var wordCountStr = "" + i
        var wordWithLimitSpannableString = SpannableString(StringBuffer(wordCountStr).append("/1000").toString())
        wordWithLimitSpannableString.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_color)), 0, wordCountStr.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        quizQuestionDesCountTv.text = wordWithLimitSpannableString
    }

    /**
     * The first hint string is drawn at 14dp. The second, starting at hintStr1.length, is drawn at
     * 12dp in light gray.
     */
    private fun setCountryLabelHint() {
        var hintStr1 = ResourceUtils.getString2(R.string.faq_country_label_hint_1)
        var hintStr2 = ResourceUtils.getString2(R.string.faq_country_label_hint_2)
        var hintStrTotalStr = StringBuffer(hintStr1).append(hintStr2).toString()
        var spannableStr = SpannableString(hintStrTotalStr)
        spannableStr.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)), 0, hintStr1.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableStr.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12f)), hintStr1.length, hintStr1.length + hintStr2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableStr.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)), hintStr1.length, hintStr1.length + hintStr2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        quizCountryLabelTitleTv.text = spannableStr
    }

    private fun setQuestionInfoLabelHint() {
        var hintStr1 = ResourceUtils.getString2(R.string.faq_question_info_label_hint_1)
        var hintStr2 = ResourceUtils.getString2(R.string.faq_question_info_label_hint_2)
        var hintStrTotalStr = StringBuffer(hintStr1).append(hintStr2).toString()
        var spannableStr = SpannableString(hintStrTotalStr)
        spannableStr.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)), 0, hintStr1.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableStr.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12f)), hintStr1.length, hintStr1.length + hintStr2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableStr.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)), hintStr1.length, hintStr1.length + hintStr2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        quizQuestionInfoLabelTitleTv.text = spannableStr
    }

    /**
     * The label list and its views are replaced, not appended to. A null or empty list hides the
     * container and leaves selectedLabels empty.
     */
    private fun showLabelTags(tags: List<Tag>?) {
        selectedLabels.clear()
        quizQuestionInfoFlowLayout.removeAllViews()
        if (tags == null || tags.isEmpty()) {
            quizQuestionInfoFlowLayout.visibility = View.GONE
            return
        }

        // A new FlowLayout with 10dp horizontal and vertical spacing is nested inside the
        // container on every call.
        var flowLayout = FlowLayout(cnt).apply {
            setSpacing(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
        }

        for (label: Tag in tags) {
            var labelTv = createTagView(label.source)
            flowLayout.addView(labelTv)
            selectedLabels.add(label.source)
        }

        quizQuestionInfoFlowLayout.apply {
            visibility = View.VISIBLE
            addView(flowLayout)
        }
    }

    /**
     * Mirrors showLabelTags, but whole Country objects are stored because showQuizCountries later
     * matches them by visaCountryId.
     */
    private fun showCountryTags(tags: List<Country>?) {
        selectedCountries.clear()
        quizCountryLabelFlowLayout.removeAllViews()
        if (tags == null || tags.isEmpty()) {
            quizCountryLabelFlowLayout.visibility = View.GONE
            return
        }

        var flowLayout = FlowLayout(cnt).apply {
            setSpacing(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
        }

        for (country: Country in tags) {
            var countryTv = createTagView(country.country)
            flowLayout.addView(countryTv)
            selectedCountries.add(country)
        }

        quizCountryLabelFlowLayout.apply {
            visibility = View.VISIBLE
            addView(flowLayout)
        }
    }

    /**
     * Builds one gray 12sp chip with 5dp horizontal and 2dp vertical padding, used for both
     * countries and labels.
     */
    private fun createTagView(labelStr: String): View {
        return TextView(cnt).apply {
            text = labelStr
            textSize = 12f
            setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
            setPadding(SizeUtils.dp2px(5f), SizeUtils.dp2px(2f), SizeUtils.dp2px(5f), SizeUtils.dp2px(2f))
            setBackgroundResource(R.drawable.shape_rec_3conner_f3f4f6_bg)
            gravity = Gravity.CENTER
        }
    }

    /**
     * Confirming finishes the activity. onPause still runs on the way out, so saveQuizInfo is
     * called.
     */
    private fun showGiveUpDialog() {
        PdvDialog.PdvDialogBuilder(cnt)
                .content(
                        R.string.faq_quiz_confirm_given_up_edit_content)
                .cancelClickListener(R.string.think_again)
                .confirmClickListener("放弃", object : PdvDialog.OnPdvDialogClickListener {
                    override fun click(dialog: PdvDialog) {
                        finish()
                    }
                })
                .show()
    }

    override fun showQuizCountries(continentVisaCountryQuery: ContinentVisaCountryQuery) {

        // The dialog is built once. Its confirm button copies the view's selectCountryList into
        // the tags, and each check updates the title counter.
        if (countrySelectView == null) {
            countrySelectView = QaCountrySelectDialogView(cnt)
            contentDialog = CustomContentDialog(cnt, countrySelectView!!)
            contentDialog?.setCustomTitle(buildSelectTitle(0))
            contentDialog?.getRightTv()?.let {
                it.text = ResourceUtils.getString2(R.string.confirm)
                it.setTextColor(ResourceUtils.getColor2(R.color.app_main_color))
                it.setOnClickListener {
                    var selectList = countrySelectView?.selectCountryList
                    showCountryTags(selectList)
                    contentDialog?.dismiss()
                }
            }

            countrySelectView?.setQaCountryItemCheckListener(object : QaCountryItemCheckListener {
                override fun onCountryChecked(view: QaCountrySelectDialogView, continentVisaCountryQuery: ContinentVisaCountryQuery) {
                    contentDialog?.setCustomTitle(buildSelectTitle(view.selectCountryList.size))
                }
            })
        }

        // All isSelectForQa flags in both lists are cleared first, so flags already set on the
        // passed-in objects do not carry into this selection.
        continentVisaCountryQuery.continentList.forEach { continent ->
            continent.countryList?.forEach { country ->
                country.isSelectForQa = false
            }
        }

        continentVisaCountryQuery.hotCountryList.forEach { country ->
            country.isSelectForQa = false
        }

        // Countries are matched to selectedCountries by visaCountryId rather than by object, so
        // entries from the intent extra still match the loaded data.
        continentVisaCountryQuery.continentList.forEach { continent ->
            var selectedCountriesList = arrayListOf<Country>()
            continent.countryList?.forEach { country ->
                if (selectedCountries.find { it -> it.visaCountryId == country.visaCountryId } != null) {
                    selectedCountriesList.add(country)
                }
            }

            selectedCountriesList.forEach { it.isSelectForQa = true }
        }

        // The hot list is matched separately, so a country in both lists is marked in both.
        var selectedCountriesList2 = arrayListOf<Country>()
        continentVisaCountryQuery.hotCountryList.forEach { country ->
            if (selectedCountries.find { it -> it.visaCountryId == country.visaCountryId } != null) {
                selectedCountriesList2.add(country)
            }
        }

        selectedCountriesList2.forEach { it.isSelectForQa = true }

        countrySelectView?.setData(2, continentVisaCountryQuery)
        // The count is read from the view after setData. If the view is null it falls back to 0.
        contentDialog?.setCustomTitle(buildSelectTitle(countrySelectView?.selectCountryList?.size ?: 0))
        contentDialog?.alertDialog()
    }

    /**
     * The title text is seven characters and takes indices 0 to 6 at 14dp; the count part follows
     * at 12dp. For count 3 the count part is "（3/8）", covering indices 7 to 11. Only index 8, the
     * first digit, gets the main colour.
     */
    private fun buildSelectTitle(count: Int): SpannableString {
        var countStr = StringBuffer("（").append(count).append("/8）").toString()
        var rawTitleStr = "选择国家/地区"
        var titleStr = SpannableString(rawTitleStr + countStr)
        titleStr.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)), 0, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        titleStr.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12f)), 7, 7 + countStr.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        titleStr.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_color)), 8, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return titleStr
    }

    /**
     * MAIN thread mode is used because the handler rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeTagList(addTagList: AddTagListEvent) {
        LogUtils.d("addTagList>>" + addTagList.tagList)
        showLabelTags(addTagList.tagList)
    }

    /**
     * The current title and description fields go to the presenter every time the screen pauses,
     * including on finish.
     */
    override fun onPause() {
        super.onPause()
        presenter.saveQuizInfo(quizQuestionTitleEt, quizQuestionDesEt)
    }

    override fun showQuizById(delayMills: Long) {
        titleBar?.let {
            // The finish is posted on the title bar view and runs after delayMills.
            it.postDelayed({ finish() }, delayMills)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a registered subscriber is unregistered, matching the guard in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        presenter.onDestroy()
    }

    companion object {
        const val INTENT_QUIZ = "quiz"
        const val INTENT_COUNTRY = "country"
        /**
         * Each extra is added only when non-null. The country is read back with
         * getSerializableExtra and cast to Country.
         */
        fun start(context: Context, quiz: String?, country: Country?) {
            Intent(context, QuizActivity::class.java).apply {
                if (quiz != null) {
                    putExtra(INTENT_QUIZ, quiz)
                }
                if (country != null) {
                    putExtra(INTENT_COUNTRY, country)
                }
            }.apply {
                context.startActivity(this)
            }
        }
    }
}
