/*
 * Runs the search screen. Text typed into search_edit drives SearchPresenter, and the presenter's
 * data is shown through the view methods here as suggestions, full results or an empty state; an
 * empty field brings back the panel of stored recent countries and hot countries. Suggestion and
 * full-result modes share one lazily built adapter, whose rows are changed in place by EventBus
 * subscribers when Q&A counts, answers or the user's profile change, each followed by
 * notifyDataSetChanged. EventBus registration starts in beforePresenterInit and ends in onDestroy,
 * which also stops the location listener that onViewReady starts when coarse location is granted.
 */
package com.caltarel.ui.activity.visacountryshow

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.weltevan.baselibrary.divider.GridItemDecoration
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.blankj.utilcode.util.TextUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.multiadpter.HomePageSearchMultiItem
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.result.visainfo.search.VisaHotKeyword
import com.caltarel.bean.result.visainfo.search.VisaHotSearchCountry
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.contract.product.ISearchContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.SearchPresenter
import com.caltarel.ui.activity.account.PersonalDataUploadSuccess
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import com.caltarel.ui.activity.faq.QaDetailActivity
import com.caltarel.ui.activity.my.FeedBackActivity
import com.caltarel.ui.adapter.faq.SearchHistoryHotCountryAdapter
import com.caltarel.ui.adapter.search.HomePageSearchAdapter
import com.caltarel.ui.adapter.search.ItemClickListener
import com.caltarel.utils.LbsHelper
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SearchItemDecoration
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.StatusBarUtils
import com.caltarel.utils.keyboard.KeyBoardUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.act_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchAct : BasePresenterActivity(), ISearchContract.View {
    /**
     * Built on the first setKeyword call in resetSearch or showSearchLoading. A product tap goes
     * to the presenter's openProductDetail, a Q&A tap opens QaDetailActivity, and a country tap is
     * tracked and then recorded through recordSearchCountry.
     */
    private val mSearchResultAdapter by lazy {
        val adapter = HomePageSearchAdapter(cnt, null)
        adapter.setClickListener(object : ItemClickListener {
            override fun onProductClick(product: VisaProduct) {
                getPresenter().openProductDetail(product)
            }

            override fun onQaClick(qaQuestionAndAnswer: QaQuestionAndAnswer) {
                QaDetailActivity.start(cnt, qaQuestionAndAnswer, 0)
            }

            override fun onCountryClick(country: Country) {
                SensorsUtils.trackResource(R.string.mobevent_search_country)
                getPresenter().recordSearchCountry(country.visaCountryId)
            }

        })
        adapter
    }

    /**
     * Both stay null until the first showHotCountry or refreshHistorySearch call builds them;
     * later calls only swap their data, so each RecyclerView gets its layout manager and
     * decoration once.
     */
    private var hotAdapter: SearchHistoryHotCountryAdapter? = null
    private var historyAdapter: SearchHistoryHotCountryAdapter? = null

    /**
     * The cast holds only while createPresenter returns a SearchPresenter; any other presenter
     * type would throw ClassCastException on every call here.
     */
    override fun getPresenter(): SearchPresenter = super.getPresenter() as SearchPresenter

    override fun createPresenter(): SearchPresenter {
        return SearchPresenter(this)
    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        // Without this registration none of the @Subscribe methods below receive events; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_search
    }

    override fun initListener() {
        StatusBarUtils.with(this).setTransparentStatusBar(true).setDarkFont(true).adjustTitleBar(search_container).apply()
        // initSearchInput hides the clear button and installs the Enter handler before the stored
        // history is drawn.
        initSearchInput()
        setupTransitionNames()
        refreshHistorySearch()
        // showHotKeyword has an empty body, so this call changes nothing on screen.
        showHotKeyword(VisaHotKeyword())
        tv_feedback.setOnClickListener { FeedBackActivity.start(applicationContext) }
    }

    /**
     * 设置动画 element
     */
    private fun setupTransitionNames() {
        // View.transitionName exists only from API 21, so on older devices no shared-element names
        // are set and the screen opens without the shared transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            search_et_container.transitionName = ResourceUtils.getString2(R.string.share_element_search_text_container)
            search_edit.transitionName = ResourceUtils.getString2(R.string.share_element_search_text)
        }
    }

    override fun initView() {
        super.initView()
        cancel_search.setOnClickListener {
            onBackPressed()
        }
        clear.setOnClickListener {
            // Setting empty text runs the watcher with empty content, which hides this button and
            // shows the history panel again.
            search_edit.setText("")
        }

        clean_search_history_btn.setOnClickListener {
            SensorsUtils.trackResource(R.string.mobevent_delete_history)
            getPresenter().clearSearchCountryRecord()
        }

        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val content = search_edit.text.toString()
                // Empty text returns to the history and hot panel; showHistoryPanel re-reads the
                // stored history and asks the presenter to reload hot countries each time.
                if (TextUtil.isEmpty(content)) {
                    showHistoryPanel()
                    clear.visibility = View.GONE
                } else {
                    clear.visibility = View.VISIBLE
                    if (content.contains("\n")) {
                        // Pressing Enter inside the field puts a newline in the text, which is
                        // taken as a submit. The newline is removed, and setText runs this
                        // watcher again on the shortened text before the search below starts. So
                        // that nested pass, with its suggest request or history panel, runs first.
                        search_edit.setText(content.replace("\n", ""))
                        // setText leaves the cursor at the start, so it is moved to the end of the
                        // cleaned text.
                        search_edit.setSelection(search_edit.text.length)
                        KeyBoardUtils.closeKeyboard(search_edit, cnt)
                        // Read after setText, so the keyword holds no newline. Example: a field
                        // holding only "\n" becomes empty, the nested watcher pass shows the
                        // history panel, and no search is sent.
                        val keyword = search_edit.text?.toString()
                        if (!TextUtil.isEmpty(keyword)) {
                            getPresenter().searchHomepage(cnt, keyword!!)
                        }
                    } else {
                        // Each edit that leaves non-empty text without a newline sends a suggest
                        // request; showSearchLoading later reads the presenter's suggestion items.
                        getPresenter().searchSuggest(cnt, content)
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
    }

    override fun initData() {
        super.initData()
        // The hot-country data is drawn through showHotCountry; showHotKeyword draws nothing.
        getPresenter().loadHotKeywords()
        getPresenter().loadHotSearchCountries()
    }

    override fun onResume() {
        super.onResume()
        // Posted on the root view with a 200 ms delay instead of called directly, and repeated on
        // every resume; onPause closes the keyboard again.
        search_act_view.postDelayed({ showKeyboard() }, 200L)
    }

    private fun showKeyboard() {
        KeyBoardUtils.openKeyboard(search_edit, this)
    }

    private fun initSearchInput() {
        clear.visibility = View.GONE
        // 添加回车处理
        search_edit.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // One press of Enter sends ACTION_DOWN and then ACTION_UP. Only the down event
                // searches, and the up event is still consumed, so a press gives exactly one
                // search.
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener true
                KeyBoardUtils.closeKeyboard(search_edit, cnt)
                val keyword = search_edit.text?.toString()
                if (!TextUtil.isEmpty(keyword)) {
                    getPresenter().searchHomepage(cnt, keyword!!)
                }
                return@setOnKeyListener true
            }
            // Enter is consumed above, so it searches once and puts no newline in the field.
            // Returning false leaves other key events unconsumed, so the field still handles them.
            return@setOnKeyListener false
        }
    }

    /**
     * 热门关键词不做展示
     */
    override fun showHotKeyword(data: VisaHotKeyword) {
    }

    /**
     * 显示热门搜索
     *
     * @param data 热门搜索数据
     */
    override fun showHotCountry(data: VisaHotSearchCountry) {
        // A null or empty list hides the whole hot section, but the adapter below is still built
        // or updated with that list.
        if (data.hotSearchCountry == null || data.hotSearchCountry.isEmpty()) {
            search_hot_container.visibility = View.GONE
        } else {
            search_hot_container.visibility = View.VISIBLE
        }
        if (hotAdapter == null) {
            // Three columns, with a span count of 3 passed to the decoration as well.
            rv_hot_item_container.layoutManager = GridLayoutManager(this, 3)
            rv_hot_item_container.addItemDecoration(GridItemDecoration(this, 3, 10, false))
            // Setup runs once per activity; addItemDecoration stacks decorations, so adding one on
            // every call would widen the spacing each time.
            hotAdapter = SearchHistoryHotCountryAdapter(R.layout.item_view_search_country, data.hotSearchCountry)
            hotAdapter?.setOnItemClickListener { adapter, _, position ->
                SensorsUtils.trackResource(R.string.mobevent_search_hotsearch)
                // Tapping a hot country opens its page and records it through the presenter, which
                // feeds the history list read by refreshHistorySearch.
                val country = adapter.data[position] as Country
                VisaCountryActivity.startActivity(this@SearchAct, country)
                getPresenter().recordSearchCountry(country.visaCountryId)
            }
            // Only the hot list is highlighted; the history adapter below leaves this unset.
            hotAdapter?.setHighlighted(true)
            rv_hot_item_container.adapter = hotAdapter
            rv_hot_item_container.isNestedScrollingEnabled = false
        } else {
            hotAdapter?.setNewData(data.hotSearchCountry)
        }
    }

    /**
     * 刷新历史搜索
     */
    override fun refreshHistorySearch() {
        // Reads the stored search record as a JSON array of Country on every refresh, so the panel
        // reflects whatever was last recorded; a null result is treated like an empty list.
        val historyCountry = Gson().fromJson<ArrayList<Country>>(DataManager.otherConfigManager.getSearchCountryRecord(), object : TypeToken<ArrayList<Country>>() {}.type)
        if (historyCountry == null || historyCountry.isEmpty()) {
            search_history_container.visibility = View.GONE
        } else {
            search_history_container.visibility = View.VISIBLE
        }
        if (historyAdapter == null) {
            rv_history_item_container.layoutManager = GridLayoutManager(this, 3)
            rv_history_item_container.addItemDecoration(GridItemDecoration(this, 3, 10, false))
            // Built on the first call even when the list is null or empty, so later calls can use
            // setNewData.
            historyAdapter = SearchHistoryHotCountryAdapter(R.layout.item_view_search_country, historyCountry)
            historyAdapter?.setOnItemClickListener { adapter, _, position ->
                val data = adapter.data[position] as Country
                VisaCountryActivity.startActivity(this@SearchAct, data)
                getPresenter().recordSearchCountry(data.visaCountryId)
            }
            rv_history_item_container.adapter = historyAdapter
            rv_history_item_container.isNestedScrollingEnabled = false
        } else {
            historyAdapter?.setNewData(historyCountry)
        }
    }

    /**
     * 显示空搜索提示
     */
    override fun showSearchEmpty() {
        // The empty-state text replaces both the result list and the history/hot panel.
        no_result_tv.visibility = View.VISIBLE
        search_result.visibility = View.GONE
        sv_search_history_hot.visibility = View.GONE
    }

    /**
     * 显示搜索结果
     */
    override fun resetSearch() {
        // Shows full results. If the presenter has no homepage items and homeCountries is null or
        // empty, the no-result text is shown instead. Example: zero homepage items but two
        // homeCountries still shows the list.
        search_result.visibility = View.VISIBLE
        sv_search_history_hot.visibility = View.GONE
        mSearchResultAdapter.setKeyword(search_edit.editableText.toString())
        if (getPresenter().buildHomepageItems().isEmpty() && (getPresenter().homeCountries == null || getPresenter().homeCountries!!.isEmpty())) {
            no_result_tv.visibility = View.VISIBLE
            search_result.visibility = View.GONE
            return
        }
        no_result_tv.visibility = View.GONE
        search_result.visibility = View.VISIBLE
        // Shared one-time setup with showSearchLoading: whichever runs first attaches the adapter,
        // the vertical layout manager and the single decoration.
        if (search_result.adapter == null) {
            search_result.adapter = mSearchResultAdapter
            search_result.layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
            val map = HashMap<Int, Drawable>()
            map.put(0, resources.getDrawable(R.drawable.rv_item_decoration_line_rectangle))
            map.put(1, resources.getDrawable(R.drawable.rv_item_decoration_white_rectangle))
            search_result.addItemDecoration(SearchItemDecoration(this, map, 1))
        }
        mSearchResultAdapter.setNewData(getPresenter().buildHomepageItems())
        // The list background is transparent while the presenter's qaEntryVisible is true and
        // white otherwise.
        search_result.setBackgroundResource(if (getPresenter().qaEntryVisible) android.R.color.transparent else android.R.color.white)
    }

    /**
     * 显示联想搜索结果
     */
    override fun showSearchLoading() {
        search_result.visibility = View.VISIBLE
        sv_search_history_hot.visibility = View.GONE
        mSearchResultAdapter.setKeyword(search_edit.editableText.toString())
        // Unlike resetSearch, an empty suggestion set hides the no-result text too, so while
        // typing an empty match leaves a blank area instead of the empty message.
        if (getPresenter().buildSuggestItems().isEmpty() && (getPresenter().suggestCountries == null || getPresenter().suggestCountries!!.isEmpty())) {
            no_result_tv.visibility = View.GONE
            search_result.visibility = View.GONE
            return
        }
        no_result_tv.visibility = View.GONE
        search_result.visibility = View.VISIBLE
        if (search_result.adapter == null) {
            search_result.adapter = mSearchResultAdapter
            search_result.layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
            val map = HashMap<Int, Drawable>()
            map.put(0, resources.getDrawable(R.drawable.rv_item_decoration_line_rectangle))
            map.put(1, resources.getDrawable(R.drawable.rv_item_decoration_white_rectangle))
            search_result.addItemDecoration(SearchItemDecoration(this, map, 1))
        }
        mSearchResultAdapter.setNewData(getPresenter().buildSuggestItems())
        search_result.setBackgroundResource(if (getPresenter().qaEntryVisible) android.R.color.transparent else android.R.color.white)
        // Footers are removed only in suggestion mode; resetSearch keeps whatever footers the
        // adapter holds.
        mSearchResultAdapter.removeAllFooterView()
    }

    /**
     * Public and called from the text watcher whenever the field becomes empty.
     */
    fun showHistoryPanel() {
        sv_search_history_hot.visibility = View.VISIBLE
        refreshHistorySearch()
        getPresenter().loadHotSearchCountries()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the delayed open in onResume, so the keyboard is closed whenever the screen
        // leaves the foreground.
        this.hideKeyboard()
    }

    private fun hideKeyboard() {
        KeyBoardUtils.closeKeyboard(search_edit, this)
    }

    // ==== 事件监听处理 ====

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePersonalDataUploadSuccess(event: PersonalDataUploadSuccess) {
        // Walks every result row, touching only Q&A payloads; answers whose userAccountId equals
        // the current account get the avatar and nickname now stored in DataManager.
        mSearchResultAdapter.data.forEach { multiItem ->
            multiItem.t?.let {
                if (it is QaQuestionAndAnswer) {
                    it.qaAnswerList.filter { it.userAccountId == DataManager.userAccountId2 }.forEach {
                        it.avatar = DataManager.avatar
                        it.nickname = DataManager.nickname
                    }
                }
            }
        }
        mSearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 处理浏览量的改变
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaDetailViewCount(viewCountEvent: ViewCountChangeEvent) {
        // Matching rows get the event's view count; a row whose qaQuestion is null is matched only
        // by an event whose qaQuestionId is also null, and is then skipped by the ?.let.
        mSearchResultAdapter.data.filter { multiItem -> matchesViewCountEvent(multiItem, viewCountEvent) }
                .forEach { multiItem ->
                    (multiItem.t as QaQuestionAndAnswer).qaQuestion?.let {
                        it.viewCount = viewCountEvent.viewCount
                    }
                }
        mSearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 判断数据变化
     */
    private fun matchesViewCountEvent(item: HomePageSearchMultiItem<*>, viewCountEvent: ViewCountChangeEvent): Boolean {
        // The return inside let is a non-local return from this function, so the elvis false
        // covers only a null payload; a non-Q&A payload returns false from inside the lambda.
        return item.t?.let {
            if (it is QaQuestionAndAnswer) {
                val qaQuestion = it.qaQuestion
                return qaQuestion?.qaQuestionId == viewCountEvent.qaQuestionId
            }
            return false
        } ?: false
    }

    /**
     * 处理问答点赞数量的改变
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerLikeCountChangeEvent(answerLikeCountChangeEvent: AnswerLikeCountChangeEvent) {
        // Within each matching row only answers whose id equals the event's answer id get the new
        // like count; other answers keep theirs.
        mSearchResultAdapter.data.filter { item ->
            matchesAnswerLikeEvent(item, answerLikeCountChangeEvent)
        }.forEach { item ->
            (item.t as QaQuestionAndAnswer).qaAnswerList
                    .filter { it.qaAnswerId == answerLikeCountChangeEvent.qaAnswerId }
                    .forEach { it.likeCount = answerLikeCountChangeEvent.qaAnswerCount }
        }
        mSearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 判断数据的变化
     */
    private fun matchesAnswerLikeEvent(item: HomePageSearchMultiItem<*>, event: AnswerLikeCountChangeEvent): Boolean {
        return item.t?.let {
            if (it is QaQuestionAndAnswer) {
                // A row with no loaded answers never matches, even when the question id is equal.
                return it.qaQuestion?.qaQuestionId == event.qaQuestionId && !it.qaAnswerList.isEmpty()
            }
            return false
        } ?: false
    }

    /**
     * 处理关注量的改变
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWatchCountChange(watchCountEvent: WatchCountChangeEvent) {
        // Same matching rule as the view-count handler, but it updates watchCount.
        mSearchResultAdapter.data.filter { matchesWatchCountEvent(it, watchCountEvent) }
                .forEach {
                    (it.t as QaQuestionAndAnswer).qaQuestion?.let {
                        it.watchCount = watchCountEvent.watchCount
                    }
                }
        mSearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 判断数据变化
     */
    private fun matchesWatchCountEvent(item: HomePageSearchMultiItem<*>, watchCountEvent: WatchCountChangeEvent): Boolean {
        return item.t?.let {
            if (it is QaQuestionAndAnswer) {
                val qaQuestion = it.qaQuestion
                return qaQuestion?.qaQuestionId == watchCountEvent.qaQuestionId
            }
            return false
        } ?: false
    }

    /**
     * 删除答案
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeDeleteAnswer(deleteAnswerEvent: DeleteAnswerEvent) {
        // Each row with the matching question loses one from answerCount, whether or not the
        // deleted answer is in its loaded list. Example: a row showing 4 answers with 2 loaded
        // drops to 3.
        mSearchResultAdapter.data.filter { matchesDeleteAnswerEvent(it, deleteAnswerEvent) }
                .forEach {
                    (it.t as QaQuestionAndAnswer).let {
                        it.qaQuestion?.let {
                            it.answerCount = it.answerCount - 1
                        }
                        // The matching answers are collected into a separate list first, so
                        // removeAll never changes qaAnswerList while it is being walked.
                        it.qaAnswerList.removeAll(it.qaAnswerList.filter { it.qaAnswerId == deleteAnswerEvent.qaAnswerId })
                    }
                }
        mSearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 判断数据变化
     */
    private fun matchesDeleteAnswerEvent(item: HomePageSearchMultiItem<*>, deleteAnswerEvent: DeleteAnswerEvent): Boolean {
        return item.t?.let {
            if (it is QaQuestionAndAnswer) {
                return deleteAnswerEvent.qaQuestionId == it.qaQuestion?.qaQuestionId
            }
            return false
        } ?: false
    }

    /**
     * 处理回答成功
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccess(answerSuccessEvent: AnswerSuccessEvent) {
        mSearchResultAdapter.data.filter { matchesAnswerSuccessEvent(it, answerSuccessEvent) }
                .forEach {
                    (it.t as QaQuestionAndAnswer).let {
                        // The count rises by one and the new answer is appended at the end of the
                        // loaded list for every row with the same question id.
                        it.qaQuestion?.let { it.answerCount = it.answerCount + 1 }
                        it.qaAnswerList.add(answerSuccessEvent.qaAnswer)
                    }
                }
        mSearchResultAdapter.notifyDataSetChanged()
    }

    /**
     * 判断回答变化
     */
    private fun matchesAnswerSuccessEvent(item: HomePageSearchMultiItem<*>, event: AnswerSuccessEvent): Boolean {
        return item.t?.let {
            if (it is QaQuestionAndAnswer) {
                // Kotlin's == on two nulls is true, so a row with no qaQuestion matches an event
                // whose qaQuestionAndAnswer also has no qaQuestion.
                return it.qaQuestion?.qaQuestionId == event.qaQuestionAndAnswer.qaQuestion?.qaQuestionId
            }
            return false
        } ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered guard limits unregister to the case where beforePresenterInit actually
        // registered this screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Called even when onViewReady never started location because permission was missing.
        LbsHelper.getInstance().stopLocation(mBDLocationListener)
    }

    override fun onViewReady() {
        super.onViewReady()
        // Only checks coarse location and asks for nothing; without a prior grant no location
        // update arrives and the stored location is left as it was.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LbsHelper.getInstance().startLocation(applicationContext, mBDLocationListener)
        }
    }

    /**
     * Maps the reported province to a code through AddressModel and stores it in config. The
     * finally block stops updates after the first callback, whether the lookup succeeded or threw.
     */
    private var mBDLocationListener: BDLocationListener = object : BDLocationListener {
        override fun onReceiveLocation(bdLocation: BDLocation) {
            try {
                DataManager.otherConfigManager.location = AddressModel.getInstance().findProvinceCode(bdLocation.province)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                LbsHelper.getInstance().stopLocation(this)
            }
        }
    }

    companion object {

        /**
         * 托起搜索框
         *
         * @param context 应用上下文
         */
        fun start(context: Context, view: View) {
            SensorsUtils.trackResource(R.string.mobevent_search_portal_home)
            startActivityWithTransition(context, view, Intent(context, SearchAct::class.java))
        }

        private fun startActivityWithTransition(context: Context, searchInput: View?, intent: Intent) {
            // Every branch makes the same startActivity call. If the first call throws one of the
            // caught exceptions, the trace is printed and the call is made once more, and an
            // exception from that second call leaves this method.
            if (null != searchInput) {
                try {
                    context.startActivity(intent)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    context.startActivity(intent)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    context.startActivity(intent)
                }

            } else {
                context.startActivity(intent)
            }
        }
    }
}
