/*
 * Binds the rows of a multi-type home-page list, choosing a layout and a bind method from each
 * item's integer type. Each bind method looks up the row's views, fills them from the item's data
 * and sends clicks to the HomePresenter, which handles navigation, video playback, ad loading and
 * lifecycle callbacks. Rows that hold an inner list create their RecyclerView adapter on the first
 * bind and call setNewData on later binds, so a recycled or refreshed row keeps one adapter. The
 * country-tab row and the theme row share state: bindHomePager fills countryListMap and
 * selectedCountryTab, the tab listener updates them, and the theme row's all-places click reads
 * selectedCountryTab.
 */
package com.caltarel.ui.fragment.homepager

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.leafye.autoscrolltextview.VerticalTextview
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.recyclerview.ControlTouchGridLayoutManager
import com.caltarel.base.recyclerview.ControlTouchLayoutManager
import com.caltarel.bean.result.visainfo.Continent
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.OperationBanner
import com.caltarel.bean.result.visainfo.VisaHomeOrderInfo
import com.caltarel.bean.result.visainfo.VisaHomePagerV3
import com.caltarel.bean.result.visainfo.VisaHomePandaService
import com.caltarel.bean.result.visainfo.qa.QaQuestion
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.home.HomePresenter
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SensorsUtils
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView

class HomeAdapter constructor(
        private val presenter: HomePresenter,
        list: MutableList<HomePageV3Item<*>>?
) : BaseMultiItemQuickAdapter<HomePageV3Item<*>, BaseViewHolder>(list) {

    /**
     * Key passed to presenter.onContinentClick from the theme row. It is reset to "全部" on each
     * country-row bind, then set to the selected tab's text, or back to "全部" when the "热门" tab is
     * picked.
     */
    private var selectedCountryTab = ""

    /**
     * Maps tab text to that tab's countries in tab order. It is cleared and refilled on every bind
     * of the country row and read by the tab listener when a tab is picked.
     */
    private val countryListMap = LinkedHashMap<String, List<Country>>()

    /**
     * Each type registered here needs a matching case in convertItem. Type 20 is inflated but has
     * no case there, so its layout is shown with no binding.
     */
    init {
        addItemType(11, R.layout.frag_v3_order)
        addItemType(18, R.layout.frag_v3_panda_service)
        addItemType(12, R.layout.frag_v3_location)
        addItemType(13, R.layout.frag_v3_hot_country)
        addItemType(14, R.layout.frag_v3_continent)
        addItemType(15, R.layout.frag_v3_qa)
        addItemType(16, R.layout.frag_v3_theme)
        addItemType(17, R.layout.frag_v3_video)
        addItemType(19, R.layout.frag_v3_banner_ads)
        addItemType(20, R.layout.frag_v3_main_bottom)
    }

    override fun convert(helper: BaseViewHolder, item: HomePageV3Item<*>) {
        convertItem(helper, item)
    }

    /**
     * The data cast follows the type, so an item whose data does not match its type throws here.
     * Only types 11 and 18 cast to a nullable type; for the others, null data fails the cast.
     */
    protected fun convertItem(helper: BaseViewHolder, item: HomePageV3Item<*>) {
        when (item.type) {
            11 -> bindOrderInfo(helper, item.data as VisaHomeOrderInfo?)
            12 -> bindLocation(helper, item.data as HomePageLocation)
            13 -> bindHomePager(helper, item.data as VisaHomePagerV3)
            14 -> bindContinents(helper, item.data as MutableList<Continent>)
            15 -> bindQa(helper, item.data as MutableList<QaQuestion>)
            16 -> bindOperationBanner(helper, item.data as OperationBanner)
            17 -> bindVideo(helper, item.data as VideoInfo)
            18 -> bindPandaService(helper, item.data as VisaHomePandaService?)
            19 -> bindAds(helper)
        }
    }

    private fun bindPandaService(holder: BaseViewHolder, service: VisaHomePandaService?) {
        val tvForth = holder.getView<TextView>(R.id.tv_forth)
        val llPandaService = holder.getView<LinearLayout>(R.id.ll_panda_service)
        // measure(0, 0) passes an unspecified spec, so measuredWidth is the text's natural width.
        tvForth.measure(0, 0)
        val screenWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f) * 2
        // Width left after three items of tvForth's width plus 8dp gaps; tvForth is hidden when
        // that leftover can't hold it. Example at 3 px/dp on a 1080 px screen: 1080 - 144 = 936.
        // With 200 px text, 936 - 3 × 224 = 264 > 200, so it shows; with 220 px text, 936 - 3 ×
        // 244 = 204, so it is hidden.
        val allItemWidth = screenWidth - (SizeUtils.dp2px(8f) + tvForth.measuredWidth) * 3
        tvForth.setVisibility(if (allItemWidth <= tvForth.measuredWidth) View.GONE else View.VISIBLE)
        llPandaService.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SensorsUtils.trackResourceWithProps(R.string.home_feature, DataManager.buildRequestParams())
                // 1 = dev environment, 2 = test environment
                val title: String = when (DataManager.urlManager.getMode()) {
                    1 -> ResourceUtils.getString2(R.string.dev_panda_service)
                    2 -> ResourceUtils.getString2(R.string.test_panda_service)
                    else -> ResourceUtils.getString2(R.string.panda_service)
                }
                BridgeWebViewActivity.startWithUrl(mContext, title)
            }
        })
    }

    /**
     * Hides the whole order block when there is no info. Otherwise it shows one indicator dot per
     * order item, up to three, and no dots for a single item.
     */
    private fun bindOrderInfo(helper: BaseViewHolder, info: VisaHomeOrderInfo?) {
        val orderIndicator = helper.getView<LinearLayout>(R.id.order_indicator)
        val orderRV = helper.getView<MultiSnapRecyclerView>(R.id.home_page_v3_order_rv)
        if (info == null) {
            helper.getView<View>(R.id.order_container).setVisibility(View.GONE)
        } else {
            helper.getView<View>(R.id.order_container).setVisibility(View.VISIBLE)
            val orderItems = buildOrderItems(info)
            if (orderItems.size <= 1) {
                orderIndicator.setVisibility(View.GONE)
            } else {
                orderIndicator.setVisibility(View.VISIBLE)
                orderIndicator.removeAllViews()
                val limit = if (orderItems.size > 3) 3 else orderItems.size
                for (i in 0 until limit) {
                    View.inflate(mContext, R.layout.item_order_indicator, orderIndicator)
                }
                orderIndicator.getChildAt(0)?.isSelected = true
            }
            // The adapter and snap listener are set up once per row view, and later binds only
            // swap the data. The listener reads the indicator's children at snap time, so it
            // follows the dots rebuilt above.
            if (orderRV.getAdapter() == null) {
                val firstChild = orderIndicator.getChildAt(0)
                firstChild?.isSelected = true
                orderRV.setLayoutManager(LinearLayoutManager(BaseApplication.appContext, LinearLayoutManager.HORIZONTAL, false))
                orderRV.setAdapter(HomePageOrderRvAdapter(presenter, orderItems))
                orderRV.setOnSnapListener { position ->
                    for (i in 0..orderIndicator.getChildCount()) {
                        val child = orderIndicator.getChildAt(i)
                        if (child != null) {
                            // Positions past the last dot select the last one. Example: three
                            // schedules with totalCount above 3 make four pages but only three
                            // dots, so snapping to page 3 selects dot 2.
                            child.isSelected = i == if (position >= orderIndicator.getChildCount()) orderIndicator.getChildCount() - 1 else position
                        }
                    }
                }
            } else {
                (orderRV.getAdapter() as HomePageOrderRvAdapter).setNewData(orderItems)
            }
        }
    }

    /**
     * Keeps at most the first three schedules as type-10 items and appends one type-11 item when
     * totalCount is above 3. Example: five schedules with totalCount 5 give three schedule items
     * plus one extra, four in all. Null info gives an empty list.
     */
    private fun buildOrderItems(info: VisaHomeOrderInfo?): MutableList<HomePageOrderRvItem<Any?>> {
        val list = ArrayList<HomePageOrderRvItem<Any?>>()
        info?.orderSchedule?.let { l ->
            l.forEachIndexed { i, orderSchedule ->
                if (i < 3) {
                    list.add(HomePageOrderRvItem(10, orderSchedule))
                }
            }
        }
        if ((info?.totalCount ?: 0) > 3) {
            list.add(HomePageOrderRvItem(11, Any()))
        }
        return list
    }

    private fun bindLocation(holder: BaseViewHolder, location: HomePageLocation) {
        holder.getView<View>(R.id.open_location_btn)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        presenter.openLocationSettings()
                    }
                })
        holder.getView<View>(R.id.close_location_tip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.closeLocationPrompt()
            }
        })

        // The row is white when the presenter reports orders and transparent otherwise.
        if (presenter.hasOrders()) {
            holder.itemView.setBackgroundColor(ResourceUtils.getColor2(R.color.white))
        } else {
            holder.itemView.setBackgroundColor(ResourceUtils.getColor2(R.color.transparency))
        }
    }

    /**
     * Returns the live map itself, so callers see it change on the next country-row bind.
     */
    fun getCountryListMap(): LinkedHashMap<String, List<Country>> {
        return countryListMap
    }

    private fun bindHomePager(holder: BaseViewHolder, pager: VisaHomePagerV3) {
        val countryList = pager.countryList
        val xTab = holder.getView<XTabLayout>(R.id.xTablayout)
        // A second bind (refresh or recycled row) rebuilds the tabs and keeps the first bind's
        // listener, which works on this same holder.
        val firstBind = xTab.tabCount == 0
        // Tabs and map are rebuilt together, so every tab's text is a key in countryListMap.
        xTab.removeAllTabs()
        countryListMap.clear()
        // The "热门" tab comes first and is added only when the hot list is non-empty. Its countries
        // are flagged isHotCountry before they are stored.
        if (countryList != null && countryList.isNotEmpty()) {
            xTab.addTab(xTab.newTab()
                    .setText("热门"))
            countryList.forEach { c -> c.isHotCountry = true }
            countryListMap.put("热门", countryList)
        }
        pager.continentList?.forEach { continent ->
            val list = continent.countryList
            // Continents with no countries get no tab. Two continents with the same name add two
            // tabs but share one map entry, and the later list replaces the earlier one.
            if (list != null && list.isNotEmpty()) {
                xTab.addTab(xTab.newTab().setText(continent.continentName))
                countryListMap.put(continent.continentName, continent.countryList as MutableList<Country>)
            }
        }
        selectedCountryTab = "全部"
        if (firstBind) xTab.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                val key = tab?.text.toString()
                bindHotCountry(holder, countryListMap[key])
                selectedCountryTab = if (key == "热门") "全部" else key
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

        })
        // The first display shows every tab's countries joined in tab order, hot list first. A
        // country in both the hot list and a continent appears twice.
        bindHotCountry(holder, countryListMap.values.flatten())
    }

    /**
     * On the first call for this view, creates a two-column grid with scrolling turned off; later
     * calls only replace the data. The tab listener also calls it with the selected tab's list.
     */
    fun bindHotCountry(helper: BaseViewHolder, list: List<Country>?) {
        val rvHotCountry = helper.getView<RecyclerView>(R.id.hot_country_rv)
        if (rvHotCountry.getAdapter() == null) {
            val layoutManager = ControlTouchGridLayoutManager(rvHotCountry.getContext(), 2, LinearLayoutManager.VERTICAL, false)
            layoutManager.setScrollEnabled(false)
            rvHotCountry.setLayoutManager(layoutManager)
            rvHotCountry.setAdapter(CountryAdapter(presenter, list))
        } else {
            (rvHotCountry.getAdapter() as CountryAdapter).setNewData(list)
        }
    }

    private fun bindVideo(holder: BaseViewHolder, video: VideoInfo) {
        val centerContainer = holder.getView<View>(R.id.center_container)
        val tvPercentage = holder.getView<TextView>(R.id.tv_percentage)
        val tvNum = holder.getView<TextView>(R.id.tv_num)
        val tvCountryNum = holder.getView<TextView>(R.id.tv_country_num)
        val entryVideoBtn = holder.getView<View>(R.id.entry_video_btn)
        if (video.statistics == null) {
            centerContainer.setVisibility(View.GONE)
        } else {
            centerContainer.setVisibility(View.VISIBLE)
            // A trailing percent sign is stripped before one is appended, so "12.5%" and "12.5"
            // both show as "12.5%". A null rate shows just "%".
            var signOutRate = (video.statistics?.signOutRate ?: "")
            if (signOutRate.endsWith("%")) signOutRate = signOutRate.substring(0, signOutRate.length - 1)
            tvPercentage.text = "$signOutRate%"
            tvNum.text = "${video.statistics?.signOutAmount}"
            tvCountryNum.text = "${video.statistics?.coverageAmount}"
        }

        if (TextUtil.isEmpty(video.videoUrl)) {
            entryVideoBtn.setVisibility(View.GONE)
        } else {
            entryVideoBtn.setVisibility(View.VISIBLE)
            entryVideoBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (NetworkUtils.isConnected()) {
                        presenter.playVideo(video.videoUrl)
                    } else {
                        // When isConnected is false, playback goes through a confirm dialog. Its
                        // confirm button plays the video and its cancel button uses the no-op
                        // listener. The size shown is cut to five characters, so "123.456" becomes
                        // "123.4".
                        AccountDialogUtils.getInstance()
                                .createAccountDialog(mContext,
                                        "使用数据流量观看视频内容吗？（约" + (if (video.videoSize.length > 5) video.videoSize.subSequence(0, 5).toString() else video.videoSize) + "MB）",
                                        "立即播放", "下次再看", "#09141f", "#09141f", object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        presenter.playVideo(video.videoUrl)
                                    }
                                }, DialogTrackClickListener)
                                .show()
                    }
                }
            })
        }
    }

    private fun bindAds(holder: BaseViewHolder) {
        val container = holder.getView<FrameLayout>(R.id.ads_container)
        // Removes any earlier banner first, and leaves the container empty when
        // DataManager.advertising is 0.
        container.removeAllViews()
        LogUtils.d("[ADS]", String.format("[Banner广告] dm.getAdvertise=%s", DataManager.advertising))
        if (DataManager.advertising == 0) return
        // A null ad leaves the container empty. The listener is attached before render() so the
        // render callbacks reach this container. The carousel interval is 30 000 ms.
        presenter.loadBannerAd { ad ->
            ad?.let {
                it.setSlideIntervalTime(30 * 1000)
                bindAdListener(holder, it)
                it.render()
            }
        }
    }

    private fun bindAdListener(holder: BaseViewHolder, ad: TTNativeExpressAd) {
        val container = holder.getView<FrameLayout>(R.id.ads_container)
        // Held per ad binding, so the downloading toast shows once per bound ad, while the other
        // download toasts show on every event.
        var downloadToastShown = false
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                LogUtils.d("[ADS]", "[Banner广告] 广告被点击")
            }

            override fun onAdShow(view: View, type: Int) {
                LogUtils.d("[ADS]", "[Banner广告] 广告展示")
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                LogUtils.e("[ADS]", "[Banner广告] render fail: $code, $msg")
                container.removeAllViews()
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                LogUtils.d("[ADS]", "[Banner广告] render successfully: w=$width, h=$height")
                // A successful render replaces whatever the container holds; a failed one empties
                // it.
                container.removeAllViews()
                container.addView(view)
            }

        })
        // only download-type ads get a download listener
        if (ad.interactionType != 4) return
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {
            }

            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                if (!downloadToastShown) {
                    downloadToastShown = true
                    ToastUtils.showLong("下载中，点击暂停")
                }
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                ToastUtils.showLong("下载暂停，点击继续")
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                ToastUtils.showLong("下载失败，点击重新下载")
            }

            override fun onInstalled(fileName: String, appName: String) {
                ToastUtils.showLong("安装完成，点击图片打开")
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                ToastUtils.showLong("点击安装")
            }
        })
    }

    private fun bindOperationBanner(holder: BaseViewHolder, banner: OperationBanner) {
        val tvPopularityTheme = holder.getView<TextView>(R.id.tv_popularity_theme)
        tvPopularityTheme.setText(banner.title)

        val tvSmallPopularityTheme = holder.getView<TextView>(R.id.tv_small_popularity_theme)
        tvSmallPopularityTheme.setText(banner.subTitle)

        val llOperate = holder.getView<LinearLayout>(R.id.ll_operate)
        // Elvis binds tighter than ==, so a null or empty banner list hides both the header and
        // the list.
        val targetVisibility = if (banner.bannerList?.size ?: 0 == 0) View.GONE else View.VISIBLE
        llOperate.setVisibility(targetVisibility)
        val rvOperate = holder.getView<RecyclerView>(R.id.home_v3_theme_rv)
        rvOperate.setVisibility(targetVisibility)
        if (rvOperate.getAdapter() == null) {
            val layoutManager = ControlTouchLayoutManager(rvOperate.getRootView().getContext(), LinearLayoutManager.VERTICAL, false)
            layoutManager.setScrollEnabled(false)
            rvOperate.setLayoutManager(layoutManager)
            rvOperate.setAdapter(ThemeAdapter(presenter, banner.bannerList))
        } else {
            (rvOperate.getAdapter() as ThemeAdapter).setNewData(banner.bannerList)
        }
        holder.getView<View>(R.id.all_place_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reads selectedCountryTab when clicked rather than when bound, so it follows the
                // tab last picked in the country row.
                presenter.onContinentClick(null, selectedCountryTab)
            }
        })
    }

    private fun bindContinents(holder: BaseViewHolder, list: List<Continent>) {
        val rvContinents = holder.getView<RecyclerView>(R.id.continent_rv)
        if (rvContinents.getAdapter() == null) {
            rvContinents.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
            rvContinents.setAdapter(HomeV3ContinentAdapter(presenter, list))
        } else {
            (rvContinents.getAdapter() as HomeV3ContinentAdapter).setNewData(list)
        }
    }

    private fun bindQa(holder: BaseViewHolder, qaList: List<QaQuestion>) {
        val textSwitcher = holder.getView<VerticalTextview>(R.id.visa_home_v3_qa_text_switcher)
        val list = ArrayList<String>()
        qaList.forEach {
            list.add(it.question)
        }
        // Each question's text becomes one line. Lines stay 3000 ms and animate over 300 ms, and
        // scrolling starts only when the switcher has text.
        textSwitcher.setTextList(list)
        textSwitcher.setTextStillTime(3000)
        textSwitcher.setText(15, 0, ResourceUtils.getColor2(R.color.white))
        textSwitcher.setAnimTime(300)
        if (textSwitcher.hasText()) {
            textSwitcher.startAutoScroll()
        }
        textSwitcher.setOnItemClickListener(object : VerticalTextview.OnItemClickListener {
            override fun onItemClick(position: Int) {
                presenter.onQuestionClick()
            }
        })
        // The view tag marks that pause and resume callbacks are already registered, so rebinding
        // the same switcher doesn't add another pair. The callbacks stop and restart its scrolling
        // with the presenter's lifecycle.
        if (textSwitcher.getTag(R.id.visa_home_v3_qa_text_switcher) == null) {
            textSwitcher.setTag(R.id.visa_home_v3_qa_text_switcher, true)
            presenter.addOnPauseCallback(object : BasePresenter.OnPauseCallback {
                override fun run() {
                    textSwitcher.stopAutoScroll()
                }
            })
            presenter.addOnResumeCallback(object : BasePresenter.OnResumeCallback {
                override fun run() {
                    textSwitcher.startAutoScroll()
                }
            })
        }
        holder.getView<View>(R.id.entry_qa_click).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.onQuestionClick()
            }
        })
    }

    companion object

}
