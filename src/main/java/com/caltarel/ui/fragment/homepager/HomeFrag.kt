package com.caltarel.ui.fragment.homepager

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ecloud.pulltozoomview.PullToZoomBase
import com.ecloud.pulltozoomview.PullToZoomRelativeScrollViewEx
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.BaseLoadMvpFragment
import com.caltarel.bean.event.Sidebar
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.param.OrderExpressAddParam
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.bean.result.user.OrderExpressAdd
import com.caltarel.bean.result.user.OrderNotify
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.home.IHomeContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.mvp.datamanager.PdvUpdateManager
import com.caltarel.mvp.presenter.JumpLinkPresenter
import com.caltarel.mvp.presenter.home.HomePresenter
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.ui.activity.my.GetBalanceActivity
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity
import com.caltarel.ui.activity.visacountryshow.SearchAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.PickFillInDataPostTypeDialog
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView
import com.caltarel.ui.dialog.interview.InterviewDateOverdueDialog
import com.caltarel.ui.fragment.operate.OperateDialogFragment
import com.caltarel.ui.holder.DialogExpressInfoHolder
import com.caltarel.ui.view.RefreshImageView
import com.caltarel.ui.view.search.SearchView
import com.caltarel.ui.widget.DragFloatActionLayout
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.StatusBarUtils
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoaderInterface
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.frag_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import java.util.Date

class HomeFrag : BaseLoadMvpFragment(), IHomeContract.IView {
    fun getFragHandler() = HomePresenter(this)

    private var expressInfoHolder: DialogExpressInfoHolder? = null
    private var expressDialog: Dialog? = null
    private var interviewDialog: IInterviewDateOverdueDialogView? = null
    private var needUpdate: Boolean = false
    private var updateInfo: SysConfig.Update? = null

    /**
     * Registering at construction lets the sticky SysConfig.Update reach subscribeUpdateInfo
     * before any view work. The isRegistered check avoids EventBus rejecting a second registration
     * of the same subscriber. onDestroy undoes this.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun showMessage(resultStr: String) {
        expressInfoHolder?.setExpressNum(resultStr)
    }

    override fun onTabSelected(index: Int) {
        home_search_view?.setMsgTipCount(index)
    }

    override fun createContentView2(): View {
        val view = View.inflate(context, R.layout.frag_home, null)
        return view
    }

    override fun onPrepareView() {
        getLoadPager().setNoStatusLayoutShow(true)
    }

    override fun loadData() {
        initSearchView()
        initRefreshView()
        initZoomView()
        initBanner()
    }

    private fun initSearchView() {
        Unicorn.addUnreadCountChangeListener(unreadCountListener, true)
        home_search_view.setSearchViewClickListener(object : SearchView.SearchViewClickListener {
            override fun onClick(v: View) {
                SearchAct.start(context, home_search_view)
            }
        })
        home_search_view.setCouponIconImgClickListener(object : SearchView.CouponIconImgClickListener {
            override fun onClick(view: SearchView) {
                SensorsUtils.trackWithProps("home_invitation", DataManager.buildRequestParams())
                GetBalanceActivity.start(context)
            }
        })
    }

    private fun initRefreshView() {
        // The top margin is the status bar height plus 50dp. For example, a 72px status bar at
        // density 3 gives 72 + 150 = 222px.
        val params = refresh_img_view.layoutParams as FrameLayout.LayoutParams
        params.setMargins(
                0,
                StatusBarUtils.getStatusBarHeight(context) + requireActivity().dip(50),
                0,
                0)
        refresh_img_view.setOnRefreshListener(object : RefreshImageView.OnRefreshListener {
            override fun onRefresh(target: View) {
                (getPresenter() as HomePresenter).loadHomePage()
            }

            override fun onRefreshReset(target: View) {
                zoom_view.smoothScrollToTop()
            }
        })
    }

    private fun initZoomView() {
        zoom_view
                .setHeightCallback(object : PullToZoomRelativeScrollViewEx.HeightCallback {
                    override fun currentYCallback(currentY: Float) {
                        updateSearchStyle(currentY.toInt())
                    }
                })
        zoom_view
                .headerView
                .let { headerView ->
                    headerView.viewTreeObserver
                            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                // This runs after layout because home_banner has no measured
                                // height before then. Zoom height is status bar + title bar +
                                // banner, e.g. 72 + 144 + 540 = 756px.
                                override fun onGlobalLayout() {
                                    val tempStatusHeight = (StatusBarUtils.getStatusBarHeight(context) + ResourceUtils.getDimen(R.dimen.titleBarHeight))

                                    val headImg = zoom_view.headerView.findViewById<View>(R.id.home_banner)

                                    val headImgH = headImg.measuredHeight
                                    val screenW = ScreenUtils.getScreenWidth()
                                    val screenH = tempStatusHeight.toInt() + headImgH

                                    zoom_view
                                            .setHeaderLayoutParams(screenW, screenH)
                                    val zoomViewLayoutParams = zoom_view.zoomView
                                            .layoutParams
                                    zoomViewLayoutParams.height = screenH

                                    zoom_view
                                            .zoomView
                                            .layoutParams = zoomViewLayoutParams

                                    (zoom_view
                                            .zoomView as ImageView).setBackgroundColor(Color.TRANSPARENT)

                                    // Removing the listener makes the sizing run once. Left
                                    // attached, every later layout pass would reapply it.
                                    removeGlobalLayoutListener(this, headerView)
                                }
                            })
                }
        zoom_view
                .setOnPullZoomListener(object : PullToZoomBase.OnPullZoomListener {
                    override fun onPullZooming(scrollValue: Int) {
                        // Only negative scroll values drive the refresh indicator. They are
                        // ignored while a refresh is running so its progress is not overwritten.
                        if (scrollValue < 0) {
                            if (!refresh_img_view.isRefreshing) {
                                refresh_img_view.setRefreshDiff(scrollValue)
                            }
                        }

                        home_banner.stopAutoPlay()
                    }

                    // On release, a refresh starts only if the pull reached the release threshold;
                    // otherwise the pull is cancelled. A release during an active refresh is
                    // ignored.
                    override fun onPullZoomEnd() {
                        if (refresh_img_view.isRefreshing) {
                            return
                        }

                        if (refresh_img_view.isReleaseReady) {
                            refresh_img_view.startRefresh()
                        } else {
                            refresh_img_view.cancelRefresh()
                        }

                        home_banner.startAutoPlay()
                    }
                })
    }

    private fun updateSearchStyle(currentY: Int) {
        home_search_view?.onScroll(currentY, home_search_view)
    }

    private fun initBanner() {
        home_banner.setBannerStyle(0)
        home_banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateIndicatorDots(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        home_banner
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(3000)

        home_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                SensorsUtils.trackResource(R.string.mobevent_home_banner)
                (getPresenter() as HomePresenter).onBannerClick(position)
            }
        })
                .setImageLoader(object : ImageLoaderInterface<ImageView> {
                    override fun createImageView(context: Context?): ImageView {
                        return ImageView(context)
                    }

                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView) {
                        // The image is loaded through the application instance rather than this
                        // fragment. The same gradient drawable is passed to both resource calls.
                        // CenterCrop comes before the rounding so corners are cut on the cropped
                        // image.
                        Glide.with(BaseApplication.getInstance())
                                .load(path)
                                .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                                .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                                .centerCrop()
                                .fitCenter()
                                .bitmapTransform(CenterCrop(this@HomeFrag.context), RoundedCornersTransformation(this@HomeFrag.context, SizeUtils.dp2px(6f), 1, RoundedCornersTransformation.CornerType.ALL))
                                .into(imageView)
                    }
                })
    }

    /**
     * The selected dot gets the wide red shape (10 by px4) and every other dot a px4 square
     * circle. All dots keep a right margin of px4. An index outside the children leaves every dot
     * unselected.
     */
    private fun updateIndicatorDots(curIndex: Int) {
        // The container is null once the view is gone, and then nothing is updated.
        if (ll_indicator_container != null) {
            val childCount = ll_indicator_container
                    .childCount
            // When childCount is 0 the range is empty and the loop does nothing.
            for (i in 0..childCount - 1) {
                val indicatorItem = ll_indicator_container.getChildAt(i) as ImageView
                val res = if (i == curIndex)
                    R.drawable.item_round_rectangle_ff4b4d
                else
                    R.drawable.item_circle_e3e4e6
                indicatorItem.setImageResource(res)
                val px4 = SizeUtils.dp2px(4f)
                val params: LinearLayout.LayoutParams
                if (i == curIndex) {
                    params = LinearLayout
                            .LayoutParams(SizeUtils.dp2px(10f), px4)
                } else {
                    params = LinearLayout
                            .LayoutParams(px4, px4)
                }
                params.rightMargin = px4
                indicatorItem.layoutParams = params
            }
        }
    }


    override fun onLoadSuccess() {
        // checkUpdate runs before loadSidebar is requested, so needUpdate already reflects the
        // update config when showSidebar reads it.
        checkUpdate()
        activity?.run {
            StatusBarUtils.with(this)
                    .setMeizuDarkFont(true)
                    .adjustTitleBar(home_search_view)
                    .setMiuiDarkFont(true)
                    .setTransparentStatusBar(true).apply()
        }
        (getPresenter() as HomePresenter).sendSidebarRequest()
        (getPresenter() as HomePresenter).loadHomePage()
    }

    private fun checkUpdate() {
        // A null config means no update. Otherwise either flag equal to 1 counts. The result also
        // gates the operate dialog in showSidebar.
        needUpdate = if (updateInfo != null) updateInfo!!.needUpdate == 1 || updateInfo!!.forceUpdate == 1 else false
        if (needUpdate) {
            val myActivity: BaseActivity
            val activity = activity
            // The update check only runs when the host is a BaseActivity. Any other host skips it
            // silently.
            if (activity != null && activity is BaseActivity) {
                myActivity = activity
                PdvUpdateManager.checkUpdateWithConfig(myActivity, false, updateInfo!!)
            }
        }
    }

    /**
     * A null home_rv means there is no view to fill, so only the indicator reset happens.
     */
    override fun onRetry() {
        super.onRetry()
        refresh_img_view?.reset()
        if (home_rv == null) {
            return
        }
        home_rv.run {
            // The adapter is attached on the first retry. Later retries only swap in the
            // presenter's onPauseCallbackList.
            if (quickAdapter == null) {
                setQuickAdapter(homeAdapter)
            } else {
                homeAdapter.setNewData((getPresenter() as HomePresenter).pageItems)
                home_rv.refreshViews()
            }

            (getPresenter() as HomePresenter).homePager?.let {
                it.banner?.let {
                    val bannerList = ArrayList<String>()
                    for (banner in it) {
                        bannerList.add(banner.imgUrl)
                    }
                    if(ll_indicator_container != null) {
                        createIndicator(bannerList)
                        // Dots show only for more than one banner. With 3 banners there are 3
                        // dots, the first one wide; with a single banner the row is hidden.
                        ll_indicator_container.visibility = if (bannerList.size > 1) View.VISIBLE else View.GONE
                    }
                    home_banner.update(bannerList)
                }
            }
        }
    }

    /**
     * Old dots are removed first so repeated retries do not pile up indicators. An empty list
     * leaves the row empty. The first dot starts selected with the same sizes updateIndicatorDots
     * uses.
     */
    private fun createIndicator(data: List<String>) {
        ll_indicator_container.removeAllViews()
        for (i in data.indices) {
            val indicatorItem = ImageView(context)
            val px4 = SizeUtils.dp2px(4f)
            val params: LinearLayout.LayoutParams
            if (i == 0) {
                params = LinearLayout
                        .LayoutParams(SizeUtils.dp2px(10f), px4)
            } else {
                params = LinearLayout
                        .LayoutParams(px4, px4)
            }
            params.rightMargin = px4
            indicatorItem.layoutParams = params
            if (i == 0) {
                indicatorItem.setImageResource(R.drawable.item_round_rectangle_ff4b4d)
            } else {
                indicatorItem.setImageResource(R.drawable.item_circle_e3e4e6)
            }
            ll_indicator_container.addView(indicatorItem)
        }
    }

    /**
     * This clears the presenter's order items and refreshes the badge with the current Unicorn
     * unread count.
     */
    fun getLoadView() {
        (getPresenter() as HomePresenter).clearOrderItems()
        updateMsgTipCountView(Unicorn.getUnreadCount())
    }

    /**
     * Logged-in users see the Unicorn count plus the stored message-center count, which defaults
     * to 0. For example, 2 + 5 = 7. Guests see only the Unicorn count.
     */
    private fun updateMsgTipCountView(count: Int) {
        val model = Model.getInstance()
        val finalCount: Int
        if (model.isLoggedIn) {
            val msgCount = SPUtil.getInstance().getIntByResId(R.string.sp_msg_center_unread_count, 0)
            finalCount = count + msgCount
        } else {
            finalCount = count
        }
        home_search_view.setMsgTipCount(finalCount)
    }

    fun applyPendingState() {
        (getPresenter() as HomePresenter).reloadHomePage()
    }

    fun handleUserOrderEvent(event: UserOrderEvent) {
        (getPresenter() as HomePresenter).onUserOrderEvent(event)
    }

    fun onBannerPageSelected(index: Int) {
        (getPresenter() as HomePresenter).refreshOrder(index)
    }

    /**
     * The subscription is sticky, so the last posted update is delivered even if it was posted
     * before this fragment registered. Storing it here is what lets checkUpdate and the presenter
     * see it.
     */
    @Subscribe(sticky = true)
    fun subscribeUpdateInfo(update: SysConfig.Update) {
        this.updateInfo = update
        (getPresenter() as HomePresenter).setUpdateConfig(updateInfo!!)
    }

    override fun showOrder(userOrder: UserOrder) {
        val dialog = PickFillInDataPostTypeDialog(context)
        dialog.setTypeSelectListener(object : PickFillInDataPostTypeDialog.TypeSelectListener {
            override fun sfOrderPick() {
                (getPresenter() as HomePresenter).openOrderSchedule(userOrder, false)
            }

            override fun expressMySelf() {
                showExpressInfoDialog(userOrder)
            }
        })
        dialog.show()
    }

    /**
     * The dialog is built once and reused. The holder is filled at creation only when
     * supplierAddress is non-null.
     */
    override fun showExpressInfoDialog(userOrder: UserOrder?) {
        if (userOrder == null) {
            return
        }

        if (expressDialog == null) {
            expressInfoHolder = DialogExpressInfoHolder(context)
            if (userOrder.supplierAddress != null) {
                expressInfoHolder!!.setDataAndRefreshHolderView(userOrder)
            }
            expressDialog = Dialog(context).apply {
                setCanceledOnTouchOutside(false)
                setContentView(
                        expressInfoHolder!!.mHolderView
                )
            }

            // On success the dialog closes and the order is refreshed by its id.
            expressInfoHolder?.setSubmitCallback(object : DialogExpressInfoHolder.SubmitExpressNumSuccessCallback {
                override fun successCallback(bean: OrderExpressAdd, param: OrderExpressAddParam) {
                    (context as BaseActivity).showSuccessToast(R.string.express_info_submit_success)
                    expressDialog!!.dismiss()
                    (getPresenter() as HomePresenter).refreshOrder(userOrder.userOrderId)
                }
            })
        } else {
            // The holder is refilled only when a different order arrives. Its input is cleared
            // first so a number typed for one order is not carried to another.
            expressInfoHolder?.let { holder ->
                if (holder.mData != userOrder) {
                    holder.clearInput()
                    holder.setDataAndRefreshHolderView(userOrder)
                }
            }
        }

        expressDialog!!.show()
    }

    /**
     * Auto-dismiss is off, so the confirm click dismisses the dialog itself before starting the
     * date change.
     */
    override fun onOrderClick(userOrder: UserOrder) {
        PdvDialog.PdvDialogBuilder(context)
                .isAutoDismiss(false)
                .title(R.string.important_tip)
                .content(R.string.depart_date_overdue_tip)
                .canOutSizeClickCancel(false)
                .confirmClickListener(R.string.change_depart_date,
                        object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(dialog: PdvDialog) {
                                dialog.dismiss()
                                (getPresenter() as HomePresenter).startChangeDepartDate(userOrder)
                            }
                        })
                .cancelClickListener(R.string.cancel)
                .show()
    }

    override fun showOrderWithApplicants(userOrder: UserOrder, overdueApplicantList: java.util.ArrayList<Applicant>) {
        interviewDialog = InterviewDateOverdueDialog(IInterviewDateOverdueDialogView.OnChangeInterviewDateOverdueListener { order, applicantOverDueList ->
            (getPresenter() as HomePresenter).openMultiSelectDate(order, applicantOverDueList)
        }).apply {
            setAutoDismiss(true)
        }
        interviewDialog?.showDialog(userOrder.isSelectDiffTime, context, userOrder, overdueApplicantList)
    }

    /**
     * This only acts once the interview dialog has been created. It fetches holidays for the
     * order's country and then refreshes that dialog.
     */
    override fun onOrderCancel(order: UserOrder) {
        if (interviewDialog != null) {
            DataManager
                    .otherConfigManager
                    .getVisaCountryHolidayByCountryCode(
                            context,
                            order.visaCountryId,
                            object : OtherConfigManager.VisaCountryHolidayCallback {
                                override fun netError(msg: String) {
                                    showErrorToast(msg)
                                }

                                override fun success(holidayDateList: java.util.ArrayList<String>) {
                                    interviewDialog?.refreshOverdueDialog(order, holidayDateList)
                                }
                            },
                            false
                    )
        }
    }

    /**
     * Dates are kept at day precision, so the checks below compare calendar days. The operate
     * dialog is skipped only when the stored id equals data.id and the stored date is today. It is
     * also always suppressed while needUpdate is true.
     */
    override fun showSidebar(data: Sidebar) {
        if (data.enable == 1) {
            val todayStr = DateUtils.formatDate(Date().time, "yyyy年MM月dd日")
            with(SPUtil.getInstance()) {
                val tonightOperateId = getIntByResId(R.string.sp_operate_id, -1)
                val dialogShowTime = getStringByResId(R.string.sp_operate_close_time, "")
                val iconCloseTime = getStringByResId(R.string.sp_sidebar_close_time_str, "")

                if (!needUpdate) {
                    // For example, stored id 7 with today's date and data.id 7 skips the dialog,
                    // while data.id 8 shows it.
                    if (tonightOperateId != data.id || dialogShowTime != todayStr) {
                        val bundle = Bundle()
                        bundle.putSerializable("extra_operate", data)
                        val opDialog = OperateDialogFragment()
                        opDialog.arguments = bundle
                        // the login-dependent refresh runs once the pop-up is closed
                        opDialog.setListener { refreshLoginState() }
                        opDialog.show(childFragmentManager, "operate")
                    } else {
                        // When the dialog is skipped, the login-dependent refresh runs here
                        // instead.
                        refreshLoginState()
                    }
                }

                // The floating icon uses the same stored id but its own close date, which
                // onBottomClick writes.
                if (tonightOperateId != data.id || iconCloseTime != todayStr) {
                    showSideBar(data)
                }
            }
        } else {
            // When the sidebar is disabled, the float is hidden and only the login refresh runs.
            refreshLoginState()
            dfal.visibility = View.GONE
        }
    }

    /**
     * The float becomes visible only after its bitmap loads. A null result or a load failure keeps
     * it hidden.
     */
    private fun showSideBar(sidebar: Sidebar) {
        Glide
                .with(BaseApplication.appContext)
                .load(sidebar.imgUrl)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if (resource == null) {
                            dfal.visibility = View.GONE
                        } else {
                            dfal.visibility = View.VISIBLE
                            iv_invite.setImageBitmap(resource)
                        }
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        dfal.visibility = View.GONE
                    }
                })
        dfal.setOnClickListener(object : DragFloatActionLayout.OnClickListener {
            // The jump presenter is created on the first top click and reused by later clicks on
            // this listener.
            private var jumpLinkPresenter: JumpLinkPresenter? = null

            override fun onTopClick() {
                if (jumpLinkPresenter == null) {
                    jumpLinkPresenter = JumpLinkPresenter(JumpLinkPresenter.Type.PUSH)
                            .apply {
                                setAutoJump(true)
                            }
                }
                jumpLinkPresenter?.jump(context, sidebar.jumpUrl)

                SensorsUtils.trackWithProps("home_float", buildStatParams(sidebar.id))
            }

            // Storing today's date hides the icon for the rest of the day while the sidebar id
            // stays the same.
            override fun onBottomClick() {
                dfal.visibility = View.GONE
                SPUtil
                        .getInstance()
                        .putStringByResId(R.string.sp_sidebar_close_time_str, DateUtils.formatDate(Date().time, "yyyy年MM月dd日"))
            }
        })
    }

    /**
     * Every value is stored as a string, including the numeric ids.
     */
    private fun buildStatParams(id: Int): HashMap<String, String> {
        return HashMap<String, String>().apply {
            this["float_Icon_id"] = "$id"
            this["user_account_id"] = "${DataManager.userAccountId2}"
            this["version"] = DataManager.getAppVersion()
            this["platform_type"] = "${DataManager.platformType}"
        }
    }

    override fun refreshHome() {
        refreshLoginState()
    }

    private fun refreshLoginState() {
        val model = Model.getInstance()
        if (model.isLoggedIn) {
            (getPresenter() as HomePresenter).updatePushIdAndFetchOrderNotify()
        }
    }

    /**
     * Only statuses 1, 2 and 10 show a dialog. Each opens the order detail with its own second
     * argument (2, 3 or 4). Any other status builds the dialog but never shows it.
     */
    override fun showOrderNotify(orderNotify: OrderNotify) {

        val process = orderNotify.orderStatus
        val builder = PdvDialog.PdvDialogBuilder(activity)
                .title(R.string.order_notify)
                .canOutSizeClickCancel(false)
                .showCancelBtn(true)

        when (process) {
            1 -> builder.content(ResourceUtils.getFormattedString(R.string.notify_wait_upload, orderNotify.visaProductName))
                    .confirmClickListener(ResourceUtils.getString2(R.string.fill_data), object : PdvDialog.OnPdvDialogClickListener {
                        override fun click(dialog: PdvDialog) {
                            dialog.dismiss()
                            BeforeOrderDetailActivity.start(context, orderNotify.userOrderId, 2)
                        }
                    })
                    .show()
            2 -> builder.content(ResourceUtils.getFormattedString(R.string.notify_fill_in_application, orderNotify.visaProductName))
                    .confirmClickListener(getString(R.string.fill_application), object : PdvDialog.OnPdvDialogClickListener {
                        override fun click(dialog: PdvDialog) {
                            dialog.dismiss()
                            BeforeOrderDetailActivity.start(context, orderNotify.userOrderId, 3)
                        }
                    })
                    .show()
            10 -> builder.content(ResourceUtils.getFormattedString(R.string.notify_select_interview_date, orderNotify.visaProductName))
                    .confirmClickListener(getString(R.string.wait_select_interview_date_btn), object : PdvDialog.OnPdvDialogClickListener {
                        override fun click(dialog: PdvDialog) {
                            dialog.dismiss()
                            BeforeOrderDetailActivity.start(context, orderNotify.userOrderId, 4)
                        }

                    })
                    .show()
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return getFragHandler()
    }

    /**
     * Both the EventBus registration from init and the unread listener are released here. The
     * false call mirrors the true call in initSearchView.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        Unicorn.addUnreadCountChangeListener(unreadCountListener, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter is created lazily on the first retry. It is handed the presenter and that
     * presenter's onPauseCallbackList.
     */
    private val homeAdapter: HomeAdapter by lazy {
        HomeAdapter(
                (getPresenter() as HomePresenter),
                (getPresenter() as HomePresenter).pageItems
        )
                .apply {
                    emptyView = ImageView(context)
                            .apply {
                                setImageResource(R.mipmap.my_bg)
                            }
                }
    }


    /**
     * The listener is held in a field so the same instance is passed when it is added and when it
     * is removed.
     */
    private var unreadCountListener = UnreadCountChangeListener { count -> updateMsgTipCountView(count) }

}
