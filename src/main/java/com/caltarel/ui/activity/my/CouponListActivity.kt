/*
 * Lists the user's coupons in one of two modes, chosen by an int intent extra: 1 for browsing, 2
 * for picking a coupon for an order. CouponListPresenter owns couponList and does the loading and
 * the code exchange. The activity wires a pull-to-refresh layout around a NestedScrollView that
 * holds a RecyclerView, which does not scroll by itself. The list has a header with the exchange
 * field and award balance, and a footer that differs by mode. In selection mode, tapping a coupon
 * or the footer clears the presenter's selection, posts the list through postCouponEvent and
 * closes the screen.
 */
package com.caltarel.ui.activity.my

import android.content.Context
import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.base.recyclerview.ControlTouchLayoutManager
import com.caltarel.bean.result.user.Coupon
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.account.ICouponListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.CouponListPresenter
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.adapter.my.CouponListAdapter
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.EditTextViewUtils
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.GetAssetsFileUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ShareParam
import com.caltarel.utils.ShareUtils
import com.caltarel.utils.ThreadUtils

import java.io.Serializable
import java.util.HashMap

import org.jetbrains.anko.dip
import org.jetbrains.anko.find

/**
 * Created in initRecyclerView, so it stays null until loadData has run; onRetry and
 * submitSelection reach it with safe calls.
 */
class CouponListActivity : BaseLoadViewActivity(), ICouponListContract.View {
    override var adapter: CouponListAdapter? = null

    /**
     * Inflated once, on first use. The exchange click reads inputCouponNumEt, which looks up the
     * EditText in this same header, and passes its current text to the presenter.
     */
    private val headerView: View by lazy {
        View.inflate(cnt, R.layout.header_coupon_list, null).apply {
            find<TextView>(R.id.exchange_coupon).setOnClickListener { getPresenter().exchangeCode(cnt, inputCouponNumEt.text.toString()) }
            EditTextViewUtils.setAllCaps(find<EditText>(R.id.register_coupon_num))
        }
    }
    /**
     * Built once. Its look and action depend on the mode extra, which falls back to 1 (browse)
     * when absent.
     */
    private val footTextView: View by lazy {
        TextView(cnt).apply {
            // Browse mode: a centered, wrap-content link with a leading icon that opens the coupon
            // usage page in the web view.
            if (intent.getIntExtra(INTENT_SEE_COUPON_STYLE,1)==1){
                setPadding(0,dip(16),0,dip(30))
                setOnClickListener {
                    BridgeWebViewActivity.startWithUrlAndTitle(this@CouponListActivity, DataManager.urlManager.getCouponUsageUrl(), "优惠券使用说明")
                }
                text=getString(R.string.coupon_directions_for_use)
                compoundDrawablePadding=SizeUtils.dp2px(4f)
                setTextColor(ResourceUtils.getColor2(R.color.coupon_text_gray))
                setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_coupon_des,0,0,0)
                layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply{
                    gravity=Gravity.CENTER
                }
            }else{
                // Selection mode: a full-width outlined button with side margins that leaves
                // without a coupon via submitSelection.
                setPadding(0, dip(10), 0, dip(10))
                setOnClickListener { submitSelection() }
                text = getString(R.string.rich_capricious_do_not_use_coupon)
                setTextColor(ResourceUtils.getColor2(R.color.text_pink_main))
                setBackgroundResource(R.drawable.selector_rec_red_stroke_white_bg)
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                    topMargin = dip(14)
                    leftMargin = dip(15)
                    rightMargin = dip(15)
                }
            }
        }
    }
    /**
     * Looking this up forces headerView to inflate if it has not yet; a click opens
     * GetBalanceActivity.
     */
    private val getAwardMoneyContainer: RelativeLayout by lazy {
        headerView.find<RelativeLayout>(R.id.get_adward_money_container).apply {
            setOnClickListener { GetBalanceActivity.start(this@CouponListActivity) }
        }
    }
    private val getAwardMoney: TextView by lazy {
        headerView.find<TextView>(R.id.get_adward_money)
    }
    private val inputCouponNumEt: EditText by lazy {
        headerView.find<EditText>(R.id.register_coupon_num)
    }
    /**
     * The confirm label is picked by the WeChat check when the dialog is first built, while
     * shareInviteGift repeats the check at click time to choose the target.
     */
    private val makeUserShareDialog: PdvDialog by lazy {
        PdvDialog.PdvDialogBuilder(this)
                .title(R.string.tip)
                .content("不能兑换自己的邀请码，分享给小伙伴，他们下单你就能拿奖励")
                .cancelClickListener("高冷无视")
                .confirmClickListener(if (ApkUtils.isWeChatInstalled(this)) "分享朋友圈" else "分享微博") { shareInviteGift() }
                .create()
    }
    /**
     * One listener serves both share targets, and each outcome only shows a toast.
     */
    private val mPlatformActionListener: PlatformActionListener by lazy {
        object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                showSuccessToast(ResourceUtils.getString2(R.string.share_success))
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                showErrorToast(ResourceUtils.getString2(R.string.share_error))
            }

            override fun onCancel(platform: Platform, i: Int) {
                showErrorToast(ResourceUtils.getString2(R.string.share_cancel))
            }
        }
    }
    private val mOnRefreshListener: BGARefreshLayout.BGARefreshLayoutDelegate by lazy {
        object : BGARefreshLayout.BGARefreshLayoutDelegate {
            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
                // The exchanged flag is set before loadCoupons so the presenter sees it during
                // this load.
                getPresenter().exchanged = true
                getPresenter().loadCoupons()
            }

            /**
             * Returning false declines load-more, so only a pull-down refresh reloads the coupons.
             */
            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
                return false
            }
        }
    }

    override fun createPresenter(): CouponListPresenter = CouponListPresenter(this)

    /**
     * The cast holds because createPresenter always builds a CouponListPresenter.
     */
    override fun getPresenter(): CouponListPresenter = super.getPresenter() as CouponListPresenter

    companion object {
        /**
         * Key for the mode int: start puts 1 (browse), startForSelection puts
         * INTENT_SELECT_COUPON, which is 2.
         */
        private const val INTENT_SEE_COUPON_STYLE = "TYPE"
        private const val INTENT_SELECT_COUPON = 2
        private const val INTENT_ORDER_ID = "INTENT_ORDER_ID"
        private const val INTENT_LIST_USER_COUPON = "INTENT_LIST_USER_COUPON"

        fun start(context: Context) {
            val intent = Intent(context, CouponListActivity::class.java)
            intent.putExtra(INTENT_SEE_COUPON_STYLE,1)
            context.startActivity(intent)
        }

        /**
         * The order id is always put, while the coupon list is added only when non-null and is
         * passed as a Serializable extra.
         */
        fun startForSelection(context: Context, userCouponList: ArrayList<Coupon>?, orderId: Int) {
            val intent = Intent(context, CouponListActivity::class.java)
            intent.putExtra(INTENT_SEE_COUPON_STYLE,2)
            intent.putExtra(INTENT_ORDER_ID, orderId)
            userCouponList?.let {
                intent.putExtra(INTENT_LIST_USER_COUPON, userCouponList as Serializable)
            }
            context.startActivity(intent)
        }
    }

    /**
     * updateTopInfo and initRecyclerView both resolve headerView. The adapter exists only after
     * initRecyclerView, so onRetry has no effect before this runs.
     */
    override fun loadData() {
        bindBackButton()
        updateTopInfo()
        initRecyclerView()
    }

    override fun initListeners() {
        find<PdvRefreshLayout>(R.id.coupon_refresh).setDelegate(mOnRefreshListener)
        // Pull-down refresh is enabled only while the scroll view sits at the top. A downward drag
        // in mid-list therefore scrolls the content instead of starting a refresh.
        find<NestedScrollView>(R.id.nested_scroll_view).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int -> find<PdvRefreshLayout>(R.id.coupon_refresh).setPullDownRefreshEnable(scrollY == 0) }
    }

    /**
     * bind back button
     *
     */
    private fun bindBackButton() {
        find<TitleBarView>(R.id.base_load_title_bar).setTitleText("优惠券")
        find<TitleBarView>(R.id.base_load_title_bar).setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    /**
     * update top info
     *
     */
    private fun updateTopInfo() {
        // The container ends up visible only for a positive balance in browse mode. A zero
        // balance, selection mode, or a negative balance (the else below) hides it.
        if (DataManager.priceConfigManager.getAwardBalance() == 0) {
            getAwardMoneyContainer.visibility = View.GONE
        } else {
            getAwardMoneyContainer.visibility = if (intent.getIntExtra(INTENT_SEE_COUPON_STYLE,1) == INTENT_SELECT_COUPON) View.GONE else View.VISIBLE
        }
        if (DataManager.priceConfigManager.getAwardBalance() > 0) {
            // The balance is held in hundredths, so 1250 becomes 12.5 before FloatUtils.format and
            // the price_show_with_space template.
            val awardTotalMoney = getString(R.string.price_show_with_space, FloatUtils.format(DataManager.priceConfigManager.getAwardBalance() / 100f))
            val spannableStringBuilder = SpannableStringBuilder()
            // The first two characters get a 14dp size and the rest 22dp. EXCLUSIVE_INCLUSIVE lets
            // text inserted at a span's end take that span's size.
            spannableStringBuilder.append(awardTotalMoney).setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)),
                    0,
                    2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(22f)), 2, awardTotalMoney.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            getAwardMoney.text = spannableStringBuilder
        } else {
            getAwardMoneyContainer.visibility = View.GONE
        }
    }

    /**
     * Rebinds the adapter to the presenter's current couponList.
     */
    override fun onRetry() {
        adapter?.setNewData(getPresenter().couponList)
    }

    override fun reload() {
        getPresenter().loadCoupons()
    }

    override fun getContentLayoutId(): Int = R.layout.layout_coupon_list

    /**
     * When the presenter calls this, the invite-share prompt built above is shown.
     */
    override fun showLoadingView() {
        makeUserShareDialog.show()
    }

    /**
     * This callback empties the coupon code field, for example after an exchange attempt.
     */
    override fun hideLoadingView() {
        inputCouponNumEt.setText("")
    }

    /**
     * Starting the refresh calls mOnRefreshListener, which sets exchanged and reloads the coupons.
     */
    override fun refreshComplete() {
        find<PdvRefreshLayout>(R.id.coupon_refresh).beginRefreshing()
    }

    override fun showEmptyView() {
        // Posted to the UI thread, so the presenter may call this from a worker thread to stop the
        // refresh spinner.
        ThreadUtils.runOnUiThread { find<PdvRefreshLayout>(R.id.coupon_refresh).endRefreshing() }
    }

    /**
     * init recycler view
     */
    private fun initRecyclerView() {
        // Scrolling is off in ControlTouchLayoutManager and nested scrolling is off below. This
        // leaves the outer NestedScrollView to scroll the header, items and footer as one block.
        find<RecyclerView>(R.id.coupon_list).layoutManager = ControlTouchLayoutManager(cnt, LinearLayoutManager.VERTICAL, false).apply { setScrollEnabled(false) }
        find<RecyclerView>(R.id.coupon_list).isFocusableInTouchMode = false
        find<RecyclerView>(R.id.coupon_list).requestFocus()
        find<RecyclerView>(R.id.coupon_list).isNestedScrollingEnabled = false
        find<RecyclerView>(R.id.coupon_list).setHasFixedSize(true)
        find<RecyclerView>(R.id.coupon_list).isFocusable = false
        adapter = CouponListAdapter(getPresenter().couponList).apply {
            // Keeps the header and footer showing even when couponList is empty, so the exchange
            // field and the no-coupon button stay reachable.
            setHeaderFooterEmpty(true, true)
            addHeaderView(headerView)
            addFooterView(footTextView)
            setHasStableIds(true)
            // Taps act only in selection mode and are ignored in browse mode.
            setOnItemClickListener { _, _, position ->
                if (intent.getIntExtra(INTENT_SEE_COUPON_STYLE,1) == INTENT_SELECT_COUPON) {
                    // The selection is cleared first so that the tapped coupon is the one newly
                    // marked. The whole list is then posted with 1 and the screen closes.
                    getPresenter().clearSelection()
                    (data[position] as Coupon).isCouponSelect = true
                    getPresenter().postCouponEvent(data, 1)
                    this@CouponListActivity.finish()
                }
            }
        }
        find<RecyclerView>(R.id.coupon_list).adapter = adapter
    }

    /**
     * share invite gift
     */
    private fun shareInviteGift() {
        // The registration reward total is in hundredths, so it is divided by 100 before being
        // formatted into the share text.
        val shareShortContent = ResourceUtils.getFormattedString(R.string.get_new_man_gift, FloatUtils.format(DataManager.priceConfigManager.getRegisterTotal() / 100f))
        val shareTitle = ""
        val logoName = ResourceUtils.getString2(R.string.logo_name)
        // The logo asset is copied to a file, and that path is passed as the share image, along
        // with the built share URL and an empty title.
        val shareParamWithImagePath = ShareUtils.createShareParamWithImagePath(shareShortContent, shareTitle, GetAssetsFileUtils.copyAssetToFile(this, logoName), ShareUtils.buildShareUrl(this))
        // WeChat Moments is used when WeChat is installed, and Sina Weibo otherwise.
        if (ApkUtils.isWeChatInstalled(this)) {
            shareToWechatMoments(shareParamWithImagePath)
        } else {
            shareToWeibo(shareParamWithImagePath)
        }
    }

    /**
     * share to wecht moments
     *
     * @param sharedParam share param
     */
    private fun shareToWechatMoments(sharedParam: ShareParam) {
        ShareUtils.shareToPlatform(sharedParam, ShareUtils.PLATFORM_WECHAT_MOMENTS, mPlatformActionListener)
    }

    /**
     * share to weibo
     *
     * @param sharedParam share param
     */
    private fun shareToWeibo(sharedParam: ShareParam) {
        ShareUtils.shareToPlatform(sharedParam, ShareUtils.PLATFORM_SINA_WEIBO, mPlatformActionListener)
    }

    /**
     * submit selection when click do not use coupon
     *
     */
    private fun submitSelection() {
        // No coupon is marked here, so the posted list carries only the cleared selection. With a
        // null adapter nothing is posted, but the screen still closes.
        getPresenter().clearSelection()
        adapter?.let {
            getPresenter().postCouponEvent(it.data, 1)
        }
        this@CouponListActivity.finish()
    }
}
