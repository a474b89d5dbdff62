/*
 * Hosts the multi-step form a user fills in for a visa order before paying, with the steps living
 * in fragments under a single holder fragment. Companion launchers pack the order, the applicant,
 * the holiday dates and the product into intent extras, and the "type" extra picks the mode.
 * onCreate turns those extras into mCurrentUserOrder, mCurrentApplicant and mCurrentVisaProduct,
 * which step fragments and presenters read and replace through the contract getters and setters.
 * setSubmitEnabled moves the step pager forward or asks the presenter to check insurance, and
 * onBackPressed and refreshData decide whether a back press stays inside a step or finishes the
 * page. EventBus subscribers update the order from date and pickup events, or close the page;
 * registration happens at construction and is undone in onDestroy after the final order is posted.
 */
package com.caltarel.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.caltarel.R
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.fragment.HolderFragment
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.SFOrderPickInfoEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.factory.ManageInfoFragmentFactory
import com.caltarel.mvp.contract.order.beforesubmit.IManageInfoContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.SFOrderPickupPresenter
import com.caltarel.mvp.presenter.manageinfo.ManageInfoActPresenter
import com.caltarel.ui.activity.calendar.SelectDateAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.multibtndialog.ChangeInsuranceDateDialogBuilder
import com.caltarel.ui.dialog.multibtndialog.MultiBtnDialog
import com.caltarel.ui.dialog.recommendedservice.RecommendedServiceDialog
import com.caltarel.ui.fragment.beforepay.ApplicantApplicationListFrag
import com.caltarel.ui.fragment.beforepay.ApplicationFormFrag
import com.caltarel.ui.fragment.beforepay.DataUpLoadListFrag
import com.caltarel.ui.fragment.beforepay.ManageInfoFrag
import com.caltarel.ui.fragment.beforepay.NewInterviewDateSelectFrag
import com.caltarel.ui.fragment.beforepay.OrderPayFrag
import com.caltarel.ui.fragment.holderfrag.ManageInfoHolderFrag
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.StatusBarUtils
import com.caltarel.utils.StringUtils
import com.caltarel.utils.data.UserOrderUtils
import kotlinx.android.synthetic.main.act_manage_info.*
import kr.co.namee.permissiongen.PermissionGen
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *Description：资料填写页
 */
class ManageInfoActivity : BaseUserOrderAct(), IManageInfoContract.View {
    /**
     * Reads the same extra as getInfoStatus, but with default 0 where getInfoStatus uses 1; each
     * companion launcher puts 2, 3 or 4, so the defaults only apply when the page is opened some
     * other way.
     */
    val stepType by lazy { intent.getIntExtra("type", 0) }

    /**
     * Each companion launcher puts this list, so step fragments can read the holiday dates without
     * going through the order.
     */
    fun holidayDates(): ArrayList<String> {
        return intent.getStringArrayListExtra("holiday_date")
    }

    private var mCurrentApplicant: Applicant? = null
    private var mCurrentVisaProduct: VisaProduct? = null
    /**修改面签类型**/
    fun changeInterviewType() = changeType
    /**
     * Set once in onCreate from the change_interview_type extra: 6 when opened by either
     * openChangeInterview launcher, otherwise 0.
     */
    private var changeType = 0
    /**
     * Starts as an empty UserOrder so it is never null; getUserOrder still reports null until
     * userOrderId is non-zero.
     */
    private var mCurrentUserOrder = UserOrder()
    private var isAnimated = false
    private var manageInfoFragShowing = false
    private var holderFrag: ManageInfoHolderFrag? = null
    /**
     * Lazy, so the presenter exists on first use; onCreate sets its rootView before any other step
     * touches it.
     */
    private val presenter by lazy {
        ManageInfoActPresenter(this)
    }
    private var pdvDialog: PdvDialog? = null
    private var multiBtnDialog: MultiBtnDialog? = null
    /**
     * The initializer runs on first access and, as a side effect, sets needInsurance = 1 on the
     * current order; so the first call to isInfoComplete, refreshInfo or the pickup-fee subscriber
     * marks the order as needing insurance before the dialog is built.
     */
    private val recommendedServiceDialog: RecommendedServiceDialog by lazy {
        mCurrentUserOrder.needInsurance = 1
        RecommendedServiceDialog(cnt).apply {
            setRecommendServiceDialogConfirmListener(object :
                    RecommendedServiceDialog.RecommendServiceDialogConfirmListener {
                // Only the dialog is dismissed, so the lines after it still run.
                // setSubmitEnabled(false) then always moves the tab and never starts the insurance
                // check.
                override fun confirm(dialog: RecommendedServiceDialog) {
                    dialog.dismiss()
                    presenter.setEditMode(false)
                    setSubmitEnabled(false)
                }
            })
        }
    }

    /**
     * Registering in the constructor, before onCreate, means events posted while the page starts
     * are already delivered; the isRegistered guard matters because EventBus throws if the same
     * subscriber registers twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    companion object {
        /**
         * Mode 2 with a chosen applicant and a product; onCreate copies the product into
         * visaProduct and narrows the order's applicants to this one.
         */
        @JvmStatic
        fun openWithProduct(
            context: Context,
            userOrder: UserOrder,
            applicant: Applicant,
            holidayDateList: ArrayList<String>,
            visaProduct: VisaProduct
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java).apply {
                putExtra("type", 2)
                putExtra("user_order", userOrder)
                putExtra("current_applicant", applicant)
                putExtra("holiday_date", holidayDateList)
                putExtra("visa_product", visaProduct)
            }
            context.startActivity(intent)
        }

        /**
         * Same as openWithProduct without an applicant; onCreate then picks one only when the
         * order has exactly one applicant.
         */
        @JvmStatic
        fun openWithProductNoApplicant(
            context: Context,
            userOrder: UserOrder,
            holidayDateList: ArrayList<String>,
            visaProduct: VisaProduct
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java).apply {
                putExtra("type", 2)
                putExtra("user_order", userOrder)
                putExtra("holiday_date", holidayDateList)
                putExtra("visa_product", visaProduct)
            }
            context.startActivity(intent)
        }

        /**
         * Mode 3 carries no product extra, so mCurrentVisaProduct stays null unless set later
         * through setVisaProduct.
         */
        @JvmStatic
        fun openType3(
            context: Context,
            userOrder: UserOrder,
            applicant: Applicant,
            holidayDateList: ArrayList<String>
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java).apply {
                putExtra("type", 3)
                putExtra("user_order", userOrder)
                putExtra("current_applicant", applicant)
                putExtra("holiday_date", holidayDateList)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun openType3WithoutApplicant(
            context: Context,
            userOrder: UserOrder,
            holidayDateList: ArrayList<String>
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java).apply {
                putExtra("type", 3)
                putExtra("user_order", userOrder)
                putExtra("holiday_date", holidayDateList)
            }
            context.startActivity(intent)
        }

        /**
         * Mode 4 plus change_interview_type 6; in mode 4 onCreate keeps the order's full applicant
         * list instead of narrowing it.
         */
        @JvmStatic
        fun openChangeInterview(
            context: Context,
            userOrder: UserOrder,
            applicant: Applicant,
            holidayDateList: ArrayList<String>
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java)
            intent.putExtra("type", 4)
            intent.putExtra("user_order", userOrder)
            intent.putExtra("change_interview_type", 6)
            intent.putExtra("current_applicant", applicant)
            intent.putExtra("holiday_date", holidayDateList)
            context.startActivity(intent)
        }

        /**
         * Puts exactly the same extras as openChangeInterview.
         */
        @JvmStatic
        fun openChangeInterviewAlt(
            context: Context,
            userOrder: UserOrder,
            applicant: Applicant,
            holidayDateList: ArrayList<String>
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java)
            intent.putExtra("type", 4)
            intent.putExtra("user_order", userOrder)
            intent.putExtra("change_interview_type", 6)
            intent.putExtra("current_applicant", applicant)
            intent.putExtra("holiday_date", holidayDateList)
            context.startActivity(intent)
        }

        /**
         * Mode 4 without change_interview_type, so changeInterviewType() returns 0.
         */
        @JvmStatic
        fun openType4(
            context: Context,
            userOrder: UserOrder,
            applicant: Applicant,
            holidayDateList: ArrayList<String>
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java).apply {
                putExtra("type", 4)
                putExtra("user_order", userOrder)
                putExtra("current_applicant", applicant)
                putExtra("holiday_date", holidayDateList)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun openType4WithoutApplicant(
            context: Context,
            userOrder: UserOrder,
            holidayDateList: ArrayList<String>
        ) {
            val intent = Intent(context, ManageInfoActivity::class.java).apply {
                putExtra("type", 4)
                putExtra("user_order", userOrder)
                putExtra("holiday_date", holidayDateList)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The title bar's left button goes through onBackPressed, so it follows the same
     * modified-date, step back stack and refreshData checks as the hardware back key.
     */
    private val typeBarClickListener =
        View.OnClickListener { onBackPressed() }

    // 收到 what == 102 的消息时关闭页面
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 102) {
                finish()
            }
        }
    }

    override fun initStatusBar() {
        StatusBarUtils.with(this)
            .setMiuiDarkFont(false)
            .setMeizuDarkFont(true)
            .adjustTitleBar(manage_info_title)
            .isKitKatOrBelow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        (intent.getSerializableExtra("user_order") as UserOrder?)?.let { mCurrentUserOrder = it }
        presenter.rootView = this
        changeType = intent.getIntExtra("change_interview_type", 0)
        var interviewer = intent.getSerializableExtra("current_applicant") as Applicant?
        mCurrentVisaProduct = intent.getSerializableExtra("visa_product") as VisaProduct?
        mCurrentVisaProduct?.let {
            this.visaProduct = it
        }
        // An applicant is chosen either from the extra or, when none is passed and the order has
        // exactly one applicant, as that single applicant; with none passed and zero or several
        // applicants, mCurrentApplicant stays null.
        if (interviewer != null || mCurrentUserOrder.applicantList.size == 1) {
            if (interviewer == null) {
                interviewer = mCurrentUserOrder.applicantList[0]
            }
            setApplicant(interviewer)
            // Outside mode 4 the order is narrowed to the chosen applicant: an order with
            // applicants A, B, C opened with B ends up holding only B, so later steps see only B.
            if (getInfoStatus() != 4) {
                mCurrentUserOrder.applicantList.clear()
                mCurrentUserOrder.applicantList.add(interviewer)
            }
        }
        setUserOrder(mCurrentUserOrder)
        // The order is here: each step refreshes from it whenever it is shown again (back from a material's upload)
        setDataLoaded(true)
        // Computed from the intent order before any saved state is read below; setSubmitEnabled
        // uses this flag to pick how many steps to skip.
        updateEnabledFlag()
        // Saved state replaces the intent order and applicant, but the narrowing and the enabled
        // flag above were already taken from the intent order.
        if (savedInstanceState != null) {
            val savedUserOrder =
                savedInstanceState.getSerializable("outStatusUserOrder") as UserOrder?
            savedUserOrder?.let { mCurrentUserOrder = it }
            val savedApplicant = savedInstanceState.getSerializable("outStatusApplicant") as Applicant?
            savedApplicant?.let { mCurrentApplicant = it }
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The layout is set only after the order and applicant are ready, so views and fragments
        // created from here on find them in place.
        setContentView(R.layout.act_manage_info)
        bindTitleBarListener()
        setupContent(savedInstanceState)
        checkStoragePermission()
    }

    private fun bindTitleBarListener() {
        manage_info_title?.apply {
            setOnLeftButtonClickListener(typeBarClickListener)
        }
    }

    private fun setupContent(savedInstanceState: Bundle?) {
        // The import toast is shown only when the presenter says the order can be edited as an
        // imported one.
        if (presenter.canEditImportOrder(mCurrentUserOrder)) {
            showImportToast()
        }
        setupHolderFragment(savedInstanceState)
    }

    private fun showImportToast() {
        manage_info_title?.run {
            // Posted 500 ms later on the title bar and reads the counts when it runs: with
            // importCount 3 and needUploadCount 2 it shows the count message with 3 and 2, and
            // with importCount 0 it shows the plain reminder to check completeness.
            postDelayed({
                if (mCurrentUserOrder.importCount > 0) {
                    showSuccessToast("${mCurrentUserOrder.importCount}项资料导入成功 \n剩余 ${mCurrentUserOrder.needUploadCount} 项资料待上传")
                } else {
                    showSuccessToast("资料导入成功，请检查资料完整度！")
                }
            }, 500)
        }
    }

    private fun checkStoragePermission() {
        val writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val hasPermission = writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED
        // Both storage permissions are requested together under request code 100 when either one
        // is missing and the API level is at least 17.
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request()
        }
    }

    /**
     * Mode of the page from the "type" extra, falling back to 1 when it is absent; it decides the
     * holder fragment's info type and whether onCreate narrows the applicant list.
     */
    override fun getInfoStatus(): Int {
        return intent.getIntExtra("type", 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeTripInfoDateSelect(event: SingleDateSelectEvent) {
        // requestCode 78 sets the departure date as year-month-day, with month and day passed
        // through formatTwoDigits, then refreshes the pay step and may offer to move the insurance
        // start date; 79 only sets the insurance start date, and does nothing when the order has
        // no insurance.
        if (event.requestCode == 78) {
            dismissPdvDialog()
            mCurrentUserOrder.departDate =
                    event.year.toString() + "-" + StringUtils.formatTwoDigits(event.getMonth()) + "-" + StringUtils.formatTwoDigits(
                        event.day
                    )
            EventBus.getDefault().post(OrderPayFrag.RefreshOrderPayEvent(mCurrentUserOrder))
            checkInsuranceDateChange()
        } else if (event.requestCode == 79) {
            mCurrentUserOrder.orderInsurance?.startDate = event.year.toString() + "-" + StringUtils.formatTwoDigits(
                event.getMonth()
            ) + "-" + StringUtils.formatTwoDigits(
                event.day
            )
        }
    }

    private fun dismissPdvDialog() {
        pdvDialog?.dismiss()
    }

    /**
     * The dialog shows only when insurance is needed, an insurance of type 1 exists, and its start
     * date text differs from the departure date; TextUtils.equals counts two nulls as equal, so
     * both dates being unset shows nothing.
     */
    private fun checkInsuranceDateChange() {
        if (mCurrentUserOrder.needInsurance != 1) {
            return
        }
        val orderInsurance = mCurrentUserOrder.orderInsurance
        if (orderInsurance == null || orderInsurance.insuranceType != 1) {
            return
        }
        if (!TextUtils.equals(
                mCurrentUserOrder.departDate,
                mCurrentUserOrder.orderInsurance!!.startDate
            )
        ) {
            showChangeInsuranceDateDialog()
        }
    }

    private fun showChangeInsuranceDateDialog() {
        // Both dialog outcomes are handed to the presenter: one fills in the insurance details
        // with the dialog, the other updates the insurance dates using both the dialog's order and
        // the current order.
        ChangeInsuranceDateDialogBuilder().getChangeInsuranceDateDialog(
            cnt,
            mCurrentUserOrder,
            object : ChangeInsuranceDateDialogBuilder.ChangeInsuranceDateDialogCallback {
                override fun changeOtherInsuranceDateSuccess(
                    userOrder: UserOrder,
                    dialog: MultiBtnDialog
                ) {
                    presenter.fillInInsuranceInfo(userOrder, dialog)
                }

                override fun changeInsuranceStartDateToDepartDateSuccess(
                    userOrder: UserOrder,
                    dialog: MultiBtnDialog
                ) {
                    presenter.updateInsuranceDates(userOrder, mCurrentUserOrder)
                }
            }).show()
    }

    fun dismissMultiBtnDialog() {
        multiBtnDialog?.dismiss()
    }

    /**
     * After recreation the fragment manager has already restored the holder under its class-name
     * tag, the same tag that replace uses below; it is reused and shown, and when it is not found
     * the method calls itself with null to build a fresh one.
     */
    private fun setupHolderFragment(savedInstanceState: Bundle?) {
        val infoStatus = getInfoStatus()
        if (savedInstanceState != null) {
            holderFrag = supportFragmentManager.findFragmentByTag(
                ManageInfoHolderFrag::class.java.name
            ) as ManageInfoHolderFrag?
            if (holderFrag != null) {
                Log.e("tag>>>", "使用旧的frag")
                holderFrag!!.setInfoType(infoStatus)
                supportFragmentManager.beginTransaction().show(holderFrag!!)
                    .commitAllowingStateLoss()
            } else {
                setupHolderFragment(null)
            }
        } else {
            Log.e("tag>>>", "创建新的frag")
            holderFrag = ManageInfoHolderFrag()
            holderFrag!!.setInfoType(infoStatus)
            holderFrag?.let {
                // commitAllowingStateLoss keeps the transaction from throwing if state has already
                // been saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.manage_info_conatiner, it, it.javaClass.name)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun updateEnabledFlag() {
        // Non-zero visaApplicationId means enabled; from the data upload step this makes
        // setSubmitEnabled advance one tab instead of two or three.
        enabled = mCurrentUserOrder.visaApplicationId != 0
    }

    /**
     * The root fragment is cast to ManageInfoFrag; the call silently does nothing while the holder
     * or its root fragment is missing.
     */
    fun selectApplicationForm() {
        holderFrag?.run {
            val rootFragment = holderFrag?.rootFragment ?: return
            (rootFragment as ManageInfoFrag).selectApplicationForm()
        }
    }

    fun applyFragPendingState() {
        holderFrag?.run {
            val rootFragment = holderFrag?.rootFragment ?: return
            (rootFragment as ManageInfoFrag).applyPendingState()
        }
    }

    /**
     * Builds a holder when none exists yet; setupHolderFragment assigns a new holder when there is
     * no saved state, so a factory taken before that belongs to an instance that is then replaced.
     */
    fun fragmentFactory(): ManageInfoFragmentFactory {
        if (holderFrag == null) {
            holderFrag = ManageInfoHolderFrag()
        }
        return holderFrag!!.fragFactory
    }

    /**
     * A modified interview date in the title bar is handled by its listener and keeps the page
     * open; otherwise, only when isCanBack holds, the current step may pop its own back stack, and
     * refreshData runs only when nothing was popped. super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        val isChangeInterviewDatePage: Boolean =
            manage_info_title.isModified && manage_info_title.onInterviewDateListener != null
        when {
            isChangeInterviewDatePage -> manage_info_title.onInterviewDateListener.interviewDateChange()
            isCanBack -> {
                val isApplicationFormFragment = holderFragment is ApplicationFormFrag
                if (isApplicationFormFragment) {
                    SensorsUtils.trackResourceWithProps(
                        R.string.order_application_save,
                        DataManager.extraParams
                    )
                }
                val canPopBackStack = holderFragment?.canPopBackStack() ?: false
                if (!canPopBackStack) {
                    refreshData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The final order is posted with pageIndex 100007 before unregistering, so other
        // subscribers receive the edits made here; the fragment factory is cleared only when this
        // page was still registered.
        EventBus.getDefault().apply {
            post(UserOrderEvent().also {
                it.userOrder = mCurrentUserOrder
                it.pageIndex = 100007
            })
            if (isRegistered(this@ManageInfoActivity)) {
                unregister(this@ManageInfoActivity)
                holderFrag?.fragFactory?.clear()
            }
        }
        presenter.onDestroy()
    }

    /**
     * Same lazy creation as fragmentFactory; the returned instance may not have been added to the
     * fragment manager yet.
     */
    override fun getHolderFragment(): HolderFragment {
        if (holderFrag == null) {
            holderFrag = ManageInfoHolderFrag()
        }
        return holderFrag!!
    }

    /**
     * Finishes when the manage-info fragment or its pager is missing; otherwise gives the fragment
     * for the current pager page a chance to consume back and finishes only when it returns
     * anything but true.
     */
    override fun refreshData() {
        val rootFrag = if (holderFrag?.fragFactory == null) {
            null
        } else {
            holderFrag?.fragFactory?.getFragment(ManageInfoFragmentFactory.FragType.FRAG_MANAGE_INFO)
        }
        val manageInfoFrag = rootFrag as ManageInfoFrag?
        if (manageInfoFrag?.getViewPager() == null) {
            finish()
            return
        }
        val fragHandler = manageInfoFrag.getViewPager()!!
        val baseFragment =
            manageInfoFrag.createFragment(manageInfoFrag.getFragType(fragHandler.currentItem))
        if (baseFragment?.onBackPressed() == true) {
            return
        }
        finish()
    }

    /**
     * True only for an added fragment that is the same instance (===) the root fragment returns
     * for the current pager page; false when the holder has no root fragment.
     */
    override fun isFragmentVisible(page: Fragment): Boolean {
        val steps = holderFrag?.rootFragment as ManageInfoFrag? ?: return false
        return page.isAdded && steps.createFragment(steps.getFragType(steps.getViewPager()!!.currentItem)) === page
    }

    override fun getTitleBar(): TitleBarView {
        return manage_info_title!!
    }

    override fun setUserOrder(userOrder: UserOrder) {
        mCurrentUserOrder = userOrder
    }

    override fun setVisaProduct(h: VisaProduct?) {
        mCurrentVisaProduct = h
    }

    override fun getVisaProduct(): VisaProduct? {
        return mCurrentVisaProduct
    }

    override fun getUserOrder(): UserOrder? {
        // Callers treat userOrderId 0 as "no order yet", so the default empty order is never
        // handed out.
        return if (mCurrentUserOrder.userOrderId != 0) mCurrentUserOrder else null
    }

    override fun setApplicant(applicant: Applicant) {
        mCurrentApplicant = applicant
    }

    override fun getApplicant(): Applicant? {
        return mCurrentApplicant
    }

    fun enableSubmit() {
        setSubmitEnabled(true)
    }

    fun navigateToStep(index: Int) {
        val delegateFragmentHolder = holderFrag?.rootFragment as ManageInfoFrag?
        delegateFragmentHolder?.navigateToStep(index)
    }

    /**
     * From the data upload step it skips 1 tab when enabled, else 2 when the order has interview
     * or delivery info, else 3 and marks the insurance page; from the applicant application list
     * it skips 1 or 2 the same way; an interview date step counts as the insurance page without
     * moving. Example: upload step at tab 1, not enabled, no interview or delivery gives tab 4;
     * with checkInsurance true the presenter's insurance check runs instead of moving.
     */
    override fun setSubmitEnabled(checkInsurance: Boolean) {
        val delegateFragmentHolder = holderFrag?.rootFragment as ManageInfoFrag?
        if (delegateFragmentHolder?.getViewPager() == null) {
            finish()
            return
        }
        val mFragHandler = delegateFragmentHolder.getViewPager()!!
        var targetTabIndex = mFragHandler.currentItem
        val createFragment =
            delegateFragmentHolder.createFragment(delegateFragmentHolder.getFragType(mFragHandler.currentItem))
        val isInsuranceConfirmPage =
            if (createFragment is DataUpLoadListFrag) {
                if (enabled) {
                    targetTabIndex += 1
                    false
                } else {
                    val isInfoComplete = UserOrderUtils.hasInterviewOrDelivery(mCurrentUserOrder)
                    if (isInfoComplete) {
                        targetTabIndex += 2
                        false
                    } else {
                        targetTabIndex += 3
                        true
                    }
                }
            } else if (createFragment is ApplicantApplicationListFrag) {
                val isInfoComplete = UserOrderUtils.hasInterviewOrDelivery(mCurrentUserOrder)
                if (isInfoComplete) {
                    targetTabIndex += 1
                    false
                } else {
                    targetTabIndex += 2
                    true
                }
            } else if (createFragment is NewInterviewDateSelectFrag) {
                true
            } else {
                false
            }
        if (checkInsurance && isInsuranceConfirmPage) {
            presenter.checkProductInsurance(mCurrentUserOrder)
        } else {
            // For steps other than these three, targetTabIndex is still the current item, so this
            // call leaves the pager where it is.
            mFragHandler.setCurrentItem(targetTabIndex)
        }
    }

    /**
     * Always returns true after showing the recommended-service dialog; the order and product are
     * pushed into it only when the presenter has a product.
     */
    override fun isInfoComplete(): Boolean {
        if (presenter.getCurrentVisaProduct() != null) {
            recommendedServiceDialog.setUserOrder(
                mCurrentUserOrder,
                presenter.getCurrentVisaProduct()
            )
        }
        recommendedServiceDialog.show()
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSFDoor2DoorInfoEvent(event: SFOrderPickInfoEvent) {
        presenter.handleSfPickupEvent(mCurrentUserOrder, event)
        dismissMultiBtnDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeRefreshOrderPickupFeeEvent(event: SFOrderPickupPresenter.RefreshOrderPickUpFeeEvent) {
        // Only an order that already has a pickup waiting for pickup or for a pickup time is
        // updated: four pickup fields are copied from the event, and the supplier address is
        // replaced only when the event carries one.
        if (mCurrentUserOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime != null) {
            if (event.supplierAddress != null) {
                mCurrentUserOrder.supplierAddress = event.supplierAddress
            }
            mCurrentUserOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime?.apply {
                pickupType = event.orderPickup.pickupType
                pickupAmount = event.orderPickup.pickupAmount
                address = event.orderPickup.address
                pickupTime = event.orderPickup.pickupTime
            }
            recommendedServiceDialog.setUserOrder(
                mCurrentUserOrder,
                presenter.getCurrentVisaProduct()
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSelectDateNoHandleEvent(event: SelectDateAct.NoHandleVisaEvent) {
        // Request codes 78 and 89 from the date picker close the page when the date screen reports
        // it did not handle the visa.
        if (event.requestCode2 == 78 ||
            event.requestCode2 == 89
        ) {
            finish()
        }
    }

    override fun refreshInfo() {
        recommendedServiceDialog.refreshView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(event: ResultEvent<*>) {
        // Results 28, 34 and 39 close this page; any other result is ignored here.
        if (event.result == 28 || event.result == 34 ||
            event.result == 39
        ) {
            finish()
        }
    }

    /**
     * 数据加载完毕
     *
     * @return false, 尚未加载完毕数据
     */
    override fun isDataLoaded(): Boolean {
        // Backed by the isAnimated flag, which setDataLoaded writes.
        return isAnimated
    }

    fun setManageInfoFragShowing(showing: Boolean) {
        manageInfoFragShowing = showing
    }

    /**
     * onCreate calls this with true, so isDataLoaded reports true from creation onward unless
     * something sets it back.
     */
    fun setDataLoaded(dataLoaded: Boolean) {
        isAnimated = dataLoaded
    }

    /**
     * Order and applicant are saved here and read back in onCreate; super saves fragment state,
     * which is what lets setupHolderFragment find the old holder by tag.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putSerializable("outStatusUserOrder", mCurrentUserOrder)
            outState.putSerializable("outStatusApplicant", mCurrentApplicant)
        }
    }

    override fun titleBarTran(): View? {
        return null
    }
}
