/*
 * A full-screen dialog that offers two optional add-ons for a user order, a pickup service row and
 * a recommended insurance panel, and hands every insurance choice to
 * RecommendedServiceDialogPresenter. setUserOrder is the entry point: it stores the order and its
 * product insurance, has the presenter build its insurance data, then decides which of the two
 * views to show and binds them. The presenter answers through the contract's View methods (picker
 * dialogs, refreshProductInsurance, refreshView, error highlights), and date and fill-in results
 * arrive as EventBus events while the dialog is registered. The confirm button runs a chain of
 * presenter checks before notifying the confirm listener and dismissing.
 */
package com.caltarel.ui.dialog.recommendedservice

import android.content.Context
import android.support.v7.widget.AppCompatCheckBox
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.contract.order.beforesubmit.IRecommendedServiceDialogContract
import com.caltarel.mvp.presenter.RecommendedServiceDialogPresenter
import com.caltarel.ui.activity.sf.SFOrderPickUpAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.base.BaseFullScreenDialog
import com.caltarel.ui.dialog.insurance.GuaranteedDaysInputSelectDialog
import com.caltarel.ui.dialog.insurance.GuaranteedDaysSelectDialog
import com.caltarel.ui.view.insurance.RecommendInsuranceInfoView
import com.caltarel.ui.view.orderpickup.SFServiceItemView
import com.caltarel.utils.StringUtils
import com.caltarel.utils.data.ApplicantUtils
import kotlinx.android.synthetic.main.dialog_recommended_service.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class RecommendedServiceDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : BaseFullScreenDialog(context, themeResId), IRecommendedServiceDialogContract.View {

    private val mPresenter by lazy {
        RecommendedServiceDialogPresenter(this@RecommendedServiceDialog)
    }

    init {
        // rootView is set here and again in onStart and onAttachedToWindow, so the presenter's
        // callbacks point at this dialog whenever it is shown.
        mPresenter.rootView = this
    }

    /**
     * Both fields stay null until setUserOrder runs, and most handlers below do nothing unless
     * both are set; refreshProductInsurance can later replace the insurance.
     */
    private var mUserOrder: UserOrder? = null
    private var mProductInsurance: ProductInsurance? = null
    private var mRecommendServiceDialogConfirmListener: RecommendServiceDialogConfirmListener? = null

    /**
     * The two pickers are built on first use and reused after that, which is why each show call
     * sets the selection and callback again.
     */
    private val mGuaranteedDaysSelectDialog by lazy {
        GuaranteedDaysSelectDialog(this@RecommendedServiceDialog.context).apply {
            setTitleName("选择保障天数")
        }
    }

    private val mGuaranteedDaysInputSelectDialog by lazy {
        GuaranteedDaysInputSelectDialog(this@RecommendedServiceDialog.context).apply {
            setTitleName("选择保障天数")
        }
    }

    /**
     * The layout is inflated before the listeners and initView run, because the synthetic view
     * properties are looked up in the content view. Registration is guarded because EventBus
     * throws if the same subscriber is registered twice.
     */
    override fun init(context: Context) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(View.inflate(context, R.layout.dialog_recommended_service, null))
        initClickListener()
        initView()

        window?.apply {
            // A dim amount of 0 leaves whatever is behind the dialog undimmed.
            setDimAmount(0f)
            setWindowAnimations(R.style.dialogWindowAnim)
        }
    }

    override fun onStart() {
        super.onStart()
        mPresenter.rootView = this
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering here and registering again in onStart means date and refresh events only
     * arrive while the dialog is started.
     */
    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initView() {
        recommended_sf_service_view.setSfIconVisible(View.GONE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mPresenter.rootView = this
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The insurance view's callbacks read the presenter's current insurance data when they fire,
     * not when they are attached, so they always act on the latest selection.
     */
    private fun initClickListener() {
        setOnDismissListener { LogUtils.d("-------------setOnDismissListener") }
        recommeded_service_confirm_btn.setOnClickListener { recommendedServiceConfirmClick() }

        recommended_insurance_info_view.apply {
            setOnEffectiveDateClickListener(object : RecommendInsuranceInfoView.OnEffectiveDateClickListener {
                override fun effectiveDateClick() {
                    mPresenter.showEffectiveDateSelector(mUserOrder, mProductInsurance, mPresenter.getInsuranceData().effectiveDateReqStr)
                }
            })
            setOnGuaranteedDaysClickListener(object : RecommendInsuranceInfoView.OnGuaranteedDaysClickListener {
                override fun guaranteedDaysClick() {
                    mPresenter.showGuaranteedDaysOptions(mPresenter.getInsuranceData().selectedRecProductInsurance)
                }

                override fun guaranteedDaysInputClick() {
                    mPresenter.showGuaranteedDaysInputDialog(mPresenter.getInsuranceData().selectedRecProductInsurance)
                }
            })
            setOnInsuranceNameClickListener(object : RecommendInsuranceInfoView.OnInsuranceNameClickListener {
                override fun insuranceNameClick() {
                    // Clicking the insurance name is ignored until setUserOrder has supplied an
                    // order.
                    if (mUserOrder != null) {
                        mPresenter.openFillInInsuranceInfo(mUserOrder!!)
                    }
                }
            })
        }
    }

    /**
     * The presenter supplies the options; the wheel preselects the presenter's guaranteedFeeDesc
     * key when one exists. A picked FeeDesc is passed on only if both the order and the insurance
     * are set.
     */
    override fun showGuaranteedDaysSelectDialog(feeDescArrayList: ArrayList<FeeDesc>, currentSelectGuaranteedDays: String) {
        mGuaranteedDaysSelectDialog.setGuaranteedData(feeDescArrayList)
        if (mPresenter.getInsuranceData().guaranteedFeeDesc != null)
            mGuaranteedDaysSelectDialog.setCurrentGuaranteedDay(mPresenter.getInsuranceData().guaranteedFeeDesc!!.key)
        mGuaranteedDaysSelectDialog.setWeelSelectCallback(object : GuaranteedDaysSelectDialog.WeelSelectCallback {
            override fun weelSelect(feeDesc: FeeDesc) {
                if (mUserOrder != null && mProductInsurance != null) {
                    mPresenter.selectGuaranteedFeeDesc(mUserOrder!!, mProductInsurance!!, feeDesc)
                }
            }
        })
        mGuaranteedDaysSelectDialog.show()
    }

    override fun showGuaranteedDaysInputSelectDialog(feeDesc: FeeDesc, days: Int) {

        val selectedRecProductInsurance = mPresenter.getInsuranceData().selectedRecProductInsurance

        // The range is set only when both a guaranteed fee description and a selected recommended
        // product exist, and it is capped by that product's maxProtectDays; otherwise the picker
        // keeps any range it was given earlier.
        if (mPresenter.getInsuranceData().guaranteedFeeDesc != null && selectedRecProductInsurance != null) {
            mGuaranteedDaysInputSelectDialog.setGuaranteedData(mPresenter.getInsuranceData().guaranteedFeeDesc, selectedRecProductInsurance.maxProtectDays)
        }
        mGuaranteedDaysInputSelectDialog.setCurrentGuaranteedDaysInput(mPresenter.getInsuranceData().guaranteedInputDays)
        mGuaranteedDaysInputSelectDialog.setWeelSelectCallback(object : GuaranteedDaysInputSelectDialog.WeelSelectCallback {
            override fun weelSelect(days: Int) {
                if (mUserOrder != null && mProductInsurance != null) {
                    mPresenter.selectGuaranteedDays(mUserOrder!!, mProductInsurance!!, days)
                }
            }
        })
        mGuaranteedDaysInputSelectDialog.show()
    }

    /**
     * The presenter is initialised before the views, because binding the insurance view reads
     * getInsuranceData(). A null product gives a null insurance, so the insurance panel is hidden
     * unless the order already has orderInsurance.
     */
    fun setUserOrder(userOrder: UserOrder, product: VisaProduct?) {
        this.mUserOrder = userOrder
        this.mProductInsurance = product?.productInsurance
        mPresenter.initCurrentInsuranceData(mUserOrder, mProductInsurance)
        initSfServiceView()
        initInsuranceView()
    }

    /**
     * Only the binding is refreshed here; the panel's visibility was decided in setUserOrder and
     * is not recomputed.
     */
    override fun refreshProductInsurance(productInsurance: ProductInsurance) {
        mProductInsurance = productInsurance
        refreshInsuranceInfoView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeEffectiveDateSelectEvent(event: SingleDateSelectEvent) {
        // Only date events with requestCode 167 are handled. The date is built as year-month-day
        // joined by dashes, with month and day passed through StringUtils.formatTwoDigits.
        if (event.requestCode == 167) {
            if (mUserOrder != null && mProductInsurance != null) {
                val effectiveDateReqStr = event.year.toString() + "-" + StringUtils.formatTwoDigits(event.getMonth()) + "-" + StringUtils.formatTwoDigits(event.day)
                mPresenter.selectEffectiveDate(mUserOrder!!, mProductInsurance!!, effectiveDateReqStr)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOrderInsuranceSubmitSuccessEvent(event: FillInsuranceInfoRefreshEvent) {
        // The order is passed even when it is null; the presenter decides what to do with the
        // event.
        mPresenter.onFillInsuranceInfoRefresh(mUserOrder, event)
    }

    private fun initInsuranceView() {
        if (judgeInsuranceViewVisible()) {
            recommended_insurance_info_view.visibility = View.VISIBLE
            refreshInsuranceInfoView()
        } else {
            recommended_insurance_info_view.visibility = View.GONE
        }
    }

    override fun showEffectiveDateError() {
        recommended_insurance_info_view.showEffectiveDateError()
    }

    override fun showGuaranteedError() {
        recommended_insurance_info_view.showGuaranteedDaysHighlight()
    }

    private fun refreshInsuranceInfoView() {
        if (mUserOrder != null && mProductInsurance != null) {
            recommended_insurance_info_view.bindData(mUserOrder!!, mProductInsurance!!, mPresenter.getInsuranceData())
        }
    }

    /**
     * The panel is shown when the order already carries orderInsurance, or when the product
     * insurance has an insuranceType above 0 and a non-empty recommendInsuranceList. For example,
     * insuranceType 0 with a full list and no orderInsurance keeps it hidden.
     */
    private fun judgeInsuranceViewVisible(): Boolean {
        if (mUserOrder?.orderInsurance != null) {
            return true
        }
        if (mProductInsurance != null && mProductInsurance!!.insuranceType > 0 && mProductInsurance!!.recommendInsuranceList != null && !mProductInsurance!!.recommendInsuranceList!!.isEmpty()) {
            return true
        }
        return false
    }

    private fun initSfServiceView() {
        if (judgeSfServiceViewVisible()) {
            showSfServiceView()
        }
    }

    private fun showSfServiceView() {
        recommended_sf_service_view.bindOrder(mUserOrder)
        serSfServiceViewClick()
    }

    /**
     * Only views that are currently visible are rebound, so a view hidden in setUserOrder stays
     * hidden after a refresh.
     */
    override fun refreshView() {
        if (recommended_sf_service_view.visibility == View.VISIBLE) {
            recommended_sf_service_view.bindOrder(mUserOrder)
        }
        if (recommended_insurance_info_view.visibility == View.VISIBLE && mUserOrder != null && mProductInsurance != null) {
            recommended_insurance_info_view.bindData(mUserOrder!!, mProductInsurance!!, mPresenter.getInsuranceData())
        }
    }

    private fun serSfServiceViewClick() {
        recommended_sf_service_view.setSfServicePayClick(sfOrderPayClick)
    }


    /**
     * The checkbox writes needPickup (1 or 0) straight into the shared order object, and the
     * confirm flow later sends that same object to the presenter.
     */
    private val sfOrderPayClick = object : SFServiceItemView.SfOrderPayClick {
        override fun sfServiceItemClick(selectSfServiceCheckBox: AppCompatCheckBox, checked: Boolean) {
            if (mUserOrder != null) {
                mUserOrder!!.needPickup = if (checked) 1 else 0
                when (mUserOrder!!.needPickup) {
                    1 -> {
                        // When the box is ticked, the row expands if the order already has a
                        // pending pickup; otherwise the pickup screen is opened to create one.
                        if (mUserOrder!!.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime != null) {
                            recommended_sf_service_view.expand()
                        } else {
                            SFOrderPickUpAct.launchPickup(this@RecommendedServiceDialog.context, mUserOrder, false)
                        }
                    }
                    else -> recommended_sf_service_view.setViewToTip(300)
                }
            }
        }

        // With no pending pickup, this opens the same creation screen; otherwise the presenter
        // opens the existing pickup.
        override fun sfServiceInfoClick() {
            if (mUserOrder != null) {
                if (mUserOrder!!.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime == null)
                    SFOrderPickUpAct.launchPickup(this@RecommendedServiceDialog.context, mUserOrder, false)
                else {
                    mPresenter.openSfOrderPickUp(this@RecommendedServiceDialog.context, mUserOrder!!)
                }
            }
        }
    }

    /**
     * Besides returning the result, this sets the row's visibility. The row is visible once any
     * applicant has selected material; a null order or applicant list hides it.
     */
    private fun judgeSfServiceViewVisible(): Boolean {
        if (mUserOrder != null && mUserOrder!!.applicantList != null) {
            for (applicant in mUserOrder!!.applicantList!!) {
                if (ApplicantUtils.hasSelectedMaterial(applicant)) {
                    recommended_sf_service_view.visibility = View.VISIBLE
                    return true
                }
            }
        }
        recommended_sf_service_view.visibility = View.GONE
        return false
    }

    /**
     * Without an order or insurance, or when needInsurance is not 1, the listener is notified and
     * the dialog closes. When validation fails, nothing further happens and the dialog stays open.
     * With insuranceType 2 the user must first confirm the day count. When an update is needed,
     * the presenter receives the listener and this method does not dismiss.
     */
    private fun recommendedServiceConfirmClick() {
        if (mUserOrder != null && mProductInsurance != null) {
            when (mUserOrder!!.needInsurance == 1) {
                true -> {
                    if (mPresenter.validateInsuranceSelection(mProductInsurance, mUserOrder))
                        when (mProductInsurance!!.insuranceType == 2) {
                            true -> showConfirmInsuranceDaysDialog()
                            false -> when (mPresenter.needsInsuranceUpdate(mProductInsurance, mUserOrder)) {
                                true -> {
                                    mPresenter.confirmRecommendedService(mProductInsurance, mUserOrder, mRecommendServiceDialogConfirmListener)
                                }
                                false -> {
                                    mRecommendServiceDialogConfirmListener?.confirm(this)
                                    dismiss()
                                }
                            }
                        }
                }
                false -> {
                    mRecommendServiceDialogConfirmListener?.confirm(this)
                    dismiss()
                }
            }
        } else {
            mRecommendServiceDialogConfirmListener?.confirm(this)
            dismiss()
        }
    }

    /**
     * The prompt shows the presenter's current guaranteedInputDays. Confirming repeats the update
     * check from the confirm flow, and cancelling reopens the guaranteed-days options so the user
     * can change the count.
     */
    private fun showConfirmInsuranceDaysDialog() {
        PdvDialog.PdvDialogBuilder(context).apply {
            title(R.string.tip)
            content("大使馆要求保险保障天数必须覆盖旅程，请确认您的旅程不超过${mPresenter.getInsuranceData().guaranteedInputDays}天？")
            confirmClickListener("确认无误", object : PdvDialog.OnPdvDialogClickListener {
                override fun click(dialog: PdvDialog?) {
                    when (mPresenter.needsInsuranceUpdate(mProductInsurance, mUserOrder)) {
                        true -> {
                            mPresenter.confirmRecommendedService(mProductInsurance, mUserOrder, mRecommendServiceDialogConfirmListener)
                        }
                        false -> {
                            mRecommendServiceDialogConfirmListener?.confirm(this@RecommendedServiceDialog)
                            this@RecommendedServiceDialog.dismiss()
                        }
                    }
                }
            })
            cancelClickListener("修改一下", object : PdvDialog.OnPdvDialogClickListener {
                override fun click(dialog: PdvDialog?) {
                    mPresenter.showGuaranteedDaysOptions(mPresenter.getInsuranceData().selectedRecProductInsurance)
                }
            })
            show()
        }
    }

    /**
     * The listener is optional; if none is set, the confirm paths simply dismiss the dialog.
     */
    fun setRecommendServiceDialogConfirmListener(l: RecommendServiceDialogConfirmListener) {
        mRecommendServiceDialogConfirmListener = l
    }

    /**
     * The listener receives the dialog itself, so it can read its state before or after the
     * dismissal that follows.
     */
    interface RecommendServiceDialogConfirmListener {
        fun confirm(dialog: RecommendedServiceDialog)
    }

    companion object {
        private val TAG = RecommendedServiceDialog::class.java.simpleName
    }
}
