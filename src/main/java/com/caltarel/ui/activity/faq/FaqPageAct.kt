/*
 * Builds the FAQ screen: a header with fixed and random questions, a title bar with a country
 * picker and a quiz button, and a ViewPager whose tabs are a hot question-and-answer list and a
 * latest-questions list. User actions in the header, fragments, dialogs and title bar are passed
 * to FaqPagePresenter, which calls back through QaPageContract.View methods such as updateQaPair,
 * showQaPair and resetQaPage. mFaqViewPageItemList is the one list shared by the pager adapter and
 * the indicator adapter, so a tab exists only while its item is in that list and both adapters
 * must be notified after it changes. The activity registers with EventBus when it is constructed
 * and unregisters in onDestroy, so country selections and quiz submissions arrive as events.
 */
package com.caltarel.ui.activity.faq

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaNoRecommendReasonItem
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.QaDataUtils
import com.caltarel.mvp.contract.qa.QaPageContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.faq.FaqPagePresenter
import com.caltarel.mvp.presenter.faq.QuizSubmitSuccess
import com.caltarel.ui.dialog.CustomContentDialog
import com.caltarel.ui.dialog.ItemMenuDialog
import com.caltarel.ui.fragment.faq.HotQuestionAndAnswerFrag
import com.caltarel.ui.fragment.faq.LatestQuizFrag
import com.caltarel.ui.view.ArchivesIndicatorItemView
import com.caltarel.ui.view.ItemMenuView
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.faq.FrequentlyAskedQuestionHeaderListener
import com.caltarel.ui.view.faq.FrequentlyAskedQuestionsHeader
import com.caltarel.ui.view.faq.QaCountrySelectDialogView
import com.caltarel.ui.view.faq.QaCountrySelectEvent
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ThreadUtils

import kotlin.math.abs

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：Faq页面
 */
@SuppressLint("Registered")
class FaqPageAct : BaseLoadViewActivity(), QaPageContract.View {

    /**
     * The base class stores the presenter built by createPresenter, so this cast holds only while
     * createPresenter returns a FaqPagePresenter.
     */
    override fun getPresenter(): FaqPagePresenter = super.getPresenter() as FaqPagePresenter
    override fun createPresenter(): FaqPagePresenter = FaqPagePresenter(this)

    /**
     * 记录Hot Question Fragment的Bean
     */
    private var hotQuestionAndAnswerFrag: HotQuestionAndAnswerFrag? = null
    /**
     * Created on the first non-empty hot result and then kept for the activity's life; it is
     * removed from and re-added to mFaqViewPageItemList rather than rebuilt, so the same fragment
     * instance is reused.
     */
    private var hotQaItem: FaqViewPageItem? = null

    /**
     * 记录Lastest Quiz Fragment的Bean
     */
    private var latestQuizFrag: LatestQuizFrag? = null
    /**
     * Same lifecycle as hotQaItem, for the latest-questions tab.
     */
    private var latestQaItem: FaqViewPageItem? = null

    /**
     * 国家选择对话框
     */
    private val mQaCountrySelectDialog by lazy {
        // Reading this property first builds mQaCountrySelectDialogView through its own lazy
        // delegate, so the dialog and showContinentCountries always share one content view.
        CustomContentDialog(cnt, mQaCountrySelectDialogView).apply {
            setCustomTitle("选择国家/地区")
        }
    }
    private val mQaCountrySelectDialogView by lazy {
        QaCountrySelectDialogView(cnt)
    }

    /**
     * FAQ页面存储项目列表
     */
    private val mFaqViewPageItemList by lazy { mutableListOf<FaqViewPageItem>() }

    /**
     * 指示器Adapter
     */
    private val mCommonNavigatorAdapter by lazy {
        // The adapter keeps a reference to the mutable list itself, not a copy, so it reflects
        // each add and remove once notifyDataSetChanged is called.
        createCommonNavigatorAdapter(mFaqViewPageItemList)
    }

    /**
     * FaqIndicator
     */
    private val mCommonNavigator by lazy {
        CommonNavigator(context)
    }

    /**
     * Quiz列表页面监听
     */
    private val mLatestQuizFragListener by lazy {
        object : LatestQuizFrag.LatestQuizFragListener {
            override fun onWantQuizClick() {
                presenter.startQuiz()
            }

            override fun onQuizSelected(qaQuestionAndAnswer: QaQuestionAndAnswer) {
                presenter.openQaDetailFromRoot(qaQuestionAndAnswer)
            }

            override fun onLoadMore() {
                presenter.loadMoreLatestQuestions()
            }
        }
    }

    /**
     * 精华问答页面监听
     */
    private val mHotQuestionAndAnswerListener by lazy {
        object : HotQuestionAndAnswerFrag.HotQuestionAndAnswerListener {
            override fun onQuestionAnswerClick(questionAnswerBean: QaQuestionAndAnswer) {
                presenter.openQuestionDetail(this@FaqPageAct, questionAnswerBean)
            }

            override fun onWantQuizClick() {
                presenter.startQuiz()
            }

            override fun onLoadMore() {
                presenter.loadMoreHotQuestions(this@FaqPageAct)
            }
        }
    }

    /**
     * ViewPager的adapter
     */
    private val mFaqFragmentPagerAdapter by lazy {
        // Page positions are read straight from mFaqViewPageItemList, so a position shifts
        // whenever the hot tab is removed or added before the latest tab.
        object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(i: Int): Fragment {
                return mFaqViewPageItemList[i].frag
            }

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes the ViewPager treat every page as changed on
                // notifyDataSetChanged, so pages are rebuilt after the tab list changes instead of
                // keeping stale positions.
                return PagerAdapter.POSITION_NONE
            }

            override fun getCount(): Int {
                return mFaqViewPageItemList.size
            }

            override fun getItemId(position: Int): Long {
                // FragmentPagerAdapter builds its fragment tag from this id; keying it on the
                // fragment rather than on the position lets an existing fragment be found again
                // after it moves, for example when the latest tab shifts from position 1 to 0.
                return mFaqViewPageItemList[position].frag.hashCode().toLong()
            }
        }
    }

    /**
     * 固定问题的统一监听
     */
    private val mFrequentlyAskedQuestionHeaderListener by lazy {
        object : FrequentlyAskedQuestionHeaderListener {
            override fun onQuestionClick(question: QaQuestionAndAnswer) {
                presenter.openQaDetail(question)
            }

            override fun onChangeClick(v: View) {
                presenter.loadNoRecommendReasons(v)
            }

            override fun onChangeQuestionClick(view: View, id: Int) {
                presenter.loadRandomQuestion(view, id)
            }
        }
    }

    /**
     * 刷新控件监听
     */
    private val mBGARefreshLayoutDelegate by lazy {
        // Pull-to-refresh reloads the default questions; the presenter is expected to end the
        // spinner through resetQaPage.
        object : BGARefreshLayout.BGARefreshLayoutDelegate {
            override fun onBGARefreshLayoutBeginRefreshing(p0: BGARefreshLayout?) {
                LogUtils.d(">>>>>>>Faq:onBGARefreshLayoutBeginRefreshing")
                presenter.loadDefaultQuestions(this@FaqPageAct)
            }

            override fun onBGARefreshLayoutBeginLoadingMore(p0: BGARefreshLayout?): Boolean {
                // Returning false starts no load-more in the refresh layout; paging is driven by
                // the fragments' onLoadMore callbacks.
                return false
            }
        }
    }

    /**
     * Runs at construction, before onCreate, so events can be received for the whole life of the
     * activity; the isRegistered check avoids the exception EventBus throws on a second
     * registration.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FaqPageAct::class.java))
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_faq_page

    /**
     * Sets up listeners and the title bar once; it does not request data itself.
     */
    override fun loadData() {
        super.loadData()
        initListeners2()
        initTitleBar()
        bindEmptyQuizButton()
    }

    override fun reload() {
        super.reload()
        initView2()
        // Requests the default questions, whose results come back through updateQaPair, showQaPair
        // and the other view callbacks.
        presenter.loadDefaultQuestions(this)
    }

    /**
     * 初始化当没有任何数据的时候，跳过去发布问题的跳转
     */
    private fun bindEmptyQuizButton() {
        findViewById<TextView>(R.id.empty_want_to_quiz).setOnClickListener {
            QaDataUtils.startQuizAct(this)
        }
    }

    /**
     * AppBar完全展开的时候才可以下拉刷新，并设置头部和刷新控件的监听
     */
    private fun initListeners2() {
        // The offset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses, so pull-down refresh is enabled only within 5 px of full expansion: offset -3
        // enables it, offset -40 disables it.
        findViewById<AppBarLayout>(R.id.faqAppbarLayout)
                ?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                    val refreshLayout =
                            findViewById<PdvRefreshLayout>(R.id.faqRefreshLayout)
                    refreshLayout?.setPullDownRefreshEnable(abs(i) < 5)
                })

        findViewById<FrequentlyAskedQuestionsHeader>(R.id.faqHeader)?.setListener(mFrequentlyAskedQuestionHeaderListener)

        findViewById<PdvRefreshLayout>(R.id.faqRefreshLayout)?.setDelegate(mBGARefreshLayoutDelegate)
    }

    /**
     * 更新上部Qa实体类
     */
    override fun updateQaPair(hotQa: Qa?, latestQa: Qa?, isRefresh: Boolean) {
        // Both tabs must be updated before the indicator and pager are notified, because those
        // read the resulting mFaqViewPageItemList.
        updateHotQaTab(hotQa, isRefresh)
        updateLatestQuizTab(latestQa, isRefresh)

        updateMagicIndicator()
        updateEmptyViewVisibility(hotQa, latestQa)

        // 初始化ViewPager
        val adapter =
                findViewById<ViewPager>(R.id.qaViewPager).adapter
        // The adapter is attached on the first call only; later calls notify it, which together
        // with POSITION_NONE rebuilds pages for tabs that were added or removed.
        if (adapter == null) {
            findViewById<ViewPager>(R.id.qaViewPager).setAdapter(
                    mFaqFragmentPagerAdapter)
        } else {
            mFaqFragmentPagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 更新空置页
     */
    private fun updateEmptyViewVisibility(hotQa: Qa?, latestQa: Qa?) {
        // The empty view is hidden as soon as either list has items. Example: hot null and latest
        // with 3 items gives GONE; both null or empty gives VISIBLE.
        findViewById<View>(R.id.pager_empty_qa_list_view).visibility =
                (if (!(hotQa?.qaQuestionAnswerList.isNullOrEmpty()) || (latestQa
                                ?.qaQuestionAnswerList.isNullOrEmpty().not())) View.GONE else View.VISIBLE)
    }

    /**
     * 更新Hot Qa
     */
    private fun updateHotQaTab(hotQa: Qa?, isRefresh: Boolean) {
        // A null Qa or a null or empty answer list counts as empty and takes the removal branch.
        if (!hotQa?.qaQuestionAnswerList.isNullOrEmpty()) {
            if (hotQaItem == null) {
                hotQuestionAndAnswerFrag = HotQuestionAndAnswerFrag.newInstance(hotQa!!)
                hotQuestionAndAnswerFrag!!.setListener(mHotQuestionAndAnswerListener)
                hotQaItem = FaqViewPageItem(itemName = ResourceUtils.getString2(R.string.faq_hot_qa_item_title), frag = hotQuestionAndAnswerFrag!!)
                // Adding here on creation means the check below finds it already present, so the
                // item is never added twice.
                mFaqViewPageItemList.add(hotQaItem!!)
            }

            // Re-adds a tab that an earlier empty result removed; it is appended, so after such a
            // removal the hot tab follows the latest tab.
            if (hotQaItem != null && hotQaItem !in mFaqViewPageItemList) {
                // 将精华问答添加至ViewPage列表页
                mFaqViewPageItemList.add(hotQaItem!!)
            }

            // The fragment gets the new data even when it was just created with the same Qa by
            // newInstance.
            hotQuestionAndAnswerFrag?.updateData(hotQa!!, isRefresh)
        } else {
            if (hotQaItem != null && hotQaItem in mFaqViewPageItemList) {
                mFaqViewPageItemList.remove(hotQaItem)
            }
        }
    }

    /**
     * 更新Latest的Qa
     */
    private fun updateLatestQuizTab(latestQa: Qa?, isRefresh: Boolean) {
        // Mirrors updateHotQaTab. Because updateQaPair runs the hot update first, the latest tab
        // is second on the first fill.
        if (!latestQa?.qaQuestionAnswerList.isNullOrEmpty()) {
            if (latestQaItem == null) {
                latestQuizFrag = LatestQuizFrag.newInstance(latestQa!!)
                latestQuizFrag!!.setListener(mLatestQuizFragListener)
                latestQaItem = FaqViewPageItem(itemName = ResourceUtils.getString2(R.string.faq_latest_qa_item_title), frag = latestQuizFrag!!)
            }

            // The only place the latest item is added, covering both first creation and re-adding
            // after removal.
            if (latestQaItem != null && latestQaItem !in mFaqViewPageItemList) {
                mFaqViewPageItemList.add(latestQaItem!!)
            }

            latestQuizFrag?.updateData(latestQa!!, isRefresh)
        } else {
            if (latestQaItem != null && latestQaItem in mFaqViewPageItemList) {
                mFaqViewPageItemList.remove(latestQaItem)
            }
        }
    }

    /**
     * 显示精华问答QA
     */
    override fun showQaWithFlag(qa: Qa?, isRefresh: Boolean) {
        // Does nothing until the hot fragment exists, that is before the first non-empty hot
        // result reaches updateQaPair.
        hotQuestionAndAnswerFrag?.updateData(qa, isRefresh)
    }

    /**
     * 显示最新问题QA
     */
    override fun updateQaWithFlag(qa: Qa?, isRefresh: Boolean) {
        // Like showQaWithFlag, this is ignored until the latest fragment has been created.
        latestQuizFrag?.updateData(qa, isRefresh)
    }

    /**
     * 显示头部QA
     */
    override fun showQa(qa: Qa?) {
        findViewById<FrequentlyAskedQuestionsHeader>(R.id.faqHeader).updateQaData(qa)
    }

    /**
     * 当QA页面为空的时候，设置随机页面为空的情况
     */
    override fun showQaPageEmpty() {
        // Status 1 is the same value showQaPair passes when isQaRandomModuleClosed returns false.
        findViewById<FrequentlyAskedQuestionsHeader>(R.id.faqHeader).setQaRandomShowStatus(1)
    }

    /**
     * 更新页面指示器
     */
    private fun updateMagicIndicator() {
        // The navigator stays attached while hidden, so a later non-empty update takes the else
        // branch and only notifies.
        if (mFaqViewPageItemList.isEmpty()) {
            findViewById<MagicIndicator>(R.id.qaMagicIndicator).visibility = View.GONE
            return
        }

        // The first non-empty update attaches the adapter, the navigator and the ViewPager binding
        // once. Later updates only show the indicator and call notifyDataSetChanged().
        if (mCommonNavigator.adapter == null) {
            findViewById<MagicIndicator>(R.id.qaMagicIndicator).visibility = View.VISIBLE
            mCommonNavigator.isAdjustMode = true
            mCommonNavigator.adapter = mCommonNavigatorAdapter

            findViewById<MagicIndicator>(R.id.qaMagicIndicator).navigator = mCommonNavigator
            // Binding keeps the indicator selection and the ViewPager page in step in both
            // directions.
            ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.qaMagicIndicator), findViewById<ViewPager>(R.id.qaViewPager))
        } else {
            findViewById<MagicIndicator>(R.id.qaMagicIndicator).visibility = View.VISIBLE
            mCommonNavigatorAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取指示器的Adapter
     */
    private fun createCommonNavigatorAdapter(items: List<FaqViewPageItem>) = object : CommonNavigatorAdapter() {
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            // Called by the navigator for each index below getCount, so index is always a valid
            // position in items.
            return createBadgePagerTitleView(context, items, index)
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return createLinePagerIndicator(context)
        }

        override fun getCount(): Int {
            return items.size
        }
    }

    /**
     * 创建标题下面的指示器
     */
    private fun createLinePagerIndicator(context: Context): LinePagerIndicator {
        // MODE_WRAP_CONTENT sizes the line to the title text width rather than the full tab; dp2px
        // turns 2 dp into device pixels, for example 6 px at a density of 3.
        return LinePagerIndicator(context).apply {
            mode = LinePagerIndicator.MODE_WRAP_CONTENT
            setColors(ResourceUtils.getColor2(R.color.app_main_color))
            lineHeight = SizeUtils.dp2px(2f).toFloat()
        }
    }

    /**
     * 创建Badge标题
     */
    private fun createBadgePagerTitleView(context: Context, items: List<FaqViewPageItem>, index: Int): BadgePagerTitleView {
        return BadgePagerTitleView(context).apply {
            innerPagerTitleView = ArchivesIndicatorItemView(context).apply {
                normalColor = ResourceUtils.getColor2(R.color.app_second_text_gray_color)
                selectedColor = ResourceUtils.getColor2(R.color.app_main_text_black_color)
                // The title is read once when the navigator builds the view; the rebuild after
                // notifyDataSetChanged picks up a changed item order.
                text = items[index].itemName
            }

            setOnClickListener {
                // The index is captured when the view is built, so a tap switches to that page of
                // the ViewPager.
                this@FaqPageAct.findViewById<ViewPager>(R.id.qaViewPager).currentItem = index
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        // 设置标题内容
        findViewById<TitleBarView>(R.id.base_load_title_bar)?.apply {
            // Must run before showQaPageTitle below, which adds drawables to the same title text
            // view.
            configureTitleView(this)
            addQuizRightButton(this)

            // 右侧点击监听
            setOnRightButtonClickListener(View.OnClickListener {
                presenter.startQuiz()
            })
        }

        // 默认标题为全部
        showQaPageTitle("全部")
    }

    private fun configureTitleView(titleBarView: TitleBarView) {
        titleBarView.setOnLeftButtonClickListener(FinishActClickListener(this))
        // Tapping the title starts country selection; the presenter answers through
        // showContinentCountries.
        titleBarView.viewTitleText?.setOnClickListener(View.OnClickListener { presenter.selectCountry() })
        // The title text hugs its content so the location and pull arrow icons added in
        // showQaPageTitle sit next to the text; assigning layoutParams again makes the view lay
        // out with the new width.
        titleBarView.viewTitleText?.layoutParams?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<TitleBarView>(R.id.base_load_title_bar)?.viewTitleText?.layoutParams = this
        }
        titleBarView.viewTitleText?.compoundDrawablePadding = SizeUtils.dp2px(7f)
    }

    private fun addQuizRightButton(titleBarView: TitleBarView) {
        val quiz = TextView(cnt).apply {
            setText(R.string.faq_quiz_text)
            textSize = 15f
            setTextColor(ResourceUtils.getColor2(R.color.app_main_color))
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = SizeUtils.dp2px(2f)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_title_quiz, 0, 0, 0)
        }
        // Clearing the right area first leaves exactly one quiz button even if this method runs
        // more than once.
        titleBarView.rightArea?.removeAllViews()
        titleBarView.rightArea?.addView(quiz)
    }

    /**
     * 显示QA页面的标题
     */
    override fun showQaPageTitle(pageTitle: String) {
        findViewById<TitleBarView>(R.id.base_load_title_bar)?.viewTitleText?.apply {
            text = pageTitle
            // Sets icons on both sides of the text: a location icon on the left and a pull arrow
            // on the right, showing the title opens the country picker.
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_gray, 0, R.drawable.icon_title_pull, 0)
        }
    }

    /**
     * 处理国家选择的对话框事件
     */
    override fun showContinentCountries(continentVisaCountryQuery: ContinentVisaCountryQuery) {
        // The dialog view is filled before the dialog is shown, so it opens with the current
        // continent and country data.
        mQaCountrySelectDialogView.setData(1, continentVisaCountryQuery)
        mQaCountrySelectDialog.alertDialog()
    }

    /**
     * 处理不推荐的取消的事件列表
     */
    override fun showNoRecommendReasons(reasonList: List<QaNoRecommendReasonItem>) {
        val items = ItemMenuDialog<Any>(cnt)
        // Each menu item's code is its index in reasonList, which lets the listener map a
        // selection back. Example: reasons A, B, C; tapping the second item gives code 1 and
        // submits B.
        items.setItems(reasonList.mapIndexed { index, any ->
            ItemMenuView.MenuItem(index, any.reason)
        })

        items.setOnMenuListener(object : ItemMenuDialog.OnMenuListener {
            override fun onSelected(menuDialog: ItemMenuDialog<*>?, menuItem: ItemMenuView.MenuItem<*>?) {
                // A null menuItem submits nothing.
                if (menuItem != null) {
                    val reason = reasonList[menuItem.code]
                    presenter.submitNoRecommendRecord(reason)
                }
            }
        })

        items.show()
    }

    /**
     * 处理完成的Qa Header
     */
    override fun showQaPair(bannerQa: Qa?,
                            headerQa: Qa?,
                            isRefresh: Boolean) {
        // Random questions are shown (0) unless the user closed them less than 24 hours ago
        // (isQaRandomModuleClosed is then false). Otherwise the header gets 1, the same status
        // showQaPageEmpty uses.
        findViewById<FrequentlyAskedQuestionsHeader>(R.id.faqHeader).setQaRandomShowStatus(
                if (!DataManager.otherConfigManager.isQaRandomModuleClosed()) 1 else 0)

        // Only the first background image is used; with a null or empty image list the header is
        // bound with an empty string in its place.
        if (bannerQa != null && !bannerQa!!.bkgImg.isNullOrEmpty()) {
            findViewById<FrequentlyAskedQuestionsHeader>(R.id.faqHeader).bind(
                    bannerQa!!.bkgImg!![0], headerQa, presenter)
        } else {
            findViewById<FrequentlyAskedQuestionsHeader>(R.id.faqHeader).bind("", headerQa, presenter)
        }
    }

    override fun showQaPageLoading() {
        // Posted to the UI thread because the presenter may call these view methods from a
        // background thread.
        ThreadUtils.runOnUiThread {
            hotQuestionAndAnswerFrag?.ensureActivity()
        }

    }

    override fun hideQaPageLoading() {
        ThreadUtils.runOnUiThread {
            // Posted to the UI thread like showQaPageLoading; it does nothing if the latest
            // fragment is not yet created.
            latestQuizFrag?.loadMoreFail()
        }
    }

    /**
     * 点击国家事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaCountrySelectEvent(qaCountrySelect: QaCountrySelectEvent) {
        // The presenter reloads for the new country before the dialog is closed.
        presenter.changeCountry(this, qaCountrySelect.country)

        mQaCountrySelectDialog.hideDialog()
    }

    /**
     * 问题提交成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQuizSuccess(quizSubmitSuccess: QuizSubmitSuccess) {
        val selectedCountry = presenter.getSelectedCountry()
        // The new question is prepended only when one of its target countries is the one on
        // screen; its country fields are overwritten with the selected country so the list item
        // shows the country being viewed.
        if (quizSubmitSuccess.countryList.contains(selectedCountry)) {
            // 更新Country的信息
            quizSubmitSuccess.qaQuestionAndAnswer.qaQuestion?.apply {
                country = selectedCountry.country
                visaCountryId = selectedCountry.visaCountryId
                nationalFlag = selectedCountry.nationalFlag
            }

            latestQuizFrag?.prependQuiz(quizSubmitSuccess.qaQuestionAndAnswer)
        }

        // Both lists are refreshed even when nothing was prepended, so the submission also shows
        // up after a later country change.
        presenter.refreshLatestQuestions()
        presenter.refreshHotQuestions()
    }

    /**
     * 重置Page
     */
    override fun resetQaPage() {
        // Ends the pull-to-refresh spinner started by the refresh layout delegate.
        findViewById<PdvRefreshLayout>(R.id.faqRefreshLayout)?.endRefreshing()
    }

    /**
     * 销毁Act
     */
    override fun onDestroy() {
        super.onDestroy()

        // Unregisters before the presenter is destroyed, so no more EventBus events reach the
        // presenter from this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        presenter.onDestroy()
    }

    override fun onRetry() {
    }
}
