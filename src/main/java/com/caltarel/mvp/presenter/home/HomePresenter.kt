/*
 * Drives the home screen: it fetches a home-page payload, turns it into an ordered list of typed
 * items, and sends clicks on orders, countries, banners, videos and themes to other screens.
 * loadHomePage either reuses the cached homePager or requests a new one. On completion,
 * handleDataAndRefresh rebuilds pageItems through addItemIfPresent, with one factory per integer
 * item type, and then calls rootView.showLoading. EventBus subscriptions are registered in init
 * and removed in onDestroy. They replace the payload, or refresh and edit single orders inside it,
 * and then rebuild the list. Payment runs in order: a pre-pay check, then a pay dialog that sets
 * payType, then a pay request whose reply goes to Alipay or WeChat.
 */
package com.caltarel.mvp.presenter.home

import android.app.Activity
import android.os.Handler
import com.alipay.handler.OrderPayHandler
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.caltarel.R
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.Sidebar
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.param.UserPushIdAddParam
import com.caltarel.bean.result.msg.UserUnreadMessageCountQuery
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.bean.result.user.EarliestDateAndHolidayDate
import com.caltarel.bean.result.user.OrderNotify
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaCountryHolidayDateQuery
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.bean.result.visainfo.BannerV3
import com.caltarel.bean.result.visainfo.Continent
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.VisaHomeOrderInfo
import com.caltarel.bean.result.visainfo.VisaHomePagerV3
import com.caltarel.bean.result.visainfo.VisaHomePandaService
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderNotifyProtocol
import com.caltarel.http.protocol.user.OrderPayProtocol
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.OrderScheduleQueryProtocol
import com.caltarel.http.protocol.user.SidebarDataQueryProtocol
import com.caltarel.http.protocol.user.UserPushIdAddProtocol
import com.caltarel.http.protocol.user.msg.UserUnreadMessageCountQueryProtocol
import com.caltarel.http.protocol.visa.OrderEarliestDateQueryProtocol
import com.caltarel.http.protocol.visa.VisaCountryHolidayDateQueryProtocol
import com.caltarel.http.protocol.visa.VisaHomePageV3Protocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.home.IHomeContract
import com.caltarel.mvp.contract.msg.IJumpLinkContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.JumpLinkPresenter
import com.caltarel.ui.activity.ExpressQueryActivity
import com.caltarel.ui.activity.MainActivity
import com.caltarel.ui.activity.QrCodeResultEvent
import com.caltarel.ui.activity.VideoActivity
import com.caltarel.ui.activity.calendar.MultiSelectDateAct
import com.caltarel.ui.activity.calendar.NewSelectDateAct
import com.caltarel.ui.activity.faq.FaqPageAct
import com.caltarel.ui.activity.homepager.ProductListAct
import com.caltarel.ui.activity.interview.advicenote.ApplicantInterviewAdviceNoteAct
import com.caltarel.ui.activity.order.FeePayableActivity
import com.caltarel.ui.activity.order.FeePayableParam
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity
import com.caltarel.ui.activity.visacountryshow.NewCountryFilterActivity
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity
import com.caltarel.ui.dialog.VisaTimeDesDialog
import com.caltarel.ui.dialog.multibtndialog.ChangeInsuranceDateDialogBuilder
import com.caltarel.ui.dialog.multibtndialog.MultiBtnDialog
import com.caltarel.ui.fragment.homepager.HomePageV3Item
import com.caltarel.ui.fragment.homepager.OrderOperateClickType
import com.caltarel.ui.fragment.homepager.VideoInfo
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.ScreenUtil
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.EventBusUtils
import com.caltarel.utils.data.UserOrderUtils
import com.qiyukf.unicorn.api.Unicorn
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePresenter(view: IHomeContract.IView) : BasePresenter<IHomeContract.IView>(view) {
    /**
     * Holds the last ad delivered to loadBannerAd. It is destroyed before being replaced and again
     * in onDestroy.
     */
    private var bannerAd: TTNativeExpressAd? = null
    /**
     * Current payload. It is set by the sticky event, by a network success, or by
     * handleDataAndRefresh. refreshOrder and the date events change its orderSchedule list in
     * place.
     */
    var homePager: VisaHomePagerV3? = null
    private var pendingRefresh: Boolean = false  //为 true 且已有首页数据时直接使用该数据，不再请求
    /**
     * After a rebuild, each handled type appears at most once. Items are appended in the order of
     * the calls in handleDataAndRefresh. Types that the rebuild does not handle, such as 12, are
     * never removed there, so they keep their place ahead of the re-appended items.
     */
    val pageItems = mutableListOf<HomePageV3Item<*>>()
    private var updateConfig: SysConfig.Update? = null
    /**
     * 0 selects WeChat and 1 selects Alipay, as set by showPayDialog. payOrder sends this value
     * and also branches on it when the reply arrives.
     */
    private var payType = 1
    /**
     * Created on the first banner or theme click and reused after that.
     */
    private val jumpLinkPresenter: IJumpLinkContract.Presenter by lazy {
        JumpLinkPresenter(JumpLinkPresenter.Type.HOME_BANNER)
    }
    /**
     * Makes onResume fetch the unread count only once for this presenter. It stays true until a
     * resume happens while logged in.
     */
    private var needsMsgCountRefresh = true

    init {
        // Registering here lets EventBus hand a pending sticky VisaHomePagerV3 to
        // subscribeVisaHomePage straight away.
        EventBus.getDefault().register(this)
        needsMsgCountRefresh = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sticky payload is removed so that a later registrant does not receive this one.
        // unregister must come before the presenter is gone, or EventBus keeps delivering to it.
        EventBus.getDefault().removeStickyEvent(VisaHomePagerV3::class.java)
        EventBus.getDefault().unregister(this)
        bannerAd?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // A logged-out resume leaves the flag set, so the first resume after login still fetches
        // the count.
        if (!needsMsgCountRefresh) {
            return
        }
        if (Model.getInstance().isLoggedIn) {
            sendMsgCountReq()
            needsMsgCountRefresh = false
        }
    }

    private fun sendMsgCountReq() {
        val rootView = rootView
        // When logged out, the view receives 0 and no request is made.
        if (!Model.getInstance().isLoggedIn) {
            rootView.onTabSelected(0)
            return
        }
        val observer = UserUnreadMessageCountQueryProtocol().executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserUnreadMessageCountQuery>(rootView, false, false) {
            override fun success(o: UserUnreadMessageCountQuery) {
                val result = o
                // A negative Unicorn count is treated as 0. For example, a server total of 3 with
                // Unicorn at -1 gives 3, and with Unicorn at 2 gives 5. Only the server total is
                // written to preferences.
                val qiYuCount = Unicorn.getUnreadCount().let { if (it < 0) 0 else it }
                SPUtil.getInstance().putIntByResId(R.string.sp_msg_center_unread_count, result.totalCount)
                rootView.onTabSelected(result.totalCount + qiYuCount)
            }
        })
        addDisposable2(observer)
    }

    @Subscribe(sticky = true)
    fun subscribeVisaHomePage(data:VisaHomePagerV3) {
        homePager = data
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(event:ResultEvent<*>) {
        // Result code 28 carries an order id in obj. The order is re-queried only if it is in the
        // current schedule.
        if (event.result == 28) {
            val orderId = event.obj as Int
            val firstOrder = homePager?.orderInfo?.orderSchedule?.filter { it.userOrderId == orderId }
            if (!firstOrder.isNullOrEmpty()) {
                refreshOrder(orderId)
            }
        }
    }

    //加载首页数据
    fun loadHomePage() {
        // The cache path skips the network and the unread-count request. Because pendingRefresh is
        // cleared, the next call goes to the network again.
        if (pendingRefresh) {
            val data = homePager
            if (data != null) {
                pendingRefresh = false
                handleDataAndRefresh(data)
                return
            }
        }
        val observer = VisaHomePageV3Protocol().executeWithLifecycle().subscribeWith(object : CommonSubscriber<VisaHomePagerV3>(rootView, false) {
            // success only stores the payload. The rebuild waits for onComplete, which RxJava
            // never calls after an error, so a failed load leaves pageItems untouched and shows
            // the error view.
            override fun success(o: VisaHomePagerV3) {
                homePager = o
            }

            override fun onComplete() {
                super.onComplete()
                handleDataAndRefresh(homePager)
                // The unread count is re-requested after every network load, separate from the
                // once-only onResume path.
                sendMsgCountReq()
            }

            override fun failure(apiError: ApiErrorModel) {
                super.failure(apiError)
                rootView.showError()
            }
        })
        addDisposable2(observer)
    }

    /**
     * With a null payload every handled type is removed. Otherwise the final order of items is:
     * order 11, service 18, hot country 13, theme 16, continent 14, Q&A 15, video 17, ad 19,
     * bottom 20. Any type whose factory returns null is left out of that order.
     */
    private fun handleDataAndRefresh(data: VisaHomePagerV3?) {
        LogUtils.d("首页数据:$data")
        this.homePager = data
        addItemIfPresent(data, 11, ::isAddOrder)
        addItemIfPresent(data, 18, ::isAddPandaService)
        addItemIfPresent(data, 13, ::isAddHotCountry)
        addItemIfPresent(data, 16, ::isAddTheme)
        addItemIfPresent(data, 14, ::isAddContinent)
        addItemIfPresent(data, 15, ::isAddQa)
        addItemIfPresent(data, 17, ::isAddVideo)
        addItemIfPresent(data, 19, ::isAddBannerAds)
        addItemIfPresent(data, 20, ::isAddMainBottom)
        rootView.showLoading()
    }


    private fun isAddOrder(v: VisaHomePagerV3): HomePageV3Item<*>? {
        // The order item wraps the whole orderInfo, and only when the schedule has at least one
        // entry.
        if (v.orderInfo?.orderSchedule.isNullOrEmpty()) {
            return null
        }
        return HomePageV3Item(11, v.orderInfo)
    }

    private fun isAddPandaService(v: VisaHomePagerV3): HomePageV3Item<*>? {
        // This is the exact complement of isAddOrder. The service item 18 is added when orderInfo
        // is null, when the schedule is null, or when the schedule is empty. It returns null only
        // when a non-empty schedule exists, so exactly one of types 11 and 18 ends up in the list.
        if (v.orderInfo?.orderSchedule?.isEmpty() == true) {
            return HomePageV3Item(18, VisaHomePandaService())
        }
        if (v.orderInfo != null && v.orderInfo?.orderSchedule != null) {
            return null
        }
        return HomePageV3Item(18, VisaHomePandaService())
    }

    /**
     * Also false when no payload has been loaded yet.
     */
    fun hasOrders(): Boolean {
        return homePager?.orderInfo?.orderSchedule?.isNotEmpty() == true
    }

    private fun isAddVideo(v: VisaHomePagerV3): HomePageV3Item<VideoInfo>? {
        // Always added, even when the video fields are null.
        return HomePageV3Item(17,
                VideoInfo(v.statistics, v.videoUrl, v.videoSize))
    }

    /**
     * The ad is handed to the caller through onLoad; pageItems never receives it. The slot width
     * is the screen width and the height keeps 640:100. For example, 1080 px wide gives
     * 1080*100/640 = 168 after integer division. onLoad receives null on an error or when the list
     * is empty.
     */
    fun loadBannerAd(onLoad:(ad: TTNativeExpressAd?) -> Unit) {
        val ttAdManager: TTAdManager = TTAdSdk.getAdManager()
        val ttAdNative: TTAdNative = ttAdManager.createAdNative(rootView.context)
        val screenW = ScreenUtil.getInstance().screenWidth
        // 广告宽高比为 640:100
        val screenH = screenW * 100 / 640
        val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(ResourceUtils.getString2(R.string.pangle_ads_banner_code_id))
                .setNativeAdType(1)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(screenW, screenH)
                .build()
        ttAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                LogUtils.i("[ADS]", "[Banner广告] load error : $code, $message")
                onLoad(null)
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                if (ads.isEmpty()) {
                    LogUtils.d("[ADS]", "[Banner广告] 没有广告")
                    onLoad(null)
                    return
                }
                LogUtils.d("[ADS]", "[Banner广告] 数量：${ads.size}")
                // The previous ad is released before the new one takes the field. Only the first
                // ad in the list is kept.
                bannerAd?.destroy()
                bannerAd = ads[0]
                onLoad(bannerAd)
            }
        })
    }

    private fun isAddBannerAds(v: VisaHomePagerV3): HomePageV3Item<*>? {
        // Types 19 and 20 are always present with an empty data list, so a non-null payload always
        // yields both.
        return HomePageV3Item(19, emptyList<Any?>())
    }

    private fun isAddMainBottom(v: VisaHomePagerV3): HomePageV3Item<*>? {
        return HomePageV3Item(20, emptyList<Any?>())
    }

    private fun isAddContinent(v: VisaHomePagerV3): HomePageV3Item<*>? {
        if (v.continentList.isNullOrEmpty()) {
            return null
        }
        return HomePageV3Item(14, v.continentList)
    }

    private fun isAddTheme(v: VisaHomePagerV3): HomePageV3Item<*>? {
        return when {
            // A single theme banner is added only when operationBanner is non-null.
            v.operationBanner != null -> HomePageV3Item(16, v.operationBanner)
            else -> null
        }
    }

    private fun isAddHotCountry(v: VisaHomePagerV3): HomePageV3Item<*>? {
        // The item wraps the whole payload. It is added if the top-level countryList is non-empty,
        // or if any continent has a non-empty countryList.
        if (v.countryList?.isNotEmpty() == true || v.continentList?.any { it.countryList?.isNotEmpty() == true } == true) {
            return HomePageV3Item(13, v)
        }
        return null
    }

    private fun isAddQa(v: VisaHomePagerV3): HomePageV3Item<*>? {
        if (v.hotQaList.isNullOrEmpty()) {
            return null
        }
        return HomePageV3Item(15, v.hotQaList)
    }
    /**
     * A null payload, or a factory that returns null, removes every item of that type. Otherwise
     * the old items of that type are removed and the new one is appended at the end. For example,
     * [18, 13] rebuilt with a new 18 becomes [13, 18].
     */
    private fun addItemIfPresent(v: VisaHomePagerV3?, type: Int, create: (v: VisaHomePagerV3) -> HomePageV3Item<*>?) {
        if (v == null) {
            removeItemsOfType(type)
            return
        }
        val item = create(v)
        if (item != null) {
            removeItemsIfContained(type)
            pageItems.add(item)
        } else {
            removeItemsOfType(type)
        }
    }

    private fun removeItemsIfContained(type: Int) {
        if (pageItems.any { it.type == type }) {
            removeItemsOfType(type)
        }
    }

    private fun removeItemsOfType(type: Int) {
        pageItems.removeAll { it.type == type }
    }


    fun onOrderOperate(userOrder: UserOrder, type: OrderOperateClickType) {
        // DETAIL and PAY both open the order detail screen. NONE does nothing.
        when (type) {
            OrderOperateClickType.DETAIL -> {
                OrderDetailActivity.start(rootView.context, userOrder.userOrderId)
            }
            OrderOperateClickType.SEND_DATA -> sendData(userOrder)
            // Requires a pickup waiting for pick-up or time selection. The !! throws if there is
            // none.
            OrderOperateClickType.PICKUP_DYNAMIC_INFO -> ExpressQueryActivity.startWithOrderPickup(rootView.context, userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime!!)
            OrderOperateClickType.PICK_SF_TIME -> pickSfTime(userOrder)
            OrderOperateClickType.EXPRESS -> openExpress(userOrder)
            OrderOperateClickType.PAY -> OrderDetailActivity.start(rootView.context, userOrder.userOrderId)
            OrderOperateClickType.INTERVIEW_NOTICE -> openInterviewNotice(userOrder)
            OrderOperateClickType.ORDER_FEE_PAYABLE -> openFeePayable(userOrder)
            OrderOperateClickType.NONE -> {}
        }
    }

    private fun showPayDialog(order: UserOrder) {
        // The view's context must be a MainActivity. Each button sets payType before payOrder
        // reads it.
        PayModel.showPayDialog(rootView.context as MainActivity,
                order.payAmount,
                object : PayModel.PayClickListener {
                    override fun onWechatPay() {
                        payType = 0
                        payOrder(order)
                    }

                    override fun onAlipayPay() {
                        payType = 1
                        payOrder(order)
                    }
                })
    }

    private fun payOrder(userOrder: UserOrder) {
        // Posts a result event with the order id before the pay request is sent.
        EventBusUtils.postResultEvent(userOrder.userOrderId)
        val orderId = userOrder.userOrderId
        val observer = OrderPayProtocol(orderId, payType).executeWithLifecycle().subscribeWith(object : CommonSubscriber<PayRequestInfo>(rootView, false) {
            override fun success(o: PayRequestInfo) {
                val payRequestInfo = o
                // payType is read when the reply arrives. Alipay gets a handler created on the
                // calling thread, with code 10009, and the payment call then runs on the secondary
                // pool. WeChat is started directly with the order-payment function tag.
                if (payType == 1) {
                    val payHandler: Handler = OrderPayHandler(rootView.context, orderId, 10009, false)
                    ThreadUtils.postToSecondaryPool {
                        PayModel.payWithAlipay(rootView.context as Activity,
                                payRequestInfo.alipay,
                                10009, payHandler)
                    }
                } else {
                    PayModel.payWithWechat(rootView.context as Activity, payRequestInfo, PayEvent.PayFunc.sPayForOrder)
                }
            }
        })
        addDisposable2(observer)
    }

    private fun openFeePayable(order: UserOrder) {
        val param = FeePayableParam(order)
        FeePayableActivity.start(rootView.context, param)
    }

    private fun openInterviewNotice(order: UserOrder) {
        // The loading toast is hidden in success through MainActivity.hideLoading. On failure, an
        // error toast is shown and super.failure is not called.
        rootView.showLoadingToast(R.string.loadingCN)
        val context = rootView.context
        val userOrderId = order.userOrderId
        OrderQueryProtocol2(context, userOrderId).executeWithLifecycle().subscribe(object : CommonSubscriber<UserOrder>(rootView.context, false) {
            override fun success(o: UserOrder) {
                val userOrder = o
                (rootView.context as MainActivity).hideLoading()
                // With exactly one interview notice, the advice-note screen opens for the
                // applicants of the map's first entry. Otherwise the order detail screen opens.
                if (UserOrderUtils.hasSingleInterviewNotice(userOrder)) {
                    val entry = UserOrderUtils.getInterviewNoticeApplicantMap(userOrder)
                            .entries.iterator().next()
                    ApplicantInterviewAdviceNoteAct.start(rootView.context, userOrder, entry.value as ArrayList<Applicant>)
                } else {
                    OrderDetailActivity.start(rootView.context, userOrder.userOrderId)
                }
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
            }
        })
    }

    private fun pickSfTime(order: UserOrder) {
        // Same as openOrderSchedule, in confirm mode.
        openOrderSchedule(order, true)
    }

    private fun sendData(order: UserOrder) {
        rootView.showOrder(order)
    }

    private fun openExpress(order: UserOrder) {
        val returnExpressList = order.returnExpressList
        // Opens the first return express when there is one. Otherwise it opens the express screen
        // with only the order id.
        if (returnExpressList != null && returnExpressList.isNotEmpty()) {
            ExpressQueryActivity.start(rootView.context, returnExpressList[0], order.userOrderId)
        } else {
            ExpressQueryActivity.start(rootView.context, null, order.userOrderId)
        }
    }

    fun refreshMain() {
        (rootView.context as MainActivity).checkOrderTabDelayed()
    }

    fun onCountryClick(country: Country) {
        // The tracked event depends on isHotCountry. Navigation is the same in both cases.
        if (country.isHotCountry) {
            SensorsUtils.trackResource(R.string.mobevent_home_hotcountry)
        } else {
            SensorsUtils.trackResource(R.string.mobevent_home_continentcountry)
        }
        VisaCountryActivity.startActivity(rootView.context, country)
    }

    fun onQuestionClick() {
        SensorsUtils.trackResource(R.string.mobevent_home_question)
        FaqPageAct.start(rootView.context)
    }

    fun playVideo(url: String) {
        SensorsUtils.trackResource(R.string.mobevent_home_about_video)
        VideoActivity.start(rootView.context, url, 0)
    }

    fun openLocationSettings() {
        ApkUtils.openAppSettings(rootView.context, rootView.context.packageName)
        // Opening settings also dismisses the prompt, so it is not shown again.
        closeLocationPrompt()
    }

    fun closeLocationPrompt() {
        // The closed state is persisted, the location item (type 12) is removed, and the view is
        // redrawn.
        SPUtil.getInstance().putBooleanByResId(R.string.sp_is_close_location, true)
        removeItemsOfType(12)
        rootView.showLoading()
    }

    fun openOrderSchedule(userOrder: UserOrder, isConfirm: Boolean) {
        // Re-queries the full order before opening the SF pickup screen, in confirm or normal
        // mode.
        OrderQueryProtocol2(rootView.context, userOrder.userOrderId).executeWithLifecycle().subscribe(object : CommonSubscriber<UserOrder>(rootView.context, false) {
            override fun success(o: UserOrder) {
                val mainOrder = o
                (rootView.context as MainActivity).hideLoading()
                if (isConfirm) {
                    PlaceAnSfOrderActivity.startConfirm(rootView.context, mainOrder)
                } else {
                    PlaceAnSfOrderActivity.start(rootView.context, mainOrder)
                }
            }
        })
    }

    fun refreshOrder(userOrderId: Int) {
        val observer = OrderScheduleQueryProtocol(userOrderId).executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserOrder>(rootView, false) {
            override fun success(o: UserOrder) {
                val newOrderSchedule = o
                rootView.hideLoading()
                homePager?.orderInfo?.orderSchedule?.let {
                    // The fresh order replaces the old one at the same index, so its place is
                    // kept. For example, in [id 5, id 7], refreshing 7 swaps index 1. If the id is
                    // not found the payload is unchanged, but the list is still rebuilt.
                    val index = it.indexOfFirst { it.userOrderId == newOrderSchedule.userOrderId }
                    if (index >= 0) {
                        it.removeAt(index)
                        it.add(index, newOrderSchedule)
                    }
                }
                handleDataAndRefresh(homePager)
            }
        })
        addDisposable2(observer)
    }

    fun startChangeDepartDate(userOrder: UserOrder) {
        val holidayObservable = VisaCountryHolidayDateQueryProtocol(userOrder.visaCountryId).executeWithLifecycle()
        val earliestObservable = OrderEarliestDateQueryProtocol(userOrder.userOrderId).executeWithLifecycle()
        // zip emits only after both requests have emitted, pairing their responses into one
        // order-specific bundle.
        val zipped = Observable.zip(
                holidayObservable,
                earliestObservable,
                BiFunction<BaseResponse<VisaCountryHolidayDateQuery>, BaseResponse<VisaProductEarliestDate>, BaseResponse<EarliestDateAndHolidayDate>> { t1, t2 ->
                    val data = EarliestDateAndHolidayDate().apply {
                        this.userOrder = userOrder
                        visaCountryHolidayDateQuery = t1.data
                        visaProductEarliestDate = t2.data
                    }
                    // The result code and message come from the holiday response only. The
                    // earliest-date response contributes only its data.
                    return@BiFunction BaseResponse(t1.ret, data, t1.message)
                })
        val observer: Disposable = zipped.subscribeWith(object : CommonSubscriber<EarliestDateAndHolidayDate>(rootView.context, false) {
            override fun success(o: EarliestDateAndHolidayDate) {
                val data : EarliestDateAndHolidayDate = o
                val holidayQuery = data.visaCountryHolidayDateQuery
                val p = NewSelectDateAct.SelectDataParam()
                p.userOrder = userOrder
                p.holidayList = holidayQuery.holidayDateList
                p.needDay = userOrder.needDays
                p.periodDays = userOrder.getVisaPeriodDays
                // UI type 2 and request code 2000014 identify this picker to the date screen that
                // is opened.
                p.selectDataUiType = 2
                p.requestCode = 2000014
                val visaProductEarliestDate = data.visaProductEarliestDate
                p.visaProductEarliestDate = visaProductEarliestDate
                p.titleName = "选择预计出行日期"
                p.tipEarliestWith3Days = true
                p.visaForm = userOrder.visaForm
                NewSelectDateAct.start(rootView.context, p)
            }

            override fun failure(apiError: ApiErrorModel) {
                super.failure(apiError)
                rootView.showErrorToast(apiError.message)
            }
        })
        addDisposable2(observer)
    }

    fun openMultiSelectDate(order: UserOrder?, applicantOverDueList: ArrayList<Applicant>) {
        // Requires a non-null order. The !! throws otherwise.
        MultiSelectDateAct.startForOverdue(rootView, order!!, applicantOverDueList, null)
    }

    fun onBannerClick(i: Int) {
        val banner = homePager?.banner
        // Indexes at or beyond the banner count are ignored, as is a missing banner list.
        if (banner != null && banner.size > i) {
            val bannerV3 = banner[i]
            jumpLinkPresenter.jump(rootView.context, bannerV3.jumpUrl)
        }
    }

    fun onContinentClick(continent: Continent?, continentName: String) {
        // A null continent means the full country list filtered by continentName, and that path is
        // tracked. A real continent opens its product list without tracking.
        if (continent == null) {
            SensorsUtils.trackResource(R.string.mobevent_home_countrylist)
            NewCountryFilterActivity.start(rootView.context, continentName)
        } else {
            ProductListAct.startByContinent(rootView.context, continent.continentId, continent.continentName, continent.totalCountry)
        }
    }

    fun clearOrderItems() {
        // The order data is cleared both on the payload and inside any type-11 item before
        // removing those items. The view is then redrawn at once, before the reload returns.
        homePager?.orderInfo = null
        pageItems.filter { it.type == 11 }.forEach {
            (it.data as VisaHomeOrderInfo?)?.orderSchedule = null
        }
        removeItemsOfType(11)

        loadHomePage()
        rootView.showLoading()
    }

    //重新加载首页
    fun reloadHomePage() {
        loadHomePage()
    }

    fun onUserOrderEvent(event: UserOrderEvent) {
        // Not an EventBus subscriber, so it only runs when called. The order is refreshed only if
        // it is in the current schedule and either needRefresh is set or pageIndex is 100001.
        val order = event.userOrder ?: return
        val data = homePager ?: return
        val orderSchedule = data.orderInfo?.orderSchedule ?: return
        if (orderSchedule.any { it.userOrderId == order.userOrderId }) {
            if (event.needRefresh || event.pageIndex == 100001) {
                refreshOrder(order.userOrderId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQrCodeResultEvent(event: QrCodeResultEvent) {
        // Only result type 1 is shown. Other results are ignored.
        if (event.resultType == 1) {
            rootView.showMessage(event.resultStr)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSingleDateSelect(singleDate: SingleDateSelectEvent) {
        handleSingleDateSelect(singleDate)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeMultiDateSelectEvent(event: MultiSelectDateAct.MultiDateSelectEvent) {
        val orderSchedule = homePager?.orderInfo?.orderSchedule ?: return
        if (orderSchedule.isEmpty()) {
            return
        }
        // Events with dataForUi 2 are ignored here.
        if (event.dataForUi == 2) {
            return
        }
        for (order in orderSchedule) {
            if (order.userOrderId != event.userOrderId) {
                continue
            }

            // Binds the selected days to the listed applicants of the matching order and passes
            // that order to onOrderCancel. The list is rebuilt even when no order matched.
            ApplicantUtils.bindCalendarDaysToApplicants(order, event.applicantIdList, event.selectCalendarDayList)
            rootView.onOrderCancel(order)
            break
        }
        handleDataAndRefresh(homePager)
    }

    private fun handleSingleDateSelect(event: SingleDateSelectEvent) {
        val order = event.userOrder ?: return
        // Only request code 300123 is handled. A dialog is shown only when the order's insurance
        // type is 1.
        if (300123 != event.requestCode) {
            return
        }
        order.orderInsurance?.run {
            if (insuranceType == 1) {
                ChangeInsuranceDateDialogBuilder().getChangeInsuranceDateDialog(rootView.context, order,
                        object : ChangeInsuranceDateDialogBuilder.ChangeInsuranceStartDateToDepartDateSuccessCallback() {
                            override fun changeInsuranceStartDateToDepartDateSuccess(userOrder: UserOrder, dialog: MultiBtnDialog) {
                                // Once the insurance start date has moved to the departure date,
                                // the pre-pay check runs again.
                                checkBeforePay(userOrder)
                            }
                        }).show()
            }
        }
    }

    fun checkBeforePay(userOrder: UserOrder) {
        // Three outcomes are possible. Overdue applicants reopen the order with those applicants,
        // a date conflict reopens the order, and a pass shows the pay dialog.
        UserOrderUtils.checkBeforeWaitPay(rootView.context, userOrder,
                object : UserOrderUtils.OnBeforePayCheckCallback {
                    override fun onApplicantConflict(newUserOrder: UserOrder,
                                                     overdueApplicantList: ArrayList<Applicant>) {
                        rootView.showOrderWithApplicants(newUserOrder, overdueApplicantList)
                    }

                    override fun onDateConflict(newUserOrder: UserOrder) {
                        rootView.onOrderClick(newUserOrder)
                    }

                    override fun onPayCheckPassed(newUserOrder: UserOrder) {
                        showPayDialog(newUserOrder)
                    }
                })
    }

    fun showVisaTimeDes(userOrder: UserOrder) {
        // No dialog appears for finished schedules, for a missing description, or when the title
        // or content is empty.
        if (isScheduleFinished(userOrder)) {
            return
        }
        val visaTimeDes = userOrder.visaTimeDes ?: return
        if (TextUtil.isEmpty(visaTimeDes.content) || TextUtil.isEmpty(visaTimeDes.title)) {
            return
        }
        val dialog = VisaTimeDesDialog(rootView.context)
        dialog.setVisaTimeDesTitle(visaTimeDes.title)
        dialog.setVisaTimeDesContent(visaTimeDes.content)
        dialog.show()
    }

    fun isScheduleFinished(userOrder: UserOrder): Boolean {
        // A missing schedule counts as finished, and so do schedule states 0, 7, 8 and 9. Every
        // other state is unfinished.
        if (userOrder.orderSchedule == null) {
            return true
        }
        when (userOrder.orderSchedule!!.scheduleX) {
            7,
            0,
            8,
            9 -> return true
            else -> return false
        }
    }

    fun onThemeClick(item: BannerV3) {
        val params = DataManager.buildRequestParams()
        // The tracked event carries the theme id under home_theme_id.
        params["home_theme_id"] = item.id.toString()
        SensorsUtils.trackResourceWithProps(R.string.home_theme, params)
        jumpLinkPresenter.jump(rootView.context, item.jumpUrl)
    }

    fun setUpdateConfig(update: SysConfig.Update) {
        this.updateConfig = update
    }

    fun sendSidebarRequest() {
        val observer = SidebarDataQueryProtocol(rootView.context)
                .executeWithLifecycle().subscribeWith(object : CommonSubscriber<Sidebar>(rootView, false) {
                    override fun success(o: Sidebar) {
                        rootView.showSidebar(o)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // If the sidebar request fails, the home view is refreshed instead.
                        super.failure(apiError)
                        rootView.refreshHome()
                    }
                })
        addDisposable2(observer)
    }

    fun updatePushIdAndFetchOrderNotify() {
        val rootView = rootView
        val registrationId = DataManager.jpushRegistrationId
        // Nothing is sent without a push registration id.
        if (TextUtil.isEmpty(registrationId)) {
            return
        }
        val userPushIdAddParam = UserPushIdAddParam()
        userPushIdAddParam.registrationId = DataManager.jpushRegistrationId
        // The order notification is fetched only after the push id request emits. If that request
        // fails, the preference flag is not cleared and no notification is requested.
        val observer = UserPushIdAddProtocol(userPushIdAddParam).executeWithLifecycle().flatMap {
            SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_entry_main_app_open), false)
            OrderNotifyProtocol().executeWithLifecycle()
        }.subscribeWith(object : CommonSubscriber<OrderNotify>(rootView, false) {
            override fun success(o: OrderNotify) {
                rootView.showOrderNotify(o)
            }
        })
        addDisposable2(observer)
    }

    companion object
}
