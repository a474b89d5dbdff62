/*
 * Shows one visa country's page: a collapsing header with the country's image and name, and up to
 * three pager tabs (products, application strategy, questions and answers). The activity forwards
 * user actions and EventBus events to VisaCountryPresenter and reads all country data back from
 * it. The presenter drives the flow by calling back the view methods here: showCountryDetail
 * builds the tabs once, refreshVisaType builds the visa-type chips, and refreshCountryHolidayInfo
 * fills the notice ticker and may auto-open notice dialogs. A floating bottom bar and a quiz
 * button slide in or out depending on the selected tab. Per-day dismissals of auto-shown notices
 * are stored as JSON through SPUtil.
 */
package com.caltarel.ui.activity.visacountryshow

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BasePresenterActivity
import com.caltarel.base.fragment.BaseFragment
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.Notice
import com.caltarel.bean.result.visainfo.VisaType
import com.caltarel.bean.result.visainfo.visastrategy.VisaStrategyBriefQuery
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.QaDataUtils
import com.caltarel.mvp.contract.product.IVisaCountryContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.VisaCountryPresenter
import com.caltarel.mvp.presenter.faq.QuizSubmitSuccess
import com.caltarel.ui.adapter.visacountryshow.FilterItem
import com.caltarel.ui.dialog.EnterCountryPagePermissionPopSheetDialog
import com.caltarel.ui.dialog.PdvPolicyDialog
import com.caltarel.ui.dialog.ProvinceSelectedDialog
import com.caltarel.ui.dialog.filter2.ProductFilterDialog
import com.caltarel.ui.fragment.visacountry.ApplyVisaFrag
import com.caltarel.ui.fragment.visacountry.VisaCountryProductListFrag
import com.caltarel.ui.fragment.visacountry.VisaCountryQaLoadMoreEvent
import com.caltarel.ui.fragment.visacountry.VisaCountryQuestionAnswerFrag
import com.caltarel.ui.view.LazyViewPager
import com.caltarel.ui.view.faq.QaListMoreEvent
import com.caltarel.ui.view.visacountry.IndicatorGroupView
import com.caltarel.ui.view.visacountry.VisaTypeDesView
import com.caltarel.utils.DateUtils
import com.caltarel.utils.HolidayUtils
import com.caltarel.utils.LbsHelper
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.StatusBarUtils
import com.caltarel.utils.StringUtils

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet

import kotlinx.android.synthetic.main.act_visa_country.*

import kr.co.namee.permissiongen.PermissionGen

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @描述 签证国家详情页
 */
class VisaCountryActivity : BasePresenterActivity(), IVisaCountryContract.IView {
    /**
     * Launch helpers; each builds the intent inside a Runnable handed to
     * EnterCountryPagePermissionPopSheetDialog.maybeShow, so the activity starts only when that
     * Runnable is run.
     */
    companion object {

        /**
         * Log tag used by the app bar offset logging.
         */
        private val TAG = VisaCountryActivity::class.java.simpleName


        /**
         * Passes the whole Country object as the "country" extra, rather than only an id.
         */
        @JvmStatic
        fun startActivity(context: Context, country: Country) = EnterCountryPagePermissionPopSheetDialog.maybeShow(context, Runnable {
            val intent = Intent(context, VisaCountryActivity::class.java)
            intent.putExtra("country", country)
            context.startActivity(intent)
        })

        /**
         * Passes only the country's id, as the "countryId" extra the presenter reads.
         */
        fun startActivity(context: Context, index: Int) = EnterCountryPagePermissionPopSheetDialog.maybeShow(context, Runnable {
            val intent = Intent(context, VisaCountryActivity::class.java)
            intent.putExtra("countryId", index)
            context.startActivity(intent)
        })

        /**
         * Also sets "entryVisaStrategy", which showCountryDetail reads to open the strategy tab
         * instead of the first tab.
         */
        fun startActivity(context: Context, index: Int, isShowCountryVisaAhead: Boolean) = EnterCountryPagePermissionPopSheetDialog.maybeShow(context, Runnable {
            val intent = Intent(context, VisaCountryActivity::class.java)
            intent.putExtra("countryId", index)
            intent.putExtra("entryVisaStrategy", isShowCountryVisaAhead)
            context.startActivity(intent)
        })

    }


    /**
     * Animation guards: bottomAnimating and quizAnimating stay true while their animator runs, so
     * a second show or hide request made mid-animation is ignored.
     */
    private var productTabHidden: Boolean = false
    private var bottomAnimating: Boolean = false
    private var quizBtnHidden: Boolean = false
    private var quizAnimating: Boolean = false

    /**
     * Fragments in tab order; buildFilterItems clears it, and the pager adapter, page listener and
     * event handlers index it by pager position.
     */
    private val fragList: ArrayList<BaseFragment> by lazy {
        ArrayList<BaseFragment>()
    }

    /**
     * Tab fragments are created lazily, so they capture the presenter's data as it is at the first
     * access, whether that comes from buildFilterItems or showStrategyBrief.
     */
    private val visaCountryProductListFrag: VisaCountryProductListFrag by lazy {
        VisaCountryProductListFrag.newInstance(getPresenter().productBriefQuery, getPresenter().getCountry(), getPresenter().getProvince())
    }
    private val applyVisaFrag: ApplyVisaFrag by lazy {
        ApplyVisaFrag.newInstance(getPresenter().getStrategyQuery()?.visaStrategy, getPresenter().getCountry())
    }
    private val qaBriefQuery: VisaCountryQuestionAnswerFrag by lazy {
        VisaCountryQuestionAnswerFrag.newInstance(getPresenter().getNotionalNotices(), getPresenter().getCountry())
    }

    /**
     * Narrows the base presenter to this page's type; it holds only if createPresenter is what
     * supplied it.
     */
    override fun getPresenter(): VisaCountryPresenter = super.getPresenter() as VisaCountryPresenter

    override fun createPresenter(): VisaCountryPresenter =
            VisaCountryPresenter(this)

    //filter dialog是否可见
    private var dialogShowing = false
    /**
     * Index into originalNotionalNotices of the notice whose dialog was auto-shown last; the
     * confirm handler resumes the search after it.
     */
    private var holidayTipIndex = 0

    /**
     * Keeps the header in step with the collapse: switches the tab strip and province bar
     * backgrounds, fades the title bar and moves the title text.
     */
    private val onOffsetChangedListener: AppBarLayout.OnOffsetChangedListener by lazy {
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            LogUtils.d(TAG, "verticalOffset:" + verticalOffset)

            if ((supportActionBar?.height ?: 0 - appBarLayout.height) == verticalOffset) {
                indicatorGroupView.setBackgroundResource(R.drawable.shape_rec_f0f3f7_bg)
                user_province_selected_container.setBackgroundResource(R.color.white)
            } else {
                indicatorGroupView.setBackgroundResource(R.drawable.shape_rec_top_3conner_f0f3f7_bg)
                user_province_selected_container.setBackgroundResource(R.color.transparent)
            }

            // Collapse fraction from 0 (expanded) to 1 (fully collapsed); e.g. verticalOffset -100
            // with totalScrollRange 400 gives 0.25, passed on as alpha 63.75.
            val offsetAlpha = Math.abs(verticalOffset) / appBarLayout.totalScrollRange.toFloat()

            getPresenter().updateTitleBarStyle(offsetAlpha * 255, title_bg, back_img_view, holder_title, icon_customer_service, calendar_icon_iv, user_province_selected_container, indicatorGroupView)

            // verticalOffset is zero or negative, so it is negated to give the presenter a
            // positive scroll distance.
            getPresenter().updateTitleAnimation(cnt, -verticalOffset.toFloat(), content_country_name_tv, holder_title)

        }
    }

    /**
     * Created on first use and reused; the confirm callback is attached once here.
     */
    private val filterDialog: ProductFilterDialog by lazy {
        ProductFilterDialog(context).apply {
            setFilterDialogCallback(filterDialogCallback)
        }
    }

    //FilterDialog的回调
    private val filterDialogCallback by lazy {
        object : ProductFilterDialog.ConfirmCallback {
            override fun confirm(filterProductList: MutableList<VisaProduct>, selectedVisaType: VisaFilterCondition?, selectedEntryCountType: VisaFilterCondition?, selectedSpecialType: List<VisaFilterCondition>?) {

            }
        }
    }

    /**
     * Slides the floating controls by tab type: the strategy tab shows the bottom bar, the Q&A tab
     * shows the quiz button, and any other tab hides both.
     */
    private val onVisaCountryPageChangeListener: ViewPager.OnPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (fragList[position] is ApplyVisaFrag) {
                    hideQuizButton()
                    showBottomBar()
                } else if (fragList[position] is VisaCountryQuestionAnswerFrag) {
                    showQuizButton()
                    hideBottomBar()
                } else {
                    hideQuizButton()
                    hideBottomBar()
                }
            }
        }
    }

    /**
     * Applies the chosen province as a product filter through the presenter, then closes the
     * picker.
     */
    private val provinceSelectedCallback: ProvinceSelectedDialog.ProvinceSelectedCallback by lazy {
        object : ProvinceSelectedDialog.ProvinceSelectedCallback {
            override fun selectedProvince(province: ProvinceModel) {
                getPresenter().filterByProvince(province)
                selectProvinceDialog.dismiss()
            }

        }
    }
    /**
     * Built once on first showProvinceDialog. The province list is initialised before it is read,
     * and area falls back to 1 when no country has loaded yet.
     */
    private val selectProvinceDialog: ProvinceSelectedDialog by lazy {
        ProvinceSelectedDialog(context).apply {
            AddressModel.getInstance().initProvinceList()
            val area = getPresenter().getCountry()?.area ?: 1
            setAreaType(area)
            setData(area, AddressModel.getInstance().provinces, getPresenter().getProvince())
            setProvinceSelectedCallback(provinceSelectedCallback)
        }
    }

    private var productListEnabled = true
    private var visaStrategyEnabled = true

    /**
     * Copy of the server notices only, without the holiday tips that refreshCountryHolidayInfo
     * appends to the displayed list.
     */
    private var originalNotionalNotices = ArrayList<Notice>()
    val gson = Gson()
    /**
     * Notice id to the day string on which that notice's auto dialog was last confirmed; it is
     * reloaded from and written back to SPUtil as JSON.
     */
    private var autoShowMap = HashMap<Int, String>()
    /**
     * Entry-count kinds found among the products. refreshVisaType fills it, and refreshTopViews
     * reads it to decide on the filter button.
     */
    private var entryCountTypes = HashSet<Int>()

    private var mBDLocationListener: BDLocationListener = object : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation?) {
        }
    }

    /**
     * Records whether the filter dialog is visible; the value is passed on to filterByVisaType.
     */
    override fun setFilterVisible(isShow: Boolean) {
        dialogShowing = isShow
    }

    /**
     * Window features must be requested before content is added, and the activity joins EventBus
     * before any presenter work can post events.
     */
    override fun beforePresenterInit() {
        requestFeatureIfNeeded()
        EventBus.getDefault().register(this)
    }


    /**
     * Wires the quiz, strategy, vote and holiday-ticker buttons.
     */
    override fun initView() {
        //想要答案按钮点击
        want_quiz_btn.setOnClickListener {
            QaDataUtils.startQuizAct(this, getPresenter().getCountry())
        }
        adviceBtn.setOnClickListener {
            getPresenter().openStrategyDetail(cnt)
        }
        voteBtn.setOnClickListener {
            getPresenter().toggleStrategyVote(cnt)
        }
        visaCountryHolidayTipView.setOnClickListener {
            // The ticker may be empty or its index may be past the list, so the dialog opens only
            // when the current index points at an entry.
            val noticeList = visaCountryHolidayTipView.mTipCharSequenceList
            if (noticeList != null) {
                visaStrategyEnabled = false
                if (noticeList.size > 0 && visaCountryHolidayTipView.showCurrentTipIndex < noticeList.size) {
                    showCountryHolidayListDialog(noticeList[visaCountryHolidayTipView.showCurrentTipIndex])
                }
            }
        }
    }


    /**
     * Starts the presenter's country load; its callbacks later reach showCountryDetail and the
     * other view methods. refreshCountryData repeats this call.
     */
    override fun initData() {
        getPresenter().loadCountry(cnt)
    }

    override fun initListener() {
        initStatusBar()
        //初始化Title
        initTitle()
        //绑定AppbarListener
        bindAppBarListener()
        user_province_selected_container.setOnClickListener {
            showProvinceDialog()
        }
    }

    /**
     * 请求Feature
     */
    private fun requestFeatureIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
    }

    /**
     * 假日tips
     */
    private fun showCountryHolidayListDialog(notice: Notice) {
        // A notice without a title is a holiday tip added locally, so it gets the default title
        // resource and the extra holiday-calendar button.
        val title = if (TextUtils.isEmpty(notice.title)) {
            ResourceUtils.getString2(R.string.holiday_tip_dialog_title)
        } else {
            notice.title
        }
        // The cancel button, labelled "放假日历", closes the dialog and opens the holiday calendar;
        // the confirm button only closes it.
        val pdvDialog = PdvPolicyDialog.PdvDialogBuilder(this).title(title).content(notice.content, false).cancelClickListener("放假日历") { dialog ->
            dialog.dismiss()
            getPresenter().openCountryHoliday()
        }.confirmClickListener("知道了") { dialog -> dialog.dismiss() }.create()
        if (TextUtils.isEmpty(notice.title)) {
            pdvDialog.setconfirmTextBg(R.drawable.date_of_departure_shape_reselect)
            pdvDialog.showCancelBtn()
        } else {
            pdvDialog.setconfirmTextBg(R.drawable.item_visa_product_detail_identity_red_bg)
            pdvDialog.hideCancelBtn()
        }
        // The user must press one of the buttons; back and outside taps do not close it.
        pdvDialog.setCancelable(false)
        pdvDialog.setCanceledOnTouchOutside(false)
        pdvDialog.show()
    }

    /**
     * Called by the presenter after each country load. Title, vote state and header image refresh
     * every time, but the tabs are built only on the first call.
     */
    override fun showCountryDetail() {
        initTitle()
        refreshCountryList()
        loadHeaderBg()
        visaCountryViewPager.offscreenPageLimit = 3
        // An existing adapter means the tabs were already built; later loads only ask it to
        // refresh, and the fragments stay as they are.
        val adapter = visaCountryViewPager.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
            return
        }
        val (fragments, indicatorValues) = buildFilterItems()
        // fragList was cleared inside buildFilterItems, so afterwards it holds exactly the
        // adapter's fragments in the same order.
        fragList.addAll(fragments)
        // With no tab data at all, only the no-service view is shown and no adapter or indicator
        // is set up.
        if (indicatorValues.isEmpty()) {
            noVisaServiceView.visibility = View.VISIBLE
            return
        }
        noVisaServiceView.visibility = View.GONE
        visaCountryViewPager.adapter = createPagerAdapter(fragments)
        visaCountryViewPager.addOnPageChangeListener(onVisaCountryPageChangeListener)
        initIndicator(fragments, indicatorValues)
        if (intent.getBooleanExtra("entryVisaStrategy", false)) {
            // Looks for the strategy tab by type, because its position depends on whether a
            // products tab exists before it.
            fragList.forEachIndexed { index, baseFragment ->
                if (baseFragment is ApplyVisaFrag) {
                    visaCountryViewPager.currentItem = index
                }
            }
        }
        refreshVisaType()
    }

    /**
     * Sets up the tab strip and keeps it two-way bound to the pager: tab clicks move the pager,
     * and page changes move the selected tab.
     */
    private fun initIndicator(fragments: ArrayList<BaseFragment>, indicatorValues: ArrayList<String>) {
        if (fragments.isEmpty()) {
            return
        }
        // A single tab needs no strip, so it is hidden; with two or three tabs it is shown.
        if (fragments.isNotEmpty() && fragments.size == 1) {
            indicatorGroupView.visibility = View.GONE
        } else {
            indicatorGroupView.visibility = View.VISIBLE
        }
        indicatorGroupView.setNormalTextSize(14)
        indicatorGroupView.setNormalTextColor("#6f6f6f")
        indicatorGroupView.setSelectTextSize(16)
        indicatorGroupView.setSelectTextColor("#444444")
        indicatorGroupView.setIndicators(indicatorValues)
        indicatorGroupView.setCurrentIndex(0)
        indicatorGroupView.setOnTabChangedListener(object : IndicatorGroupView.onTabChangedListener {
            override fun onTabChanged(index: Int) {
                refreshTopViews(index)
                visaCountryViewPager.setCurrentItem(index, true)
            }
        })
        // This is the second page listener on the pager; the first one
        // (onVisaCountryPageChangeListener) handles the floating buttons.
        visaCountryViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener, LazyViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                refreshTopViews(position)
                indicatorGroupView.setCurrentIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    /**
     * Location starts straight after the permission request, without waiting for the user's
     * answer.
     */
    override fun onViewReady() {
        super.onViewReady()
        //请求定位权限
        requestLocationPermission()
        //开始进行定位
        LbsHelper.getInstance().startLocation(applicationContext, mBDLocationListener)
    }

    override fun getLayoutId(): Int = R.layout.act_visa_country

    /**
     * Stops the ticker timer, the app bar listener, the EventBus registration and location updates
     * that this activity started.
     */
    override fun onDestroy() {
        super.onDestroy()
        visaCountryHolidayTipView.stopTipTimer()
        visaCountryAppbarLayout.removeOnOffsetChangedListener(onOffsetChangedListener)
        // The isRegistered guard keeps unregister from failing if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        LbsHelper.getInstance().stopLocation(mBDLocationListener)
    }

    /**
     * Result code 28 closes the page, while codes 4 and 1 reload the country data.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun subscribeResult(event: ResultEvent<*>) {
        if (event.result == 28) {
            this@VisaCountryActivity.finish()
        } else if (event.result == 4) refreshCountryData()
        else if (event.result == 1) refreshCountryData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePayEvent(event: PayEvent<PayEvent.PayFunc>) {
        // Closes the page only for event 97 raised for sPayForOrder.
        if (event.event == 97 && event.mT == PayEvent.PayFunc.sPayForOrder) this@VisaCountryActivity.finish()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun gainVisaTypeDesCheckEvent(event: VisaTypeDesView.VisaTypeDesCheckEvent) {
        hideBottomBar()
        visaCountryAppbarLayout.setExpanded(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainApplyVisaScrollEvent(event: ApplyVisaFrag.ApplyVisaScrollEvent) {
        // Acts only while the strategy tab is current: a scroll distance of zero or less shows the
        // bar, and anything greater hides it.
        val curitem = visaCountryViewPager.currentItem
        if (fragList[curitem] is ApplyVisaFrag) {
            if (0 >= event.scrollDistance) {
                showBottomBar()
            } else {
                hideBottomBar()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeVisaCountryQaLoadMore(visaCountryQaLoadMore: VisaCountryQaLoadMoreEvent) {
        getPresenter().loadMoreQa()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subacribQaListMoreEvent(qaListMoreEvent: QaListMoreEvent) {
        // Switches the pager to the Q&A tab, wherever that tab sits.
        fragList.forEachIndexed { index, baseFragment ->
            if (baseFragment is VisaCountryQuestionAnswerFrag) {
                visaCountryViewPager.currentItem = index
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQuizSubmitSuccess(quizSubmitSuccess: QuizSubmitSuccess) {
        getPresenter().reloadQa()
    }

    /**
     * Slides the bottom bar down by its own height over 200 ms. With measuredHeight 120, progress
     * 0.5 gives translationY 60. It returns early if the bar is already fully down or an animation
     * is running.
     */
    private fun hideBottomBar() {
        if (visaCountryBtmBtnContainer.translationY == visaCountryBtmBtnContainer.measuredHeight.toFloat()) return
        if (bottomAnimating) return
        bottomAnimating = true
        productTabHidden = false
        val ofFloat = ValueAnimator.ofFloat(0F, 1F)
        ofFloat.duration = 200
        ofFloat.addUpdateListener { anim ->
            val progress = anim!!.animatedValue as Float
            // The guard is cleared only on the frame whose value reaches exactly 1.
            bottomAnimating = progress != 1f
            this@VisaCountryActivity.visaCountryBtmBtnContainer.translationY = visaCountryBtmBtnContainer.measuredHeight.toFloat() * progress
        }
        // Pins the final offset 10 ms after the animation's 200 ms, in case the last frame did not
        // land exactly on it.
        visaCountryViewPager.postDelayed({
            this@VisaCountryActivity.visaCountryBtmBtnContainer.translationY = visaCountryBtmBtnContainer.measuredHeight.toFloat()
        }, 210)
        ofFloat.start()
    }

    /**
     * Reverse of hideBottomBar. The bar is made visible first, then slides from its own height
     * back to 0.
     */
    private fun showBottomBar() {
        visaCountryBtmBtnContainer.visibility = View.VISIBLE
        if (visaCountryBtmBtnContainer.translationY == 0f) return
        if (bottomAnimating) return
        bottomAnimating = true
        productTabHidden = true
        val ofFloat = ValueAnimator.ofFloat(1F, 0F)
        ofFloat.duration = 200
        ofFloat.duration = 200
        ofFloat.addUpdateListener { anim ->
            val progress = anim!!.animatedValue as Float
            bottomAnimating = progress != 0f
            this@VisaCountryActivity.visaCountryBtmBtnContainer.translationY = visaCountryBtmBtnContainer.measuredHeight.toFloat() * progress
        }
        visaCountryViewPager.postDelayed({ this@VisaCountryActivity.visaCountryBtmBtnContainer.translationY = 0f }, 210)
        ofFloat.start()
    }

    /**
     * Same slide as hideBottomBar, but for the quiz button; at the end of the animation the
     * container also becomes INVISIBLE.
     */
    private fun hideQuizButton() {
        // The already-hidden check compares against the button's height, while the animation moves
        // the container by the container's height.
        if (want_quiz_btn_container.translationY == want_quiz_btn.measuredHeight.toFloat()) return
        if (quizAnimating) return
        quizAnimating = true
        quizBtnHidden = false
        val ofFloat = ValueAnimator.ofFloat(0F, 1F)
        ofFloat.duration = 200
        ofFloat.addUpdateListener { anim ->
            val animatedValue = anim!!.animatedValue as Float
            quizAnimating = animatedValue != 1f
            want_quiz_btn_container.translationY = want_quiz_btn_container.measuredHeight * animatedValue
            if (!quizAnimating) {
                want_quiz_btn_container.visibility = View.INVISIBLE
            }
        }
        ofFloat.start()

        visaCountryViewPager.postDelayed({ want_quiz_btn_container.translationY = want_quiz_btn_container.measuredHeight.toFloat() }, 210)
    }

    /**
     * Makes the container visible again, because hideQuizButton leaves it INVISIBLE, then slides
     * it back up to 0.
     */
    private fun showQuizButton() {
        want_quiz_btn_container.visibility = View.VISIBLE
        if (want_quiz_btn_container.translationY == 0f) return
        if (quizAnimating) return

        quizAnimating = true

        quizBtnHidden = true

        val ofFloat = ValueAnimator.ofFloat(1F, 0F)
        ofFloat.duration = 200
        ofFloat.duration = 200

        ofFloat.addUpdateListener { anim ->
            val animatedValue = anim!!.animatedValue as Float
            quizAnimating = animatedValue != 0f
            want_quiz_btn_container.translationY = want_quiz_btn_container.measuredHeight * animatedValue
        }

        ofFloat.start()
        visaCountryViewPager.postDelayed({ want_quiz_btn_container.translationY = 0f }, 210)

    }

    private fun refreshCountryData() {
        getPresenter().loadCountry(cnt)
    }

    /**
     * The transparent, dark-font status bar is applied to both the toolbar and the title
     * background so that both are offset below it.
     */
    override fun initStatusBar() {
        StatusBarUtils.with(this).setTransparentStatusBar(true).adjustTitleBar(toolbar).setDarkFont(true).apply()
        StatusBarUtils.with(this).setTransparentStatusBar(true).adjustTitleBar(title_bg).setDarkFont(true).apply()
    }

    /**
     * Registers the collapse listener that onDestroy later removes.
     */
    private fun bindAppBarListener() {
        visaCountryAppbarLayout.addOnOffsetChangedListener(onOffsetChangedListener)
        loadHeaderBg()
    }

    /**
     * The calendar icon opens the holiday calendar; the customer-service icon gets a click
     * listener that does nothing.
     */
    private fun refreshTitleRight() {
        calendar_icon_iv.setImageResource(R.drawable.selector_icon_visa_type_calendar)
        calendar_icon_iv.setOnClickListener {
            getPresenter().openCountryHoliday()
        }
        icon_customer_service.setOnClickListener { }
    }

    /**
     * Logs the analytics event first. While the activity is finishing, the picker is not shown.
     */
    override fun showProvinceDialog() {
        SensorsUtils.trackResource(R.string.mobevent_country_goods_filter)
        if (!isFinishing) {
            selectProvinceDialog.show()
            dialogShowing = true
        }
    }

    private fun requestLocationPermission() {
        // When coarse location is missing, a request is made with code 100. When the permission is
        // already granted, nothing happens here.
        if (ContextCompat.checkSelfPermission(this@VisaCountryActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionGen.with(this).addRequestCode(100).permissions(Manifest.permission.ACCESS_COARSE_LOCATION).request()
            return
        }
    }

    /**
     * Fills the header from the presenter's country; any missing field falls back to an empty
     * string, so this is safe to call before the country has loaded.
     */
    protected fun initTitle() {
        title_bg.setBackgroundResource(R.color.transparent)
        title_bg.setOnClickListener { }
        back_img_view.setOnClickListener(FinishActClickListener(this))

        holder_title.text = getPresenter().getCountry()?.country ?: ""
        val enCountry = getPresenter().getCountry()?.enCountry ?: ""
        // E.g. country "X" with enCountry "japan" gives the header text "X Japan"; an empty
        // English name leaves a trailing space.
        val abbreviation: String = if (!TextUtil.isEmpty(enCountry)) StringUtils.upperFirstLetter(enCountry) else ""
        content_country_name_tv.text = "${getPresenter().getCountry()?.country ?: ""} $abbreviation"

        // A sales count of 0, or a missing country, hides the sales line.
        if (0 == getPresenter().getCountry()?.sales ?: 0) {
            country_visa_sale_count_tv.visibility = View.GONE
        } else {
            country_visa_sale_count_tv.visibility = View.VISIBLE
            country_visa_sale_count_tv.text = ResourceUtils.getFormattedString(R.string.visa_country_sale, getPresenter().getCountry()?.sales)
        }

        // Places the big country name 50dp below the status bar so it clears the transparent title
        // bar.
        if (null != content_country_name_tv && content_country_name_tv.layoutParams is RelativeLayout.LayoutParams) {
            (content_country_name_tv.layoutParams as RelativeLayout.LayoutParams).topMargin = StatusBarUtils.getStatusBarHeight(cnt) + SizeUtils.dp2px(50f)
        }

        // When no country has loaded, the literal fallback string is used instead of the area
        // title.
        user_province_select_title_tv.text = getPresenter().getCountry()?.getAreaForTitle() ?: "护照签发地"
    }

    /**
     * Marks the vote button as selected when the strategy's vote field is 1.
     */
    override fun refreshCountryList() {
        voteTv.text = getPresenter().getHelpfulText()
        val visaStrategyBriefQuery = getPresenter().getStrategyQuery()
        if (visaStrategyBriefQuery != null) {
            val strategy = visaStrategyBriefQuery.visaStrategy
            if (strategy != null) {
                voteTv.isSelected = strategy.vote == 1
            }
        }
    }

    /**
     * Loaded through the application context, so the request follows the app's lifetime rather
     * than this activity's. The 0.1 thumbnail is shown first, and the same gradient serves as
     * placeholder and error image.
     */
    private fun loadHeaderBg() {
        val country = getPresenter().getCountry()
        if (null != country)
            Glide.with(BaseApplication.getAppContext()).load(country.backgroundImg).centerCrop().crossFade().thumbnail(0.1f).placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient).error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(visaCountryHeaderZoomImgView)
    }

    override fun showCountryEmpty() {}

    /**
     * Refreshes the calendar icon and the notice ticker, then auto-opens the first pop-up notice
     * not yet confirmed today.
     */
    override fun refreshCountryHolidayInfo(holidays: ArrayList<String>?, notionalNotices: ArrayList<Notice>) {
        getPresenter().getCountry() ?: return
        if (getPresenter().hasUpcomingHoliday()) {
            calendar_icon_iv.visibility = View.VISIBLE
            refreshTitleRight()
        } else {
            calendar_icon_iv.visibility = View.GONE
        }

        // The server notices are copied before holiday tips are appended, so the first
        // originalNotionalNotices.size entries of notionalNotices line up index for index with the
        // copy.
        this.originalNotionalNotices.clear()
        if (notionalNotices.isNotEmpty()) {
            this.originalNotionalNotices.addAll(notionalNotices)
        }
        val dayHolidayInfo: List<String> = HolidayUtils.getHolidayRanges(holidays)
        // Each formatted holiday range becomes a Notice with content only (no title or id), which
        // is how the ticker dialog later tells it apart.
        getPresenter().formatTipContents(dayHolidayInfo)?.forEach {
            val noticeitem = Notice()
            noticeitem.content = it
            notionalNotices.add(noticeitem)
        }
        visaCountryHolidayTipView.visibility = if (notionalNotices.isNotEmpty()) View.VISIBLE else View.GONE
        visaCountryHolidayTipView.setTextList(notionalNotices)

        // A stored map, if there is one, replaces the in-memory one; without one, the current map
        // stays.
        val str = SPUtil.getInstance().getStringByResId(R.string.sp_notices_close_time, "")
        if (!TextUtils.isEmpty(str)) {
            autoShowMap = gson.fromJson(str, object : TypeToken<HashMap<Int, String>>() {}.type)
        }

        // Day-granularity string, so a notice confirmed today compares equal for the rest of the
        // day.
        val now = DateUtils.formatDate(Date().time, "yyyy年MM月dd日")

        // Only server notices are checked. E.g. popRemind values [0,1,1] with the second notice
        // confirmed today opens the third one and sets holidayTipIndex to 2; only one dialog opens
        // per call.
        for (index in 0 until this.originalNotionalNotices.size) {
            if (this.originalNotionalNotices[index].popRemind == 1 && autoShowMap[notionalNotices[index].id] != now) {
                holidayTipIndex = index
                autoShowNoticeDialog(notionalNotices[index])
                return
            }
        }
    }

    /**
     * Shows one pop-up notice. Confirming it records today against the notice id, opens the next
     * pending pop-up notice after holidayTipIndex if there is one, then saves the map.
     */
    private fun autoShowNoticeDialog(notice: Notice) {
        val pdvDialog = PdvPolicyDialog.PdvDialogBuilder(this).title(notice.title).content(notice.content, false).confirmClickListener("知道了") { dialog ->
            dialog.dismiss()
            // Re-reads the stored map before adding to it, so earlier confirmations are kept.
            val str = SPUtil.getInstance().getStringByResId(R.string.sp_notices_close_time, "")
            if (!TextUtils.isEmpty(str)) {
                autoShowMap = gson.fromJson(str, object : TypeToken<HashMap<Int, String>>() {}.type)
            }
            autoShowMap[notice.id] = DateUtils.formatDate(Date().time, "yyyy年MM月dd日")
            // When the confirmed notice was the last one, the search is skipped.
            if (holidayTipIndex < this.originalNotionalNotices.size - 1) {
                for (index in holidayTipIndex + 1 until this.originalNotionalNotices.size) {
                    val nowDate = DateUtils.formatDate(Date().time, "yyyy年MM月dd日")
                    if (this.originalNotionalNotices[index].popRemind == 1 && autoShowMap[this.originalNotionalNotices[index].id] != nowDate) {
                        holidayTipIndex = index
                        autoShowNoticeDialog(this.originalNotionalNotices[index])
                        break
                    }
                }
            }
            // Saved after the next dialog is opened; all of this runs inside the same click
            // handler.
            val toJson = gson.toJson(autoShowMap)
            SPUtil.getInstance().putStringByResId(R.string.sp_notices_close_time, toJson)
        }.create()
        pdvDialog.setconfirmTextBg(R.drawable.item_visa_product_detail_identity_red_bg)
        pdvDialog.hideCancelBtn()
        pdvDialog.setCancelable(false)
        pdvDialog.setCanceledOnTouchOutside(false)
        pdvDialog.show()
    }

    /**
     * An empty province name shows the generic "select" text.
     */
    override fun showCountryName(provinceName: String) {
        if (TextUtil.isEmpty(provinceName)) {
            user_province_select_content_tv.setText(R.string.select)
        } else user_province_select_content_tv.text = provinceName
    }

    /**
     * Pushes a new strategy to the strategy fragment; the lazy field creates that fragment if it
     * does not exist yet.
     */
    override fun showStrategyBrief(visaStategyBrief: VisaStrategyBriefQuery) {
        val country = getPresenter().getCountry()
        if (null != country) visaStategyBrief.visaStrategy?.let { applyVisaFrag.updateVisaStrategy(it, country) }
    }

    /**
     * Marks the selected visa-type chip and passes the filter results and an entry-count flag to
     * the products fragment.
     */
    override fun showFilterItems(filterItems: List<FilterItem>?) {

        val filterCondition = getPresenter().visaTypeFilterCondition
        val countryDes = getPresenter().productBriefQuery
        val visaTypeList = countryDes?.visaTypeList
        // updateVisaTypeSelection indexes visaTypeList by chip position, so the list must have at
        // least as many entries as there are chips; otherwise the country is reloaded instead.
        if (visaTypeList != null && visaTypeList.size >= ll_visa_type_container.childCount) {
            if (filterCondition != null) {
                // A throwaway VisaType carries only the name to match; with no filter condition
                // the "全部" chip is the one matched.
                val type = VisaType()
                type.isSelect = true
                type.visaTypeName = filterCondition.title
                updateVisaTypeSelection(type, visaTypeList)
            }
            if (filterCondition == null) {
                val type = VisaType()
                type.isSelect = true
                type.visaTypeName = "全部"
                updateVisaTypeSelection(type, visaTypeList)
            }
            visaCountryProductListFrag.setFilterItems(filterItems)
            // Entry-count flag from the chosen condition's title: none gives 1, "单次" or "一次" gives
            // 2, "多次" gives 3, and any other title gives 4.
            val selectFlag = when (getPresenter().entryCountFilterCondition?.title) {
                null -> {
                    1
                }
                "单次" -> {
                    2
                }
                "多次" -> {
                    3
                }
                "一次" -> {
                    2
                }
                else -> {
                    4
                }
            }
            visaCountryProductListFrag.onFilterSelected(getPresenter().visaTypeFilterCondition, selectFlag)
        } else {
            initData()
        }
    }

    /**
     * Rebuilds the chips and passes the full product brief to the products fragment;
     * productBriefQuery must not be null here.
     */
    override fun resetCountryList() {
        refreshVisaType()
        val filterItem = getPresenter().productBriefQuery
        visaCountryProductListFrag.showProductBrief(filterItem!!)
    }


    /**
     * 刷新选择的签证类型
     */
    private fun updateVisaTypeSelection(type: VisaType, visaTypeList: List<VisaType>) {
        // Matches chips to types by text. Every chip whose text equals the name is selected, and
        // all other chips are cleared.
        for (j in 0 until ll_visa_type_container.childCount) {
            val vt = visaTypeList[j]
            val textView = ll_visa_type_container.getChildAt(j) as TextView
            vt.isSelect = when {
                textView.text == type.visaTypeName -> true
                else -> false
            }
            textView.setBackgroundResource((if (vt.isSelect) R.drawable.visa_type_shape_select else R.drawable.visa_type_shape_normal))
            textView.setTextColor(Color.parseColor(if (vt.isSelect) "#ff4b4d" else "#333333"))
        }
    }

    /**
     * 刷新签证类型筛选view
     */
    private fun refreshVisaType() {
        // Rebuilds the visa-type chip row and decides whether the filter button shows, from the
        // presenter's current product brief.
        val productList = getPresenter().productBriefQuery
        var visibility: Boolean?
        visibility = productList?.visaTypeList == null
        if (!visibility) {
            visibility = 0 == productList?.visaTypeList?.size
        }
        Log.e("visibility", "可视化：：" + visibility)
        hsv.visibility = if (visibility) View.GONE else View.VISIBLE
        ///////////////////////////////////// iv_helper 的显示逻辑 ///////////////////////////
        //条件1：如果产品大于1可以进行filter2筛选,显示入境次数筛选
        val productCount = getPresenter().productBriefQuery?.visaProductList?.size ?: 0
        //条件2：签证类型多于1个或入境次数多于1种
        val visaTypeCount = getPresenter().productBriefQuery?.visaTypeList?.size ?: 0
        entryCountTypes.clear()
        // Products with an empty entry-count string are skipped. "单次" and "一次" map to 2,
        // "单次或多次(以使馆签发为准)" to 4, "多次" to 3, and any other text to 1.
        getPresenter().productBriefQuery?.visaProductList?.forEach {
            if (!TextUtil.isEmpty(it.entryCountFilterStr)) {
                when (it.entryCountFilterStr) {
                    "单次" -> {
                        entryCountTypes.add(2)
                    }
                    "一次" -> {
                        entryCountTypes.add(2)
                    }
                    "单次或多次(以使馆签发为准)" -> {
                        entryCountTypes.add(4)
                    }
                    "多次" -> {
                        entryCountTypes.add(3)
                    }
                    else -> {
                        entryCountTypes.add(1)
                    }
                }
            }
        }
        //只要有一个条件不满足,不显示iv_helper
        if (productCount <= 1 || (visaTypeCount <= 1 && entryCountTypes.size <= 1)) {
            iv_helper.visibility = View.GONE
            iv_helper.setOnClickListener(null)
        } else {
            iv_helper.visibility = View.VISIBLE
            iv_helper.setOnClickListener {
                getPresenter().trackFilterEvent(R.string.mobevent_country_goods_filter2_start)
                showFilterDialog(0)
            }
        }
        if (productList == null || productList.visaTypeList == null) {
            return
        }
        // With two or more types, a selected "全部" entry is inserted at index 0 of the presenter's
        // own list. A lone type is simply marked selected.
        if (productList.visaTypeList!!.size > 1) {
            val type = VisaType()
            type.visaTypeName = "全部"
            type.isSelect = true
            productList.visaTypeList!!.add(0, type)
        } else if (productList.visaTypeList!!.size == 1) productList.visaTypeList!![0].isSelect = true
        // Chips are rebuilt from scratch on each call.
        ll_visa_type_container.removeAllViews()

        for (type in productList.visaTypeList!!) {
            val textView = View.inflate(this, R.layout.visa_type_item, null) as TextView
            //修改选中的index
            if (getPresenter().visaTypeFilterCondition != null) {
                // An active filter overrides the stored selection, so only the chip whose name
                // equals the filter title is highlighted.
                type.isSelect = getPresenter().visaTypeFilterCondition?.title == type.visaTypeName
            }

            textView.setBackgroundResource((if (type.isSelect) R.drawable.visa_type_shape_select else R.drawable.visa_type_shape_normal))
            textView.setTextColor(Color.parseColor(if (type.isSelect) "#ff4b4d" else "#333333"))
            textView.text = type.visaTypeName
            textView.textSize = 14f
            textView.setOnClickListener {
                // Index 0 is the "全部" entry whenever more than one type existed, and that case is
                // tracked as a separate analytics event.
                if (0 == productList.visaTypeList?.indexOf(type)) {
                    getPresenter().trackFilterEvent(R.string.mobevent_country_product_type_all)
                } else {
                    getPresenter().trackFilterEvent(R.string.mobevent_country_product_type)
                }
                //计算筛选结果
                getPresenter().filterByVisaType(type.visaTypeName, dialogShowing)

                //签证类型筛选埋点
                SensorsUtils.trackResourceWithProps(R.string.country_goods_filter3, buildCountryParamsMap(type.visaTypeName!!))
            }


            // WRAP_CONTENT chips with an 8dp right gap, laid out in the horizontally scrolling
            // row.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = SizeUtils.dp2px(8f)
            textView.layoutParams = layoutParams
            ll_visa_type_container.addView(textView)
        }
    }

    /**
     * Analytics properties for a visa-type tap. A missing country name becomes an empty string,
     * and the account id and platform are converted with string concatenation.
     */
    private fun buildCountryParamsMap(visaTypeName: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["country"] = getPresenter().getCountry()?.country ?: ""
        params["user_account_id"] = "" + DataManager.userAccountId2
        params["version"] = DataManager.getAppVersion()
        params["platform_type"] = "" + DataManager.platformType
        params["visa_type"] = visaTypeName
        return params
    }

    /**
     * Gives the shared dialog the current product brief, when there is one, and opens it on the
     * requested page.
     */
    private fun showFilterDialog(index: Int) {
        filterDialog.let {
            val countryProductDetail = getPresenter().productBriefQuery
            if (countryProductDetail != null) {
                it.setData(countryProductDetail, null, null, null)
            }
            it.setCurrentIndex(index)
            it.show()
        }
    }

    /**
     * Decides the tabs and their titles in a fixed order (products, strategy, Q&A), each only when
     * its data exists. It also parks both floating controls off-screen and then shows the one that
     * belongs to the first tab.
     */
    private fun buildFilterItems(): Pair<ArrayList<BaseFragment>, ArrayList<String>> {
        val fragments: ArrayList<BaseFragment> = ArrayList()
        val indicatorValues = ArrayList<String>()
        fragList.clear()
        // Starts both floating controls shifted down by their own height; the show and hide calls
        // below decide from that state.
        visaCountryBtmBtnContainer.translationY = visaCountryBtmBtnContainer.measuredHeight.toFloat()
        want_quiz_btn_container.translationY = want_quiz_btn_container.measuredHeight.toFloat()
        val countryProductDetail = getPresenter().productBriefQuery
        // The products tab needs a product list and a country productCount above 0.
        if (null != countryProductDetail && null != countryProductDetail.visaProductList && (getPresenter().getCountry()?.productCount ?: 0) > 0) {
            fragments.add(visaCountryProductListFrag)
            indicatorValues.add(ResourceUtils.getString2(R.string.visa_country_product))
            productTabHidden = false
        }

        val visaStrategyBriefQuery = getPresenter().getStrategyQuery()
        if (null != visaStrategyBriefQuery && null != visaStrategyBriefQuery.visaStrategy) {
            // Strategy as the first tab shows the bottom bar; otherwise the bar stays hidden,
            // because the products tab comes first.
            if (fragments.isEmpty()) {
                showBottomBar()
            } else {
                hideBottomBar()
            }
            fragments.add(applyVisaFrag)
            indicatorValues.add(ResourceUtils.getString2(R.string.visa_country_visa_strategy))
        }
        //qa
        val qaBriefQuery = getPresenter().getNotionalNotices()
        if (null != qaBriefQuery) {
            val qaList = qaBriefQuery.qaQuestionAnswerList
            if (null != qaList && !qaList.isEmpty()) {
                // Q&A as the first tab shows the quiz button; otherwise it is hidden.
                if (fragments.isEmpty()) {
                    showQuizButton()
                } else {
                    hideQuizButton()
                }
                // Qualified with the activity because the local qaBriefQuery above shadows the
                // fragment field of the same name.
                fragments.add(this@VisaCountryActivity.qaBriefQuery)
                indicatorValues.add(ResourceUtils.getString2(R.string.visa_country_qa))
            }
        }

        return Pair(fragments, indicatorValues)
    }

    /**
     * Each time the pager asks for an item, the matching fragment is given fresh presenter data
     * and the tab view is tracked, then the same fragment instance is returned.
     */
    private fun createPagerAdapter(viewPagerList: ArrayList<BaseFragment>): FragmentPagerAdapter {
        return object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = viewPagerList.size

            override fun getItem(position: Int): Fragment {
                // Reads fragList by position while returning viewPagerList; both hold the same
                // fragments in the same order after showCountryDetail.
                if (fragList[position] is VisaCountryProductListFrag) {
                    SensorsUtils.trackResource(R.string.mobevent_country_tab_goods)
                    (fragList[position] as VisaCountryProductListFrag).showProductBrief(getPresenter().productBriefQuery!!)
                } else if (fragList[position] is ApplyVisaFrag) {
                    SensorsUtils.trackResource(R.string.mobevent_country_tab_guide)
                    (fragList[position] as ApplyVisaFrag).updateVisaStrategy(getPresenter().getStrategyQuery()!!.visaStrategy!!,
                            getPresenter().getCountry()!!)
                } else if (fragList[position] is VisaCountryQuestionAnswerFrag) {
                    SensorsUtils.trackResource(R.string.mobevent_country_tab_qa)
                    (fragList[position] as VisaCountryQuestionAnswerFrag).updateData(getPresenter().getNotionalNotices()!!, getPresenter().getCountry()!!)
                }
                // The returned fragment is the one already built, not a new one, so the pager
                // keeps using the instances held in fragList.
                return viewPagerList[position]
            }
        }
    }


    private fun refreshTopViews(position: Int) {
        // Treats position 0 as the products tab. The filter button needs more than one product and,
        // as in refreshVisaType, more than one visa type or entry count kind; the type chips need at
        // least one product, and the province picker shows only there.
        iv_helper.visibility = if (position == 0 && (getPresenter().productBriefQuery?.visaProductList?.size ?: 0) > 1 && ((getPresenter().productBriefQuery?.visaTypeList?.size ?: 0) > 1 || entryCountTypes.size > 1)) View.VISIBLE else View.GONE
        hsv.visibility = if (position == 0 && (getPresenter().productBriefQuery?.visaProductList?.size ?: 0) >= 1) View.VISIBLE else View.GONE
        user_province_selected_container.visibility = if (position == 0) View.VISIBLE else View.GONE
    }
}
