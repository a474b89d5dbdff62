/*
 * Builds the "My" tab: login-dependent header, balance, coupon count, invite reward row, an
 * applicant red dot and menu entries that open screens or go through MyPresenter. loadData wires
 * the view once, while getFragHandler redraws everything that depends on login and runs again on
 * each onResume and on login events. When logged in it asks the presenter for user info;
 * showUserInfo, the contract's view method, caches that info in userInfo and draws it. EventBus
 * registration in init is paired with unregistration in onDestroy, and the two subscribers either
 * refresh the whole screen or patch the cached user info.
 */
package com.caltarel.ui.fragment.main

import android.graphics.drawable.AnimationDrawable
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.BaseLoadMvpFragment
import com.caltarel.bean.event.CouponEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.user.Coupon
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.my.IMyContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.MyPresenter
import com.caltarel.ui.activity.MainActivity
import com.caltarel.ui.activity.QiyuActivity
import com.caltarel.ui.activity.account.PersonalDataActivity
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.my.BalanceActivity
import com.caltarel.ui.activity.my.CouponListActivity
import com.caltarel.ui.activity.my.GetBalanceActivity
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.StatusBarUtils
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.frag_my.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的
 */
class MyFrag() : BaseLoadMvpFragment(),IMyContract.View {

    companion object{

        private val TAG = MyFrag::class.java.simpleName
    }

    /**
     * The lazy cast runs on first use, so the fragment must be attached to a MainActivity by the
     * time a balance, coupon or invite click happens.
     */
    private val mMain  by lazy { activity as MainActivity }

    /**
     * Last value passed to showUserInfo; loadData redraws it and the coupon event edits its count
     * in place.
     */
    private var userInfo : UserInfoQuery? = null

    /**
     * Registers at construction, not on view creation; the isRegistered check avoids the exception
     * EventBus throws when the same subscriber registers twice.
     */
    init{
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onLoadSuccess() {
        showLoading()
    }

    /**
     * Order matters: listeners and status bar are set before the refresh, and showUserInfo runs
     * last with the cached value, which draws "-" placeholders while it is still null.
     */
    override fun loadData() {
        initStatusBar() // 适配状态栏
        startGifAnimation() // 开始gif动画
        setClickListeners() // 设置各层级控件的点击监听
        getFragHandler()
        initPlaceholder()
        updateApplicantTip()
        showUserInfo(userInfo)
    }
    private fun setClickListeners() {
        // 客服中心
        custom_service.setOnClickListener {
            // Service chat needs a login; otherwise the login-type selection screen opens instead.
            if(Model.getInstance().isLoggedIn()) {
                QiyuActivity.start(context)
            }else{
                SelectLoginTypeAct.startDefault(context!!)
            }
            // The tracking event fires on every click, whether or not the user is logged in.
            SensorsUtils.trackWithProps("me_service",DataManager.buildRequestParams())
        }

        //我的资料管理
        my_data_manager.setOnClickListener {
            handleDataManagerClick()
            SensorsUtils.trackWithProps("me_applicant",DataManager.buildRequestParams())
        }

        // 我的优惠券
        my_coupon_top_container.setOnClickListener {
            handleCouponClick()
            SensorsUtils.trackWithProps("me_coupon",DataManager.buildRequestParams())
        }


        // 我的全部订单
        my_order.setOnClickListener {
            (getPresenter() as MyPresenter).getOnResumeCallbackList2()
            SensorsUtils.trackWithProps("me_order",DataManager.buildRequestParams())
        }
        //我的地址
        this.address.setOnClickListener {
            (getPresenter() as MyPresenter).getOnPauseCallbackList2()
            SensorsUtils.trackWithProps("me_address",DataManager.buildRequestParams())
        }
        //我的收藏
        my_collection.setOnClickListener {
            (getPresenter() as MyPresenter).openQaList()
        }
        //分享
        share.setOnClickListener {
            (getPresenter() as MyPresenter).openShare()
            SensorsUtils.trackWithProps("me_share",DataManager.buildRequestParams())
        }
        //反馈
        feedback.setOnClickListener {
            (getPresenter() as MyPresenter).openFeedback()
            SensorsUtils.trackWithProps("me_feedback",DataManager.buildRequestParams())
        }
        //设置
        setting.setOnClickListener {
            (getPresenter() as MyPresenter).openSettings()
            SensorsUtils.trackWithProps("me_setting",DataManager.buildRequestParams())
        }

        //邀请有礼
        invite_to_get_reward.setOnClickListener {
            GetBalanceActivity.start(mMain)
            SensorsUtils.trackWithProps("me_invitation",DataManager.buildRequestParams())
        }

        // Same login gate as the coupon entry: balance details only when logged in, the login
        // chooser otherwise.
        my_balance_container.setOnClickListener {
            if (Model.getInstance().isLoggedIn()) {
                BalanceActivity.start(mMain)
            } else {
                SelectLoginTypeAct.startDefault(mMain)
            }
            SensorsUtils.trackWithProps("me_balance", DataManager.buildRequestParams())
        }
    }

    /**
     * Redraws the login-dependent state each time the tab returns, so a login or logout done
     * elsewhere shows up.
     */
    override fun onResume() {
        super.onResume()
        getFragHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
    /*******************************************
     * 通用方法start
     ***************************************/

    /**
     * 开启gif动画
     */
    private fun startGifAnimation() {
        // The background may be null or a non-animated drawable; only an AnimationDrawable is
        // started.
        iv_gif.background?.apply {
            if (this is AnimationDrawable) {
                this.start()
            }
        }
    }

    /*******************************************
     * 申请者小红点提示start
     ***************************************/

    /**
     *  更新申请人小红点
     */
    private fun updateApplicantTip() {
        // Only a config value of exactly 1 shows the dot; any other value hides it.
        if (DataManager.otherConfigManager.getApplicantTip() == 1) {
            getLoadView()// 显示小红点
        } else {
            applyPendingState()
        }
    }
    /**
     * 状态栏
     */
    private fun initStatusBar() {
        // Skipped when the fragment has no activity.
        activity?.apply {
            // 针对于小米和魅族手机的单独处理
            StatusBarUtils.with(this)
                    .setMeizuDarkFont(true)
                    .adjustTitleBar(my_order_title)
                    .setMiuiDarkFont(true)
                    .setTransparentStatusBar(false)
                    .apply()
        }
    }


    /**
     * Caps keep the text short: a balance of 1234567 is drawn as 999999 before formatting, and
     * 1500 coupons is drawn as "999". With null info both fields show "-".
     */
    override fun showUserInfo(userInfo: UserInfoQuery?) {
        this.userInfo = userInfo
        userInfo.apply {
            if (userInfo != null) {
                // 是否绑定微信
                iv_wechat?.setBackgroundResource(if(userInfo.bindWx == 0) R.drawable.icon_my_wechat_unbind else R.drawable.icon_my_wechat)

                //余额
                var mBalance = 999999
                if (userInfo.balance <= 999999) {
                    mBalance = userInfo.balance
                }
                my_balance?.text = FloatUtils.formatCentsPadded(mBalance.toString()).toString()

                //优惠券
                my_coupon_top?.text = if (userInfo.couponCount > 999) "999" else userInfo.couponCount.toString()

            } else {
                my_coupon_top?.text = "-"
                my_balance?.text = "-"
            }
        }
        //邀请有礼是否显示
        if (DataManager.priceConfigManager.getAwardBalance() != 0) {
            var getRewardText = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(DataManager.priceConfigManager.getAwardBalance() / 100f))
            tv_reward?.text = getRewardText
        } else {
            invite_to_get_reward?.visibility = View.GONE
        }
    }




    private fun handleDataManagerClick() {
        if (Model.getInstance().isLoggedIn()) {
            (getPresenter() as MyPresenter).openArchives()
        } else {
            SelectLoginTypeAct.startTypeFive(context!!)
        }
    }



    private fun handleCouponClick() {
        if (Model.getInstance().isLoggedIn()) {
            CouponListActivity.start(mMain)
        } else {
            SelectLoginTypeAct.startDefault(mMain)
        }
    }

    /**
     * Delivered on the main thread, so the view work below is allowed. Results 1 and 2 refresh the
     * screen, 41 opens the archives, and any other result is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(event: ResultEvent<*>) {
        when(event.result){
            1 -> getFragHandler()
            2 -> getFragHandler()
            41 -> (getPresenter() as MyPresenter).openArchives()
        }
    }



    /**
     * Event 2 sets the cached count to the list size and redraws without a request; if no info is
     * cached yet, the redraw shows "-". Event 3 reloads user info through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chengCouponInfo(event: CouponEvent<List<Coupon>>) {
        if (event.event == 2) {
            this.userInfo?.apply {
                this.couponCount = event.obj.size
            }
            showUserInfo(this.userInfo)
        } else if (event.event == 3) {
            (getPresenter() as MyPresenter).loadUserInfo()
        }
    }

    /**
     * 刷新登录状态相关的界面
     */
    fun getFragHandler(){
        // The synthetic view lookup gives null before the view exists or after it is gone, and
        // onResume and events can arrive then, so the refresh stops here.
        if(login == null){
            return
        }
        // Logged out: hide the applicant dot and show dashes, because no user info will be loaded.
        if (Model.getInstance().isLoggedIn()) {    //已登录
            (getPresenter() as MyPresenter).loadUserInfo()
        } else {
            applyPendingState()
            my_balance?.text = "-"
            my_coupon_top?.text = "-"
        }
        updateLoginInfo(Model.getInstance().isLoggedIn())
        updateAvatar(Model.getInstance().isLoggedIn())

        // The header listener is set again on each refresh; it picks login or profile at click
        // time.
        initLoginInfoClick()
    }

    /**
     * Shows the nickname if there is one; otherwise it shows the stored phone masked, so
     * "13812345678" becomes "138****5678".
     */
    private fun updateLoginInfo(isLogin :Boolean) {
        if (isLogin) {
            ll_bind_icon.visibility = View.VISIBLE
            //获取昵称,首先使用昵称，然后使用手机号
            if (!TextUtil.isEmpty(DataManager.nickname)) {
                login?.text = DataManager.nickname
            } else {
                //获取手机号
                val userPhone = SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_user_login_phone), "")
                // With neither a nickname nor a stored phone, the user is logged out and
                // getFragHandler runs again so the screen is redrawn for that state.
                if(TextUtil.isEmpty(userPhone)){
                    Model.getInstance().logout()
                    getFragHandler()
                    return
                }
                // The substrings need a phone of at least 11 characters; a shorter one throws.
                val userHeadPhone = userPhone.substring(0, 3)
                val userTailPhone = userPhone.substring(7, 11)
                login?.text = "$userHeadPhone****$userTailPhone"
            }
        } else {
            ll_bind_icon.visibility = View.GONE
            login?.setText(R.string.please_login)
        }
    }

    /**
     * Loads through the application context into an 80dp square with a circular crop. The remote
     * avatar is used only when logged in with a non-empty URL; every other case uses the default
     * header drawable.
     */
    private fun updateAvatar(isLogin: Boolean) {
        if (isLogin) {
            if (!TextUtil.isEmpty(DataManager.avatar)) {
                Glide.with(BaseApplication.getAppContext())
                        .load(DataManager.avatar)
                        .override(SizeUtils.dp2px(80f), SizeUtils.dp2px(80f))
                        .bitmapTransform(CropCircleTransformation(BaseApplication.getAppContext()))
                        .into(my_icon)
            } else {
                Glide.with(BaseApplication.getAppContext())
                        .load(R.drawable.my_frag_header_default)
                        .override(SizeUtils.dp2px(80f), SizeUtils.dp2px(80f))
                        .bitmapTransform(CropCircleTransformation(BaseApplication.getAppContext()))
                        .into(my_icon)
            }
        } else {
            Glide.with(BaseApplication.getAppContext())
                    .load(R.drawable.my_frag_header_default)
                    .override(SizeUtils.dp2px(80f), SizeUtils.dp2px(80f))
                    .bitmapTransform(CropCircleTransformation(BaseApplication.getAppContext()))
                    .into(my_icon)
        }
    }

    /**
     * 设置昵称区域的点击监听
     */
    private fun initLoginInfoClick() {
        // Safe call because the view may not exist when a refresh runs.
        login_info_show?.setOnClickListener {
            handleLoginInfoClick()
        }
    }

    private fun handleLoginInfoClick() {
        // Logged-out users get the login flow; logged-in users get the personal data screen.
        if (!Model.getInstance().isLoggedIn()) {
            (getPresenter() as MyPresenter).openLoginFromMain()
        } else {
            PersonalDataActivity.start(context!!)
        }
    }

    /**
     * 显示申请人小红点
     */
    fun getLoadView() {
        // Shows the red dot; updateApplicantTip calls it when the config flag is 1.
        this.iv_applicant_tip.visibility = View.VISIBLE
    }

    /**
     * 隐藏申请人小红点
     */
    fun applyPendingState() {
        // Hides the red dot; used both for a config value other than 1 and for the logged-out
        // refresh.
        this.iv_applicant_tip.visibility = View.GONE
    }

    private fun initPlaceholder() {

    }

    /**
     * Passes this fragment as the presenter's view, so presenter results come back through the
     * IMyContract.View methods.
     */
    override fun createPresenter(): MyPresenter {
        return MyPresenter(this)
    }

    /**
     * Inflated without a parent; the base fragment receives this view as the content.
     */
    override fun createContentView2(): View {
        return View.inflate(context, R.layout.frag_my, null)!!
    }
}
