/*
 * Hosts the app's three-tab main screen. A radio-group bottom bar drives a non-swiping pager of
 * home, order-list and "my" fragments, which are fetched from MainFragmentFactory, and the order
 * tab is gated behind login. EventBus events are registered from the initializer and dropped in
 * onDestroy; they switch tabs, forward order and avatar changes to the fragments, toggle the
 * tip_dot3 badge, and pass the update and start-up configuration to MainPresenter. currentTabIndex
 * and checkedTabId together record the last accepted tab, so a refused selection can be rolled
 * back. Back presses exit only when two arrive less than a second apart.
 */
package com.caltarel.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.AppCompatRadioButton
import android.view.View
import android.widget.RadioGroup

import butterknife.ButterKnife

import com.blankj.utilcode.util.ToastUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BasePresenterActivity
import com.caltarel.base.fragment.BaseFragment
import com.caltarel.bean.event.ExpireStatusTipEvent
import com.caltarel.bean.event.OpenStartUpEvent
import com.caltarel.bean.event.OrderDetailSfPickupInfoEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.factory.MainFragmentFactory
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.IMainContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.MainPresenter
import com.caltarel.ui.activity.account.PersonalDataUploadSuccess
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.my.GetBalanceActivity
import com.caltarel.ui.activity.my.MyQaAct
import com.caltarel.ui.adapter.MainAdapter
import com.caltarel.ui.fragment.homepager.HomeFrag
import com.caltarel.ui.fragment.main.MyFrag
import com.caltarel.ui.fragment.main.OrderListFrag
import com.caltarel.ui.view.NoScrollLazyViewPager
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("Registered")
/**
 * MainActivity 界面入口
 * 1. 显示入口界面
 * 2. onResume 时刷新数据并处理启动配置
 *
 */
open class MainActivity : BasePresenterActivity(), RadioGroup.OnCheckedChangeListener, IMainContract.IView {
    /**
     * Last update config, set from the sticky SysConfig.Update event or restored from the
     * saved-state bundle.
     */
    private var updateConfig: SysConfig.Update? = null
    /**
     * Start-up config captured from the sticky OpenStartUpEvent and passed to
     * MainPresenter.handleStartUp on each refreshData; it stays null when no such event was
     * posted.
     */
    private var startUpConfig: SysConfig.StartUp? = null
    /**
     * 第一次按下返回键的时间
     */
    private var mFirstBackTime: Long = 0
    /**
     * Timestamp of a press that came within 2000 ms of mFirstBackTime; shouldExit compares the
     * two.
     */
    private var mSecondBackTime: Long = 0
    /**
     * 记录当前点击的tabIndex,用于未登录时回退tab位置
     */
    private var currentTabIndex: Int = 0

    /**
     * 记录当前被checked的tabId
     */
    private var checkedTabId: Int = R.id.rb_bottom_visa

    /**
     * Map handed to MainAdapter as its fragment source and looked up by pager index in
     * onBackPressed.
     */
    private val fragmentMap = HashMap<Int, BaseFragment>()

    companion object {
        private val TAG = MainActivity::class.java!!.getSimpleName()
        // Uses a shared-element transition only when a transition view is given and the caller is
        // a BaseActivity. Otherwise it starts plainly, adding FLAG_ACTIVITY_NEW_TASK for
        // non-Activity contexts, which Android requires when starting an activity outside an
        // existing task.
        fun start(context: Context, transitionView: View? = null) {
            if (transitionView != null && context is BaseActivity) {
                val intent = Intent(context, MainActivity::class.java)
                startWithTransition(context, transitionView, intent)
            } else {
                val intent = Intent(context, MainActivity::class.java)
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
        }


        /**
         * 跳转MainActivity 设置共享元素转场
         *
         * @param activity       Activity
         * @param transitionView 源Activity共享元素View
         * @param intent         Intent
         */
        private fun startWithTransition(activity: BaseActivity, transitionView: View?, intent: Intent) {
            // On API 21 and later, tags the source view with the share_element transition name.
            // initListener gives tran_view the same name on the new screen, so the framework can
            // pair the two views. Any exception while building or starting the transition falls
            // back to a plain startActivity, so the launch still happens.
            if (transitionView != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        transitionView.transitionName = ResourceUtils.getString2(R.string.share_element)
                        val pair = android.support.v4.util.Pair<View, String>(transitionView, ResourceUtils.getString2(R.string.share_element))
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair)
                        ActivityCompat.startActivity(activity as Context, intent, options.toBundle())
                    } else {
                        activity.startActivity(intent)
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    activity.startActivity(intent)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity.startActivity(intent)
                }

            } else {
                activity.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {


        return R.layout.act_main


    }

    /**
     * Returns whatever getTitleBar gives, which is null below, so the base class receives no title
     * bar view from this screen.
     */
    override fun titleBarTran(): View? {
        return getTitleBar()
    }

    override fun createPresenter() = createPresenter3()


    /**
     * 底部导航nav
     */
    val bottomNavGroup: RadioGroup?
        get() = findViewById(R.id.rg_bottom_nav)

    /**
     * 判断是否退出程序
     *
     * @return true 退出
     */
    private fun shouldExit(): Boolean {
        // Exits only when both presses were recorded and the second came 1 to 999 ms after the
        // first. For example, presses at 10000 and 10600 differ by 600, giving true; presses at
        // 10000 and 11500 differ by 1500, giving false.
        return if (mSecondBackTime != 0L && mFirstBackTime != 0L) {
            val msg = mSecondBackTime - mFirstBackTime
            1L <= msg && 999 >= msg
        } else {
            false
        }
    }

    /**
     * 获取我的fragment
     *
     * @return MyFrag
     */
    private val myFrag: MyFrag
        get() = MainFragmentFactory.getInstance().getFragment(MainFragmentFactory.FragType.FRAG_MY) as MyFrag


    /**
     * Like myFrag and orderListFrag, this is looked up from the MainFragmentFactory singleton on
     * every access and cast, so the factory must return a HomeFrag for FRAG_VISA.
     */
    private val homeFrag: HomeFrag
        get() = MainFragmentFactory.getInstance().getFragment(MainFragmentFactory.FragType.FRAG_VISA) as HomeFrag


    private val orderListFrag: OrderListFrag
        get() = MainFragmentFactory.getInstance().getFragment(MainFragmentFactory.FragType.FRAG_ORDER) as OrderListFrag


    /**
     * Registering in the initializer makes EventBus deliver any sticky OpenStartUpEvent right
     * away, before onCreate runs. As a result, startUpConfig is already set when refreshData first
     * reads it.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    fun createPresenter3(): MainPresenter {
        return MainPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState)
    }

    /**
     * 恢复保存的更新信息
     *
     * @param savedInstanceState Bundle
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        // Reads back the update saved under "OUT_STATE_UPDATE"; with a null bundle, updateConfig
        // becomes null.
        updateConfig = savedInstanceState?.getSerializable("OUT_STATE_UPDATE") as SysConfig.Update?
    }

    override fun afterSetContentView() {
        super<BasePresenterActivity>.afterSetContentView()
        // Set after the base setup has run, turning status-bar handling off for this screen.
        isHandleStatusBar = false
        // Binding needs the content view to be in place, which it is once afterSetContentView is
        // called.
        ButterKnife.bind(this)


    }

    override fun initListener() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val tranView = findViewById<View>(R.id.tran_view)
            tranView.transitionName = ResourceUtils.getString2(R.string.share_element)
        }


        // Index 1 of compoundDrawablesRelative is the top drawable. The layout must give the visa
        // tab a StateListDrawable whose current state is an AnimationDrawable, or these casts
        // throw ClassCastException. Starting it plays the tab icon's animation when the screen
        // first appears.
        var tab:AppCompatRadioButton  = findViewById(R.id.rb_bottom_visa) as AppCompatRadioButton

        var stateListDrawable: StateListDrawable  =tab.compoundDrawablesRelative[1] as StateListDrawable

        (stateListDrawable.current as AnimationDrawable).start()

    }

    /**
     * Binds the tab listener first, then configures the pager, which also triggers the first
     * refreshData.
     */
    override fun initData() {
        super.initData()
        bindListeners()
        setupViewPager()
    }


    /**
     * 底部按钮事件监听
     */
    private fun bindListeners() {
        // Throws if the layout has no rg_bottom_nav.
        bottomNavGroup!!.setOnCheckedChangeListener(this)
    }

    /**
     * 拦截点击的tab：点击订单tab时若未登录，则打开登录方式选择，
     * 并将选中的tab恢复为之前记录的tab。
     */
    @SensorsDataInstrumented
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Each tab helper updates currentTabIndex and checkedTabId first, and the pager is then
        // moved to currentTabIndex below. When handleOrderTabCheck rejects an order-tab check, the
        // method returns early after analytics tracking, without moving the pager.
        when (checkedId) {
            R.id.rb_bottom_visa -> selectVisaTab()
            R.id.rb_bottom_mine -> selectMineTab()
            R.id.rb_bottom_order -> {
                if (handleOrderTabCheck(group)) {
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
                    return
                }
            }
        }
        //保证每次点击后，都是设定下标所对应的tab显示，不然下面的页面会随着滑动页面的变化而变化
        findViewById<NoScrollLazyViewPager>(R.id.vp_main).currentItem = currentTabIndex
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    /**
     * Records page 0, replays the tab's icon animation and requests a layout pass on the home
     * fragment's view.
     */
    private fun selectVisaTab() {
        val tab = findViewById(R.id.rb_bottom_visa) as AppCompatRadioButton
        if (tab.isChecked) {
            var stateListDrawable: StateListDrawable  = (findViewById(R.id.rb_bottom_visa) as AppCompatRadioButton).compoundDrawablesRelative[1] as StateListDrawable
            (stateListDrawable.current as AnimationDrawable).start()
        }
        currentTabIndex = 0
        checkedTabId = R.id.rb_bottom_visa
        homeFrag.view?.requestLayout()
    }

    /**
     * Returns true when the caller must stop: either the user is logged out, or the order tab
     * (index 1) is already current. Otherwise it records index 1 and rb_bottom_order and returns
     * false, so onCheckedChanged moves the pager.
     */
    private fun handleOrderTabCheck(group: RadioGroup): Boolean {
        val tab = findViewById(R.id.rb_bottom_order) as AppCompatRadioButton
        if (tab.isChecked) {

            var stateListDrawable: StateListDrawable  = (findViewById(R.id.rb_bottom_order) as AppCompatRadioButton).compoundDrawablesRelative[1] as StateListDrawable
            (stateListDrawable.current as AnimationDrawable).start()
        }
        if (!Model.getInstance().isLoggedIn()) {
            (getPresenter() as MainPresenter).openLoginTypeSelect(this)
            //保证每次点击后，都是设定下标所对应的tab显示，不然下面的页面会随着滑动页面的变化而变化
            findViewById<NoScrollLazyViewPager>(R.id.vp_main).currentItem = currentTabIndex
            // Re-checking the previous tab fires onCheckedChanged again with that id. For example,
            // a logged-out user on the home tab who taps order gets the login selection, and
            // check(rb_bottom_visa) runs selectVisaTab, leaving the index at 0.
            group.check(checkedTabId)
            return true
        }
        if (currentTabIndex == 1) {
            return true
        }
        currentTabIndex = 1
        checkedTabId = R.id.rb_bottom_order
        return false
    }

    /**
     * Records page 2 and replays the mine tab's icon animation; unlike the order tab, no login is
     * required.
     */
    private fun selectMineTab() {
        val tab = findViewById(R.id.rb_bottom_mine) as AppCompatRadioButton
        if (tab.isChecked) {
            var stateListDrawable: StateListDrawable  = (findViewById(R.id.rb_bottom_mine) as AppCompatRadioButton).compoundDrawablesRelative[1] as StateListDrawable
            (stateListDrawable.current as AnimationDrawable).start()
        }
        currentTabIndex = 2
        checkedTabId = R.id.rb_bottom_mine
    }


    /**
     * 配置 ViewPager
     */

    protected fun setupViewPager() {
        // The presenter calls run before the adapter is attached, so start-up handling and
        // logged-in data loading begin as the pager is set up.
        refreshData()
        (findViewById(R.id.vp_main) as NoScrollLazyViewPager).setAdapter(
                MainAdapter(
                        supportFragmentManager,
                        fragmentMap!!
                )
        )
    }

    /**
     * Shared by setupViewPager and onResume. It fetches the callback list only when logged in, and
     * always hands startUpConfig, which may be null, to the presenter.
     */
    private fun refreshData() {
        if (Model.getInstance().isLoggedIn()) {
            (getPresenter() as MainPresenter).getOnResumeCallbackList2()
        }
        (getPresenter() as MainPresenter).handleStartUp(startUpConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the new intent visible to handleNotifyIntent through the intent
        // property.
        setIntent(intent)
        handleNotifyIntent()
    }

    private fun handleNotifyIntent() {
        // When the intent carries this notification extra, opens QiyuActivity. It then replaces
        // the intent with an empty one, so a later check does not open the screen again.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            QiyuActivity.start(cnt)
            intent = Intent()
        }
    }

    /**
     * 延迟切换到订单tab
     *
     */
    fun checkOrderTabDelayed() {
        // Checks the order tab 300 ms later on the UI thread. Because this goes through
        // onCheckedChanged, the login check still applies.
        val rgBottomNav = findViewById<RadioGroup>(R.id.rg_bottom_nav)
            rgBottomNav.postDelayed({
                val rgBottomNav = findViewById(R.id.rg_bottom_nav) as RadioGroup
                rgBottomNav!!.check(R.id.rb_bottom_order)
            }, 300)
    }

    /**
     * 更新头像完成
     *
     * @param event PersonalDataUploadSuccess
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAvatarUploadSuccess(event: PersonalDataUploadSuccess) {
        myFrag.getFragHandler()
    }

    /**
     * 订单事件监听,转发给不在当前页的订单列表和首页fragment
     *
     * @param event UserOrderEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUserOrderEvent(event: UserOrderEvent) {
        // Forwards only to fragments not currently shown, where index 1 is the order list and
        // index 0 is home. For example, at index 2 both fragments receive the event; at index 1
        // only home does.
        if (currentTabIndex != 1) {
            orderListFrag.subscribeUserOrderEvent(event)
        }
        if (currentTabIndex != 0) {
            homeFrag.handleUserOrderEvent(event)
        }
    }

    /**
     * 当接收到新的更新消息,立即执行
     *
     * @param updateInfo Update
     */
    @Subscribe(sticky = true)
    fun subscribeUpdateInfo(updateInfo: SysConfig.Update) {
        // Delivered on the posting thread, since no thread mode is set. The event stays sticky, so
        // a later registration receives it again.
        updateConfig = updateInfo
        (getPresenter() as MainPresenter).setUpdateConfig(updateConfig!!)
    }

    /**
     * Consumes the start-up event once: it is stored for refreshData and removed from the sticky
     * cache, so later registrations don't see it.
     */
    @Subscribe(sticky = true)
    fun subscribeStartUp(startUpEvent: OpenStartUpEvent) {
        startUpConfig = startUpEvent.startUp
        EventBus.getDefault().removeStickyEvent(startUpEvent)
    }
    /**
     * 更新过期订单显示状态
     *
     * @param statusTipEvent ExpireStatusTipEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeExpireStatusEvent(statusTipEvent: ExpireStatusTipEvent) {
        // Only position -1 events are handled. Status 1 shows the badge only while DataManager's
        // archives-expire flag is 0. Any other status hides the badge and resets the flag to 0.
        if (statusTipEvent.position == -1) {
            val myFragInstance = myFrag
            if (statusTipEvent.status == 1) {
                if (DataManager.getArchivesExpire() == 0) {
                    findViewById<View>(R.id.tip_dot3).visibility = View.VISIBLE
                }
                myFragInstance.getLoadView()
            } else {
                findViewById<View>(R.id.tip_dot3).visibility = View.GONE
                DataManager.setArchivesExpire(0)
                myFragInstance.applyPendingState()
            }
        }
    }

    /**
     * 进入我的订单
     *
     * @param event ResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun entryMyOrder(event: ResultEvent<*>) {
        // Result 3 checks the order tab, which is still subject to the login check in
        // onCheckedChanged, and result 29 checks the visa tab. The same event also reaches
        // subscribeLoginResult, which acts on result 3 as well.
        when (event.result) {
            3 -> {
                findViewById<RadioGroup>(R.id.rg_bottom_nav).check(R.id.rb_bottom_order)
            }
            29 -> {
                findViewById<RadioGroup>(R.id.rg_bottom_nav).check(R.id.rb_bottom_visa)
            }
        }

    }

    /**
     * 监听顺丰预约选择地址事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOrderDetailSfPickupInfoEvent(event: OrderDetailSfPickupInfoEvent) {
        // Events without pickup info are ignored; otherwise the event's position goes to the home
        // fragment's onBannerPageSelected.
        if (event.pickup == null) {
            return
        }
        homeFrag.onBannerPageSelected(event.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginResult(event: ResultEvent<*>) {
        // Dispatches on the result code. Codes 1, 4 and 0 share handleLoginRefresh, and any code
        // not listed does nothing.
        if (event.result == 3) {
            //点订单tab登录
            selectOrderTabAfterLogin()
        } else if (event.result == 5) {
            handleLoginSuccess()
        } else if (event.result == 2) {
            resetTabs()
        } else if (event.result == 1
                || event.result == 4
                || event.result == 0
        ) {
            handleLoginRefresh()
        } else if (event.result == 43) {
            openBalance()
        } else if (event.result == 44) {
            openQa()
        }
    }

    private fun selectOrderTabAfterLogin() {
        findViewById<NoScrollLazyViewPager>(R.id.vp_main).currentItem = 1
        // setChecked fires onCheckedChanged, which now passes the login check and records index 1
        // as the current tab.
        findViewById<AppCompatRadioButton>(R.id.rb_bottom_order).setChecked(true)
        homeFrag.applyPendingState()
    }

    private fun handleLoginSuccess() {
        (getPresenter() as MainPresenter).openAddressList(this)
        homeFrag.applyPendingState()
    }

    /**
     * Hides the badge, calls the refresh hooks of all three fragments and clears the expire tip
     * through the presenter.
     */
    private fun resetTabs() {
        findViewById<View>(R.id.tip_dot3).visibility = View.GONE
        myFrag.getFragHandler()
        orderListFrag.getLoadView()
        homeFrag.getLoadView()
        (getPresenter() as MainPresenter).setExpireStatusTip(0)
    }

    /**
     * Also reloads the callback list, but only when the user ended up logged in.
     */
    private fun handleLoginRefresh() {
        myFrag.getFragHandler()
        homeFrag.applyPendingState()
        if (Model.getInstance().isLoggedIn()) {
            (getPresenter() as MainPresenter).getOnResumeCallbackList2()
        }
    }

    /**
     * Opens the balance screen when logged in; otherwise it opens the login type selection through
     * startTypeSeven. openQa follows the same pattern with startTypeEight.
     */
    private fun openBalance() {
        if (Model.getInstance().isLoggedIn()) {
            GetBalanceActivity.start(context)
        } else {
            SelectLoginTypeAct.startTypeSeven(context)
        }
    }

    private fun openQa() {
        if (Model.getInstance().isLoggedIn()) {
            MyQaAct.start(context)
        } else {
            SelectLoginTypeAct.startTypeEight(context)
        }
    }

    override fun onResume() {
        super.onResume()
        // A flag of 1 hides the badge on every resume, before refreshData runs.
        if (DataManager.getArchivesExpire() == 1) {
            findViewById<View>(R.id.tip_dot3).visibility = View.GONE
        }
        refreshData()
    }


    /* Back */

    /**
     * 连续按两次back键退出程序
     */
    override fun onBackPressed() {
        // Presses are handled only while isCanBack is true; otherwise they are ignored.
        if (isCanBack) {
            var currentItem: Int = findViewById<NoScrollLazyViewPager>(R.id.vp_main).getCurrentItem()
            if (fragmentMap[currentItem] == null) {
                handleBackPress()

            } else {
                handleBackPress()
            }
        }
    }

    private fun handleBackPress() {

        handleDoubleBackPress()
        // Runs after handleDoubleBackPress has recorded this press, so the check sees the latest
        // timestamp.
        if (shouldExit()) {
            finish()
        }
    }

    /**
     * The very first press, or any press more than 2000 ms after the recorded first press, shows
     * the toast and becomes the new first press. A press within that window is recorded as the
     * second, which shouldExit accepts only when it comes under 1000 ms after the first.
     */
    private fun handleDoubleBackPress() {
        val currTimeStamp = Date().getTime()
        if (mFirstBackTime == 0L || currTimeStamp - mFirstBackTime > 2000) {
            ToastUtils.showShort("再按一次，退出示例应用")
            mFirstBackTime = currTimeStamp
        } else {
            mSecondBackTime = currTimeStamp
        }
    }

    /**
     * Unregisters before super.onDestroy so no subscriber method runs on a destroyed activity,
     * then calls clear on the MainFragmentFactory singleton.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        MainFragmentFactory.getInstance().clear()
        super.onDestroy()
    }

    /**
     * Returning null means this screen supplies no TitleBarView.
     */
    override fun getTitleBar(): TitleBarView? {
        return null

    }


}
