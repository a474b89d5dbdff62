/*
 * Shows search results for either visa products or Q&A items on one screen, chosen by the
 * "searchType" extra that getSearchPage reads. The keyword from the intent is searched once in
 * initData. Later searches start from Enter, either through the key listener or through a newline
 * caught by the text watcher. The presenter answers through showProductResults or showQaResults,
 * which fill one of two lazily built adapters and decide whether paging continues. EventBus
 * subscriptions, registered before the presenter exists and removed in onDestroy, patch the loaded
 * Q&A items in place when counts, answers or profile data change.
 */
package com.caltarel.ui.activity.visacountryshow

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaAnswer
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.result.visainfo.search.VisaHomepageProductSearch
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.SearchListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.search.SearchListPresenter
import com.caltarel.ui.activity.account.PersonalDataUploadSuccess
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import com.caltarel.ui.adapter.faq.FrequentlyAskedQuestionItemAdapter
import com.caltarel.ui.adapter.search.SearchVisaProductAdapter
import com.caltarel.ui.view.loadmore.PdvLoadMoreView
import com.caltarel.utils.LbsHelper
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StatusBarUtils
import com.caltarel.utils.keyboard.KeyBoardUtils
import kotlinx.android.synthetic.main.act_search_list.*
import kr.co.namee.permissiongen.PermissionGen
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品和问答的搜索结果列表页，由 searchType 区分（1 为商品，2 为问答）
 */
class SearchListAct : BasePresenterActivity(), SearchListContract.View {
    companion object {
        @JvmStatic
        fun startProductSearch(cnt: Context, keyword: String) {
            val i = Intent(cnt, SearchListAct::class.java)
            i.putExtra("keyword", keyword)
            i.putExtra("searchType", 1)
            cnt.startActivity(i)
        }

        @JvmStatic
        fun startQaSearch(cnt: Context, keyword: String) {
            val i = Intent(cnt, SearchListAct::class.java)
            i.putExtra("keyword", keyword)
            i.putExtra("searchType", 2)
            cnt.startActivity(i)
        }
    }

    /**
     * Every later getPresenter() call in this class is cast to SearchListPresenter, so this must
     * keep returning that type or those casts throw ClassCastException.
     */
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    fun newPresenter(): SearchListPresenter {
        return SearchListPresenter(this)
    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_search_list
    }

    /**
     * setupRecyclerView reads the lazy adapters, so both are built here on first access, together
     * with their click, load-more and empty views.
     */
    override fun initListener() {
        StatusBarUtils.with(this).setTransparentStatusBar(true).setDarkFont(true).apply()
        setupTitleBar()
        setupSearchInput()
        setupRecyclerView()
    }

    /**
     * Wires the text watcher that drives the clear button and newline searches, the clear button,
     * and the back button.
     */
    override fun initView() {
        super.initView()
        search_list_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onSearchTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Setting empty text fires afterTextChanged, which hides this clear button again.
        clear.setOnClickListener{
            search_list_et.setText("")
        }
        back_btn.setOnClickListener {
            finish()
        }
    }

    /**
     * Only this first search passes true. Searches started by the user pass false. With a missing
     * or empty keyword no request is sent here.
     */
    override fun initData() {
        super.initData()
        val keyword:String? = getIntent().getStringExtra("keyword")
        if(!TextUtil.isEmpty(keyword)) {
            (getPresenter() as SearchListPresenter).search(keyword!!, true)
        }
    }

    /**
     * Runs after every edit. The setText below fires the watcher again, but that second pass finds
     * no newline, so it only updates the clear button.
     */
    protected fun onSearchTextChanged() {
        val keyword = search_list_et.text.toString()
        if (TextUtil.isEmpty(keyword)) {
            clear.visibility = View.GONE
        } else {
            clear.visibility = View.VISIBLE
            // A newline in the field means Enter was typed into the text. Every newline is
            // removed, so "visa\n" (5 chars) becomes "visa" (4 chars), and then the search runs.
            if (keyword!!.contains("\n")) {
                search_list_et.setText(keyword!!.replace("\n", ""))
                // setText moves the cursor to the start, so it is put back after the last
                // character.
                search_list_et.setSelection(search_list_et.text.length)
                KeyBoardUtils.closeKeyboard(search_list_et, cnt)
                var searchWord = search_list_et.text?.toString() ?: ""
                if (!TextUtil.isEmpty(searchWord)) {
                    (getPresenter() as SearchListPresenter).search(searchWord, false)
                }
            }
        }
    }

    private fun setupSearchInput() {
        // A missing extra counts as 1, so the product hint is shown by default, which matches
        // getSearchPage.
        if(getIntent().getIntExtra("searchType", 1) == 1) {
            search_list_et.setHint("搜索商品")
        } else {
            search_list_et.setHint("搜索问题")
        }
        // Prefills the field with the launching keyword and places the cursor at its end.
        search_list_et.setText(getIntent().getStringExtra("keyword"))
        search_list_et.setSelection(search_list_et.text.length)
        // This is a second Enter path beside the text watcher. It searches on the Enter key down
        // event only.
        search_list_et.setOnKeyListener { v, keyCode, event ->
            if(keyCode == KeyEvent.KEYCODE_ENTER) {
                if(event.action == KeyEvent.ACTION_DOWN) {
                    KeyBoardUtils.closeKeyboard(search_list_et, cnt)
                    var searchWord = search_list_et.text?.toString() ?: ""
                    if(!TextUtil.isEmpty(searchWord)) {
                        (getPresenter() as SearchListPresenter).search(searchWord, false)
                    }
                }
                return@setOnKeyListener true
            }
            // Enter events are consumed above. Returning false leaves other key events
            // unconsumed, so the field's default handling still runs.
            false
        }
    }

    /**
     * Makes the count label and the list visible. updateResultCount, called right after, hides the
     * label again when the total is 0.
     */
    private fun showResultViews() {
        search_result_count_tv.visibility = View.VISIBLE
        search_list_rv.visibility = View.VISIBLE
    }

    /**
     * Builds a new TextView on each call. Each adapter gets its own instance because an Android
     * view can have only one parent.
     */
    private fun createEmptyView():View {
        var emptyView = TextView(cnt)
        emptyView.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        emptyView.text = ResourceUtils.getString2(R.string.no_search_oops)
        emptyView.setPadding(0, SizeUtils.dp2px(50f), 0, 0)
        emptyView.gravity = Gravity.CENTER
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return emptyView
    }

    /**
     * Attaches the adapter that matches the search type. Reading mProductAdapter or mQaAdapter
     * here triggers its lazy construction. A searchType other than 1 or 2 leaves the list without
     * an adapter.
     */
    private fun setupRecyclerView() {
        search_list_rv.let {
            it.layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
            if(getSearchPage() == 1) {
                if(search_list_rv.adapter == null || search_list_rv.adapter != mProductAdapter) {
                    search_list_rv.adapter = mProductAdapter
                }
            } else if(getSearchPage() == 2) {
                if(search_list_rv.adapter == null || search_list_rv.adapter != mQaAdapter) {
                    search_list_rv.adapter = mQaAdapter
                }
            }
        }
    }

    private fun setupTitleBar() {
        search_list_title.setPadding(0, StatusBarUtils.getStatusBarHeight(cnt), 0 , 0)
    }

    /**
     * Puts the product adapter's load-more footer into its failed state. showProductResults uses
     * this when the response has no product list.
     */
    override fun showListLoading() {
        mProductAdapter?.let {
            it.loadMoreFail()
        }
    }

    /**
     * Q&A counterpart of showListLoading. It marks the Q&A adapter's load-more as failed and is
     * used when the response has no question list.
     */
    override fun hideListLoading() {
        mQaAdapter?.let {
            it.loadMoreFail()
        }
    }

    /**
     * Stops the pull-to-refresh indicator of search_list_refresh.
     */
    override fun showListEmpty() {
        search_list_refresh.endRefreshing()
    }

    /**
     * The permission check does not wait for an answer. Location starts straight away with the
     * application context, so the listener does not hold this activity's context.
     */
    override fun onViewReady() {
        super.onViewReady()
        checkLocationPermission()
        //开始定位
        LbsHelper.getInstance().startLocation(this.applicationContext, mBDLocationListener)
    }

    //检查定位权限
    private fun checkLocationPermission() {
        // If coarse location is missing, PermissionGen requests it with request code 100. Nothing
        // in this method waits for the result.
        if (ContextCompat.checkSelfPermission(
                        this@SearchListAct,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionGen.with(this@SearchListAct).addRequestCode(100).permissions(Manifest.permission.ACCESS_COARSE_LOCATION).request()
            return
        }
    }


    //个人资料上传成功后，更新当前用户回答的头像和昵称
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePersonalDataUploadSuccess(event:PersonalDataUploadSuccess) {
        // Finds the current user's answers by userAccountId2 in every loaded question, then copies
        // the stored avatar and nickname into them. The list is redrawn even when nothing matched.
        var qaList = mQaAdapter?.data
        qaList?.let {
            for(questionAndAnswer:QaQuestionAndAnswer in it) {
                var needChangeAnswers:MutableList<QaAnswer> = mutableListOf()
                var answerList = questionAndAnswer.qaAnswerList
                for(answer in answerList) {
                    if (answer.userAccountId == DataManager.userAccountId2) {
                        needChangeAnswers.add(answer)
                    }
                }
                for (answer in needChangeAnswers) {
                    answer.avatar = DataManager.avatar
                    answer.nickname = DataManager.nickname
                }
            }
        }
        mQaAdapter?.notifyDataSetChanged()
    }

    //问答详情页面更新浏览数
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaDetailViewCount(viewCountEvent: ViewCountChangeEvent) {
        // Every loaded item whose question id equals the event's id takes the event's viewCount as
        // is. The count is replaced, not incremented, and duplicate entries of one question are
        // all updated.
        val qaQuestionList = mQaAdapter.data
        var needChangeViewCountQuestions = mutableListOf<QaQuestionAndAnswer>()
        qaQuestionList?.let {
            for(questionAndAnswer in it) {
                var question = questionAndAnswer.qaQuestion
                if(question != null && (question.qaQuestionId == viewCountEvent.qaQuestionId)) {
                    needChangeViewCountQuestions.add(questionAndAnswer)
                }
            }
            for(question in needChangeViewCountQuestions) {
                var questionContent = question.qaQuestion
                if(questionContent != null) {
                    questionContent.viewCount = viewCountEvent.viewCount
                }
            }
        }
        mQaAdapter.notifyDataSetChanged()
    }

    //回答点赞数增减
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerLikeCountChangeEvent(answerLikeCountChangeEvent:AnswerLikeCountChangeEvent) {
        // Only questions with the event's id and a non-empty answer list are scanned. Each loaded
        // answer with the event's qaAnswerId gets likeCount set to qaAnswerCount.
        val qaQuestionList = mQaAdapter.data
        var needChangeAnswers = mutableListOf<QaQuestionAndAnswer>()
        qaQuestionList?.let {
            for(questionAndAnswer in it) {
                var question = questionAndAnswer.qaQuestion
                if(question != null && question.qaQuestionId == answerLikeCountChangeEvent.qaQuestionId && !questionAndAnswer.qaAnswerList.isEmpty()) {
                    needChangeAnswers.add(questionAndAnswer)
                }
            }
            for(answer in needChangeAnswers) {
                var needChangeLikeAnswers:MutableList<QaAnswer> = mutableListOf()
                for(likeAnswer in answer.qaAnswerList) {
                    if(likeAnswer.qaAnswerId == answerLikeCountChangeEvent.qaAnswerId) {
                        needChangeLikeAnswers.add(likeAnswer)
                    }
                }
                for(likeAnswer in needChangeLikeAnswers) {
                    likeAnswer.likeCount = answerLikeCountChangeEvent.qaAnswerCount
                }
            }
        }
        mQaAdapter.notifyDataSetChanged()
    }

    //关注计数变动
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWatchCountChange(watchCountEvent:WatchCountChangeEvent) {
        // Copies the event's watchCount onto each loaded question with a matching id. Items whose
        // qaQuestion is null are skipped by both loops.
        val qaQuestionList = mQaAdapter.data
        var needChangeQuestionAnswers = mutableListOf<QaQuestionAndAnswer>()
        qaQuestionList?.let {
            for(questionAndAnswer in it) {
                val question = questionAndAnswer.qaQuestion
                if(question != null && question.qaQuestionId == watchCountEvent.qaQuestionId) {
                    needChangeQuestionAnswers.add(questionAndAnswer)
                }
            }
            for(answer in needChangeQuestionAnswers) {
                var needChangeWatchQuetsions = answer.qaQuestion
                if(needChangeWatchQuetsions != null) {
                    needChangeWatchQuetsions.watchCount = watchCountEvent.watchCount
                }
            }
        }
        mQaAdapter.notifyDataSetChanged()
    }

    //删除回答
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeDeleteAnswer(deleteAnswerEvent: DeleteAnswerEvent) {
        // Answers to remove are collected first and then passed to removeAll. Removing them inside
        // the loop over answersList would throw ConcurrentModificationException.
        var qaQuestionsList = mQaAdapter.data
        var needDeleteQuestionsList = mutableListOf<QaQuestionAndAnswer>()
        qaQuestionsList?.let {
            for(questionAndAnswer in it) {
                var qaQuestion = questionAndAnswer.qaQuestion
                if (qaQuestion != null && ( qaQuestion.qaQuestionId == deleteAnswerEvent.qaQuestionId)) {
                    needDeleteQuestionsList.add(questionAndAnswer)
                }
            }
            for(questionAndAnswer in needDeleteQuestionsList) {
                var question = questionAndAnswer.qaQuestion
                if(question != null) {
                    // answerCount drops by one for each matching item, whether or not the deleted
                    // answer is among the loaded answers. For example, 3 becomes 2.
                    question.answerCount -= 1
                }
                val answersList = questionAndAnswer.qaAnswerList
                var needRemoveQaAnswers = mutableListOf<QaAnswer>()
                for(qaAnswer in answersList) {
                    if(qaAnswer.qaAnswerId == deleteAnswerEvent.qaAnswerId) {
                        needRemoveQaAnswers.add(qaAnswer)
                    }
                }
                answersList.removeAll(needRemoveQaAnswers)
            }
        }
        mQaAdapter.notifyDataSetChanged()
    }


    //回答问题数量变动
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccess(answerSuccessEvent: AnswerSuccessEvent) {
        // Matches loaded items by the question id carried in the event's qaQuestionAndAnswer. Each
        // match gets answerCount raised by one, for example 2 to 3, and the new answer is appended
        // to the end of its answer list.
        val qaQuestionList = mQaAdapter.data
        var needChangeQuestionAnswers = mutableListOf<QaQuestionAndAnswer>()
        qaQuestionList?.let {
            for(questionAndAnswer in it) {
                val question = questionAndAnswer.qaQuestion
                if(question?.qaQuestionId == answerSuccessEvent.qaQuestionAndAnswer.qaQuestion?.qaQuestionId) {
                    needChangeQuestionAnswers.add(questionAndAnswer)
                }
            }
            for(answerAddQuestion in needChangeQuestionAnswers) {
                var needChangeAddAnswerQuetsions = answerAddQuestion.qaQuestion
                if(needChangeAddAnswerQuetsions != null) {
                    needChangeAddAnswerQuetsions.answerCount += 1
                }
                answerAddQuestion.qaAnswerList.add(answerSuccessEvent.qaAnswer)
            }
        }
        mQaAdapter.notifyDataSetChanged()
    }

    /**
     * Hides the label for a total of 0. Otherwise it writes the total, so 12 in product mode reads
     * "查询到12个商品". Any other searchType leaves the old text shown.
     */
    fun updateResultCount(resultCount:Int) {
        if(resultCount == 0) {
            search_result_count_tv.visibility = View.GONE
        } else {
            search_result_count_tv.visibility = View.VISIBLE
            if(getSearchPage() == 1) {
                search_result_count_tv.text = "查询到" + resultCount + "个商品"
            } else if(getSearchPage() == 2) {
                search_result_count_tv.text = "查询到" + resultCount + "个问题"
            }
        }
    }

    /**
     * Built on first access, which setupRecyclerView or showProductResults triggers. Item clicks
     * cast the item to VisaProduct and pass it to the presenter.
     */
    private val mProductAdapter: SearchVisaProductAdapter by lazy {
        SearchVisaProductAdapter().apply {
            setLoadMoreView(PdvLoadMoreView())
            setOnItemClickListener { adapter, view, i ->
                (getPresenter() as SearchListPresenter).openProductDetail(adapter.getItem(i) as VisaProduct)
            }
            setEmptyView(createEmptyView())
            // Load-more sends the keyword of the current search, not the text edited in the field
            // since then.
            setOnLoadMoreListener {
                (getPresenter() as SearchListPresenter).loadMoreProducts((getPresenter() as SearchListPresenter).getKeyword())
            }
        }
    }

    /**
     * Same structure as the product adapter. Clicks pass a QaQuestionAndAnswer, and load-more asks
     * for the next Q&A page with the presenter's current keyword.
     */
    private val mQaAdapter: FrequentlyAskedQuestionItemAdapter by lazy {
        FrequentlyAskedQuestionItemAdapter().apply {
            setLoadMoreView(PdvLoadMoreView())
            setOnItemClickListener { adapter, view, i ->
                (getPresenter() as SearchListPresenter).openQaDetail(adapter.getItem(i) as QaQuestionAndAnswer)
            }
            setEmptyView(createEmptyView())
            setOnLoadMoreListener {
                (getPresenter() as SearchListPresenter).loadMoreQa((getPresenter() as SearchListPresenter).getKeyword())
            }
        }
    }

    /**
     * Every response shows the result views, updates the count from totalCount and gives the
     * adapter the presenter's keyword. If the product list is null, the adapter keeps its data and
     * its footer shows a failed load.
     */
    override fun showProductResults(visaHomepageProductSearch: VisaHomepageProductSearch, isRefresh: Boolean) {
        showResultViews()
        updateResultCount(visaHomepageProductSearch.totalCount)
        mProductAdapter.setKeyword((getPresenter() as SearchListPresenter).getKeyword())
        visaHomepageProductSearch?.visaProductList?.let {
            // A refresh replaces the shown items. A paging response appends to them, which the
            // size check below counts.
            if (isRefresh) {
                mProductAdapter.setNewData(it)
            } else {
                mProductAdapter.addData(it)
            }
            // More pages are offered only while the page just added is non-empty and totalCount
            // exceeds the number of items held. For example, with a total of 25 and 20 items held,
            // loading continues. Once 25 are held, loading ends.
            if(!it.isEmpty() && visaHomepageProductSearch.totalCount > mProductAdapter.data.size) {
                mProductAdapter.loadMoreComplete()
            } else {
                mProductAdapter.loadMoreEnd()
            }
        } ?: run {
            showListLoading()
        }
    }

    /**
     * Q&A counterpart of showProductResults. For example, with totalCount 25 and 20 loaded items,
     * a further non-empty page keeps paging open until 25 are held.
     */
    override fun showQaResults(qa: Qa, isRefresh: Boolean) {
        showResultViews()
        updateResultCount(qa.totalCount)
        mQaAdapter.setKeyword((getPresenter() as SearchListPresenter).getKeyword())
        qa?.qaQuestionAnswerList?.let {
            if (isRefresh) {
                mQaAdapter.setNewData(it)
            } else {
                mQaAdapter.addData(it)
            }
            //已加载条数小于总数时才可以继续加载
            if(!it.isEmpty() && qa.totalCount > mQaAdapter.data.size) {
                mQaAdapter.loadMoreComplete()
            } else {
                mQaAdapter.loadMoreEnd()
            }
        } ?: run {
            hideListLoading()
        }
    }

    /**
     * Read from the intent on every call, defaulting to 1, so it always agrees with the hint
     * chosen in setupSearchInput.
     */
    override fun getSearchPage(): Int = getIntent().getIntExtra("searchType", 1)

    /**
     * Unregisters only when registered, so a second unregister is never attempted. The presenter's
     * own onDestroy runs last.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        (getPresenter() as SearchListPresenter).onDestroy()
    }

    /**
     * Handles the first fix. It maps the province to a code stored in DataManager's config. A
     * failed lookup is only printed, and the finally block stops location either way, so later
     * fixes are not processed.
     */
    private var mBDLocationListener: BDLocationListener = object : BDLocationListener {
        override fun onReceiveLocation(bdLocation: BDLocation) {
            try {
                val province = bdLocation.province
                DataManager.otherConfigManager.location = AddressModel.getInstance().findProvinceCode(province)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                LbsHelper.getInstance().stopLocation(this)
            }
        }
    }
}
