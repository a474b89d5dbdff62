/*
 * Runs a Q&A search screen that shows one of four panels at a time: pre-search (history and
 * hot-keyword chips), live suggestions while typing, paged full results, or a no-result panel.
 * Typing in searchEditText either returns to pre-search or asks the presenter for suggestions, and
 * pressing Enter submits a full search. The presenter then calls back the view methods that hand
 * out lazily built adapters and switch panels. Each adapter takes its starting list from the
 * presenter on first access, so the presenter must already exist by then. EventBus stays
 * registered from construction until onDestroy, and its subscribers patch loaded result items in
 * place and redraw the result list.
 */
package com.caltarel.ui.activity.visacountryshow

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.QaQuestion
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.contract.qa.IQaSearchContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.QaSearchPresenter
import com.caltarel.ui.activity.account.PersonalDataUploadSuccess
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import com.caltarel.ui.activity.faq.QaDetailActivity
import com.caltarel.ui.adapter.faq.FrequentlyAskedQuestionItemAdapter
import com.caltarel.ui.adapter.faq.HeaderSearchResultCountryAdapter
import com.caltarel.ui.adapter.search.SearchingAdapter
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout
import com.caltarel.ui.view.loadmore.FaqLoadMoreView
import com.caltarel.ui.view.search.HotSearchView
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StatusBarUtils
import com.caltarel.utils.keyboard.KeyBoardUtils

import kotlinx.android.synthetic.main.act_qa_search.*
import kotlinx.android.synthetic.main.faq_want_quiz.view.*
import kotlinx.android.synthetic.main.header_search_result_country_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 常见问题 - 搜索Act
 */

class QaSearchAct : BasePresenterActivity(), IQaSearchContract.IView {

    /**
     * Builds the presenter through newPresenter, which passes this activity to it as the view.
     */
    override fun createPresenter() = newPresenter()

    fun newPresenter(): QaSearchPresenter {
        return QaSearchPresenter(this)
    }

    /**
     * 搜索历史容器
     */
    private val lazySearchHistoryLayout: FlowLayout by lazy {
        // The lazy block creates the FlowLayout and adds it to searchHistoryContainer on first
        // access only. Later refreshes reuse the same layout and just clear its children. If the
        // container is null, the layout is built but never attached.
        FlowLayout(cnt).apply {
            setHorizontalSpaces(SizeUtils.dp2px(15f), SizeUtils.dp2px(15f))
        }.also {
            searchHistoryContainer?.addView(it)
        }
    }

    /**
     * 热门搜索容器
     */
    private val lazySearchKeyWordLayout: FlowLayout by lazy {
        FlowLayout(cnt).apply {
            setHorizontalSpaces(SizeUtils.dp2px(15f), SizeUtils.dp2px(15f))
        }.also {
            searchKeyWordContainer?.addView(it)
        }
    }

    /**
     * 搜索Header
     */
    private val lazySearchingHeader: View by lazy {
        // This header and the one below each inflate the same layout separately, because a single
        // View can have only one parent and so cannot head two lists.
        View.inflate(cnt, R.layout.header_search_result_country_list, null)
    }

    /**
     * 搜索结果Header
     */
    private val lazySearchResultHeader: View by lazy {
        View.inflate(cnt, R.layout.header_search_result_country_list, null)
    }

    /**
     * 搜索Adapter
     */
    private val lazySearchingAdapter: SearchingAdapter by lazy {
        // The list is read once from getOnResumeCallbackList2()?.qaList when the adapter is first
        // accessed. Building the adapter also builds the footer and header and attaches everything
        // to searchSearchingRecyclerView.
        SearchingAdapter((presenter as QaSearchPresenter).getOnResumeCallbackList2()?.qaList).apply {
            setFooterView(lazySearchingFooter)
            addHeaderView(searchingHeader)
        }.also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                QaDetailActivity.start(cnt,
                        QaQuestionAndAnswer(adapter.data[position] as QaQuestion),
                        (adapter.data[position] as QaQuestion).visaCountryId)
            }
        }.also {
            // Because the lazy block wires the RecyclerView here, the first getSearchingAdapter
            // call is also what puts the suggestion list on screen.
            searchSearchingRecyclerView.layoutManager = LinearLayoutManager(cnt)
            searchSearchingRecyclerView.adapter = it
        }
    }

    /**
     * 搜索加载更多View
     */
    private val lazyFaqLoadMoreView: FaqLoadMoreView by lazy {
        // A single instance serves as the result adapter's load-more view, and its want-quiz click
        // is wired inside lazySearchResultAdapter.
        FaqLoadMoreView()
    }

    /**
     * 搜索结果Adapter
     */
    private val lazySearchResultAdapter: FrequentlyAskedQuestionItemAdapter by lazy {
        // Takes its starting list once from getOnPauseCallbackList2()?.qaList, which is the same
        // object getCountryHeaderAdapter reads for the result count.
        FrequentlyAskedQuestionItemAdapter((presenter as QaSearchPresenter).getOnPauseCallbackList2()?.qaList).apply {
            // The want-quiz action in the load-more view opens a question using whatever text is
            // currently in the search box.
            lazyFaqLoadMoreView.setWantQuizListener(object : FaqLoadMoreView.WantQuizClickListener {
                override fun onWantQuizClick() {
                    (presenter as QaSearchPresenter).openSearch(searchEditText.text.toString())
                }
            })
            // Keeps the load-more view, and with it the want-quiz action, visible when the result
            // list has zero items.
            setForceShowLoadMoreViewInSizeZero(true)
            setLoadMoreView(lazyFaqLoadMoreView)
            // Items whose qaQuestion is null ignore clicks, because the detail screen needs the
            // question's visaCountryId.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                (data[position] as QaQuestionAndAnswer).qaQuestion?.let {
                    QaDetailActivity.start(cnt, data[position] as QaQuestionAndAnswer, it.visaCountryId)
                }
            }
            // Each page request reads the live box text, so editing the text before scrolling
            // changes which query gets paged.
            setOnLoadMoreListener {
                (presenter as QaSearchPresenter).loadMore(searchEditText.text.toString())
            }
        }.also {
            searchResultRecyclerView.layoutManager = LinearLayoutManager(cnt)
            searchResultRecyclerView.adapter = it
            // Reading searchResultHeader here inflates that header on first use and adds it above
            // the results.
            it.addHeaderView(searchResultHeader)
        }
    }

    /**
     * 搜索中国家Adapter
     */
    private val lazySearchingHeaderAdapter: HeaderSearchResultCountryAdapter by lazy {
        // Reading searchingHeader inflates the suggestion header, and the countries appear as a
        // horizontal strip inside it.
        HeaderSearchResultCountryAdapter((presenter as QaSearchPresenter).getOnResumeCallbackList2()?.qaCountryList).apply {
            setOnItemClickListener { _, _, position ->
                VisaCountryActivity.startActivity(cnt, this.data[position] as Country)
            }
        }.also { adapter ->
            searchingHeader.headerSearchResultCountryRecyclerView.apply {
                layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = adapter
            }
        }
    }

    /**
     * 搜索结果国家Adapter
     */
    private val lazySearchResultHeaderAdapter: HeaderSearchResultCountryAdapter by lazy {
        // Mirrors the adapter above, but uses the pause-side data and the result header.
        HeaderSearchResultCountryAdapter((presenter as QaSearchPresenter).getOnPauseCallbackList2()?.qaCountryList).apply {
            setOnItemClickListener { _, _, position ->
                VisaCountryActivity.startActivity(cnt, this.data[position] as Country)
            }
        }.also { adapter ->
            searchResultHeader.headerSearchResultCountryRecyclerView.apply {
                layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = adapter
            }
        }
    }


    /**
     * Sets up the title bar, then status-bar padding, the Enter-key handling and the delayed
     * keyboard open.
     */
    override fun initListener() {
        setupTitleBar()
        setupSearchView()
    }

    override fun initView() {
        super.initView()
        // Clearing the text fires afterTextChanged with an empty string, which shows the
        // pre-search panel and hides this button.
        searchTextClearBtn.setOnClickListener {
            searchEditText.setText("")
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed first, so input such as "  " counts as empty and returns to
                // pre-search instead of requesting suggestions.
                searchEditText!!.text.toString().trim().let {
                    if (TextUtil.isEmpty(it)) {
                        showPreSearch()
                        searchTextClearBtn?.visibility = View.GONE
                    } else {
                        (presenter as QaSearchPresenter).searchAssociations(it)
                        searchTextClearBtn?.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // This is the want_quiz_btn from act_qa_search, not the one in the suggestion footer. Both
        // open a question with the current text.
        want_quiz_btn.setOnClickListener {
            (presenter as QaSearchPresenter).openSearch(searchEditText.text.toString())
        }
    }

    private fun setupTitleBar() {
        StatusBarUtils.with(this)
                .setTransparentStatusBar(true)
                .setColorBackground(false)
                .apply()
        qa_detail_title_bar.setOnLeftButtonClickListener {
            finish()
        }
        // The right-hand "提问" label has a quiz icon on its left. Its click does the same as the
        // want-quiz buttons.
        qa_detail_title_bar.addRightView(TextView(cnt).apply {
            text = "提问"
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = SizeUtils.dp2px(5f)
            setTextColor(ResourceUtils.getColor2(R.color.app_main_color))
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_title_quiz, 0, 0, 0)
        })
        qa_detail_title_bar.setOnRightButtonClickListener {
            (presenter as QaSearchPresenter).openSearch(searchEditText.text.toString())
        }
    }

    private fun setupSearchView() {
        applyStatusBarPadding()
        setSearchKeyListener()
        // Opens the keyboard 500 ms after setup. onResume opens it as well.
        searchEditText?.postDelayed({ showKeyboard() }, 500)
    }

    private fun applyStatusBarPadding() {
        searchActRootView?.run {
            // Top padding equals the status-bar height, so content starts below the transparent
            // status bar set in setupTitleBar.
            setPadding(0, StatusBarUtils.getStatusBarHeight(cnt), 0, 0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (presenter as QaSearchPresenter).loadHotKeywords()
        refreshQaSearch()
    }

    override fun showSearchKeyword(searchResult: String) {
        // Setting the text fires the watcher, so a suggestion request (or pre-search for blank
        // text) follows. The cursor is then moved to the end.
        searchEditText?.setText(searchResult)
        searchEditText?.setSelection(searchResult.length)
    }

    override fun onResume() {
        super.onResume()
        showKeyboard()
    }

    private fun showKeyboard() {
        KeyBoardUtils.openKeyboard(searchEditText, this)
    }

    private fun setSearchKeyListener() {
        // Only the ACTION_DOWN of Enter is handled. The listener returns false, so every key,
        // Enter included, still reaches the EditText's default handling.
        searchEditText?.setOnKeyListener({ _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    KeyBoardUtils.closeKeyboard(this.searchEditText, cnt)
                    // Unlike the watcher, this text is not trimmed, so only a truly empty box
                    // shows the toast; "  " would be submitted as is.
                    with(searchEditText!!.text?.toString() ?: "") {
                        if (TextUtil.isEmpty(this)) {
                            showErrorToast(getString(R.string.please_input_search_content))
                        } else {
                            (presenter as QaSearchPresenter).submitSearchResult(this)
                        }
                    }
                }
            }
            false
        })
    }

    override fun showQaSearchEmpty() {
        // Existing chips are cleared first, so repeated calls do not stack duplicates.
        lazySearchKeyWordLayout.removeAllViews()
        val qaHotKeywordQuery = (presenter as QaSearchPresenter).getHotKeywordQuery()
        val hotSearchKeywordList = qaHotKeywordQuery?.hotSearchKeywordList
        // A null or empty list hides the section. Blank entries are skipped, so a list such as
        // ["", ""] shows the section with no chips.
        if (hotSearchKeywordList?.isNotEmpty() == true) {
            searchHotKeywordView?.visibility = View.VISIBLE
            for (s in hotSearchKeywordList) {
                if (!TextUtil.isEmpty(s)) {
                    lazySearchKeyWordLayout.addView(createKeywordView(s))
                }
            }
        } else {
            searchHotKeywordView?.visibility = View.GONE
        }
    }

    override fun refreshQaSearch() {
        lazySearchHistoryLayout.removeAllViews()
        // Uses the same pattern as the hot keywords, applied to the presenter's stored history.
        val list = (presenter as QaSearchPresenter).getSearchHistory()
        if (list?.isNotEmpty() == true) {
            searchHistoryView?.visibility = View.VISIBLE
            for (item in list) {
                if (!TextUtil.isEmpty(item)) {
                    lazySearchHistoryLayout.addView(createKeywordView(item))
                }
            }
        } else {
            searchHistoryView?.visibility = View.GONE
        }
    }

    private fun createKeywordView(item: String): HotSearchView {
        return createHotSearchView().apply {
            setLines(1)
            // valueOf("END") gives TruncateAt.END, so a long keyword shows on one line ending in
            // an ellipsis.
            ellipsize = TextUtils.TruncateAt.valueOf("END")
            text = item
            // The click sends the chip's own text, which is the keyword it was built from.
            setOnClickListener {
                (presenter as QaSearchPresenter).searchHotKeyword(this.text.toString())
            }
        }
    }

    private fun createHotSearchView() = HotSearchView(cnt)

    override fun getSearchingAdapter(): SearchingAdapter {
        return lazySearchingAdapter
    }

    override fun getCountryResultAdapter(): HeaderSearchResultCountryAdapter {
        return lazySearchingHeaderAdapter
    }

    private val searchingHeader: View
        get() = lazySearchingHeader

    override fun getFaqAdapter(): FrequentlyAskedQuestionItemAdapter {
        return lazySearchResultAdapter
    }

    /**
     * Besides returning the adapter, this updates the count label. A null search result hides it;
     * otherwise totalCount, for example 12, is formatted into faq_search_result_count and shown.
     */
    override fun getCountryHeaderAdapter(): HeaderSearchResultCountryAdapter {
        val qaSearch = (presenter as QaSearchPresenter).getOnPauseCallbackList2()
        val tv = searchResultHeader.searchResultCountTv
        if (null == qaSearch) {
            tv.visibility = View.GONE
        } else {
            tv.text = ResourceUtils.getFormattedString(R.string.faq_search_result_count,
                    qaSearch.totalCount)
            tv.visibility = View.VISIBLE
        }
        return lazySearchResultHeaderAdapter
    }

    private val searchResultHeader: View
        get() = lazySearchResultHeader


    /**
     * Each panel method makes one panel visible and hides the other three. This one shows the full
     * result list.
     */
    override fun resetQaSearch() {
        searchResultRecyclerView?.visibility = View.VISIBLE
        hidePreSearch()
        hideSearching()
        hideNoResult()
    }

    /**
     * Despite its name, this one shows the suggestion list.
     */
    override fun hideQaSearchLoading() {
        searchSearchingRecyclerView?.visibility = View.VISIBLE
        hidePreSearch()
        hideSearchResult()
        hideNoResult()
    }

    /**
     * Shows history and hot keywords. The text watcher calls it whenever the trimmed text is
     * empty.
     */
    fun showPreSearch() {
        searchPreContainer?.visibility = View.VISIBLE
        hideSearchResult()
        hideSearching()
        hideNoResult()
    }

    /**
     * Despite its name, this one shows the no-result container.
     */
    override fun showQaSearchLoading() {
        noSearchResultContainer?.visibility = View.VISIBLE
        hidePreSearch()
        hideSearchResult()
        hideSearching()
    }


    private fun hidePreSearch() {
        searchPreContainer.visibility = View.GONE
    }

    private fun hideSearchResult() {
        searchResultRecyclerView?.visibility = View.GONE
    }

    private fun hideSearching() {
        searchSearchingRecyclerView.visibility = View.GONE
    }

    fun hideNoResult() {
        noSearchResultContainer.visibility = View.GONE
    }



    /**
     * 搜索Footer
     */
    private val lazySearchingFooter: View by lazy {
        View.inflate(cnt, R.layout.faq_want_quiz, null).apply {
            // This want_quiz_btn comes from the faq_want_quiz synthetic view import, so it refers
            // to the inflated footer's button.
            want_quiz_btn.setOnClickListener {
                (presenter as QaSearchPresenter).openSearch(searchEditText.text.toString())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is closed on pause and reopened in onResume.
        hideKeyboard4()
    }

    private fun hideKeyboard4() {
        KeyBoardUtils.closeKeyboard(searchEditText, this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePersonalDataUploadSuccess(event: PersonalDataUploadSuccess) {
        // Every answer in the loaded results that was written by the current account takes the new
        // avatar and nickname from DataManager.
        lazySearchResultAdapter.data.forEach { questionAndAnswer ->
            questionAndAnswer.qaAnswerList.filter {
                it.userAccountId == DataManager.userAccountId2
            }.forEach {
                it.avatar = DataManager.avatar
                it.nickname = DataManager.nickname
            }
        }
        lazySearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 同步Qa详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaDetailViewCount(viewCountEvent: ViewCountChangeEvent) {
        // Every result with a matching question id is updated, then the whole list is redrawn.
        lazySearchResultAdapter.data.filter {
            it.qaQuestion?.qaQuestionId == viewCountEvent.qaQuestionId
        }.forEach {
            it.qaQuestion?.viewCount = viewCountEvent.viewCount
        }
        lazySearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 同步回答点赞数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerLikeCountChangeEvent(answerLikeCountChangeEvent: AnswerLikeCountChangeEvent) {
        // Only results that have answers are searched. Within each, the answer with a matching id
        // gets its likeCount from the event's qaAnswerCount.
        lazySearchResultAdapter.data.filter {
            it.qaQuestion?.qaQuestionId == answerLikeCountChangeEvent.qaQuestionId
        }.filter { it.qaAnswerList.isNotEmpty() }.forEach {
            it.qaAnswerList.filter {
                it.qaAnswerId == answerLikeCountChangeEvent.qaAnswerId
            }.forEach {
                it.likeCount = answerLikeCountChangeEvent.qaAnswerCount
            }
        }
        lazySearchResultAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWatchCountChange(watchCountEvent: WatchCountChangeEvent) {
        lazySearchResultAdapter.data.filter {
            it.qaQuestion?.qaQuestionId == watchCountEvent.qaQuestionId
        }.forEach {
            it.qaQuestion?.watchCount = watchCountEvent.watchCount
        }
        lazySearchResultAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeDeleteAnswer(deleteAnswerEvent: DeleteAnswerEvent) {
        // answerCount drops by one for each matching question even when the deleted answer is not
        // among the loaded qaAnswerList.
        lazySearchResultAdapter.data.filter {
            it.qaQuestion?.qaQuestionId == deleteAnswerEvent.qaQuestionId }
                .forEach { question ->
                    question.qaQuestion?.let { it.answerCount -= 1 }
                    // The matches are first copied into a filtered list, so removeAll does not
                    // change the list while it is being iterated.
                    question.qaAnswerList.removeAll(question.qaAnswerList.filter { it.qaAnswerId == deleteAnswerEvent.qaAnswerId })
                }
        lazySearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 添加回答
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccess(answerSuccessEvent: AnswerSuccessEvent) {
        // Matches on the question id nested in the event. The count goes up by one and the new
        // answer is appended to the end of the list.
        lazySearchResultAdapter.data.filter {
            it.qaQuestion?.qaQuestionId == answerSuccessEvent.qaQuestionAndAnswer.qaQuestion?.qaQuestionId }
                .forEach { question ->
                    question.qaQuestion?.let { it.answerCount += 1 }
                    question.qaAnswerList.add(answerSuccessEvent.qaAnswer)
                }
        lazySearchResultAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.act_qa_search

    companion object {
        fun start(context: Context) {
            // Starts the screen with no extras, so it always opens with an empty search box.
            val intent = Intent(context, QaSearchAct::class.java)
            context.startActivity(intent)
        }
    }

    init {
        // Registered at construction rather than in onCreate, and only unregistered in onDestroy,
        // so events posted while another screen is on top still reach this one.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        (presenter as QaSearchPresenter).onDestroy()
    }


}
