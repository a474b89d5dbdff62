/*
 * Shows the insurance form for an order, reads a serialized FillInInsuranceActParam from the
 * intent and passes every user action to FillInInsurancePresenter, which answers through the
 * IFillInInsuranceContract.View methods here. The "viewType" extra picks the mode: 0 is editable,
 * 1 is read-only and 2 is for paying, and several click handlers and layouts branch on it. mParam
 * is the shared state, and the lazy presenter and adapter read it when first used, so initData
 * must assign it before anything touches them. Date picks and payment results come in as EventBus
 * events or PayHandler callbacks, and each is forwarded to the presenter.
 */
package com.caltarel.ui.activity.insurance

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.handler.PayHandler
import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BaseHolder
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.result.insurance.CurrentInsuranceData
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.bean.result.insurance.RecommendProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.contract.order.insurance.IFillInInsuranceContract
import com.caltarel.mvp.presenter.FillInInsurancePresenter
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.ui.dialog.insurance.GuaranteedDaysInputSelectDialog
import com.caltarel.ui.dialog.insurance.GuaranteedDaysSelectDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.insurance.InsuranceApplicantSelectInfoView
import com.caltarel.ui.view.insurance.InsuranceProductItemView
import com.caltarel.ui.view.nestFullListView.NestFullListView
import com.caltarel.ui.view.nestFullListView.NestFullListViewAdapter
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

/**
 *
 *
 * 1. 填写投保资料
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_fill_in_insurance_info)
open class FillInInsuranceInfoAct : BaseTranActivity(), IFillInInsuranceContract.View {
    /**
     * The base activity's titleBar comes from here; titleBarTran, initTitleBar and setDuration use
     * that same view.
     */
    override fun getTitleBar(): TitleBarView =
        findViewById(R.id.fill_in_insurance_info_title)

    /**
     * Assigned only in initData from the "param" extra; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mParam: FillInInsuranceActParam

    /**
     * Built on first use from the recommendInsuranceList of mParam, so it must not be touched
     * before initData has run.
     */
    private val mInsuranceProductListAdapter: InsuranceProductListAdapter by lazy {
        InsuranceProductListAdapter(mParam.mProductInsurance.recommendInsuranceList)
    }

    /**
     * Gets both this view and mParam when built; initData also sets rootView to this activity
     * before the first presenter call.
     */
    private val mPresenter: FillInInsurancePresenter by lazy {
        FillInInsurancePresenter(this, mParam)
    }

    /**
     * Payment success goes to the presenter; failure does nothing, so the form stays as it is and
     * the user can retry. The handler is exposed through the handler override below.
     */
    private val mHandler: Handler by lazy {
        PayHandler(1000001, object : PayHandler.PaySuccessCallback {
            override fun success() {
                mPresenter.onPaySuccess()
            }

            override fun failure() {

            }
        })
    }

    override val handler: Handler
        get() = mHandler

    /**
     * Created once on first use and reused for every show; the chosen FeeDesc goes to the
     * presenter, which decides how the form changes.
     */
    private val mGuaranteedDaysSelectDialog: GuaranteedDaysSelectDialog by lazy {
        val dialog = GuaranteedDaysSelectDialog(cnt)
        dialog.setTitleName("选择保障天数")
        dialog.setWeelSelectCallback(object : GuaranteedDaysSelectDialog.WeelSelectCallback {
            override fun weelSelect(feeDesc: FeeDesc) {
                mPresenter.changeFeeDesc(feeDesc)
            }
        })

        dialog
    }

    /**
     * Same pattern as the fee dialog, but it returns a typed day count, which the presenter
     * applies through changeGuaranteedDays.
     */
    private val mGuaranteedDaysInputSelectDialog: GuaranteedDaysInputSelectDialog by lazy {
        val dialog = GuaranteedDaysInputSelectDialog(cnt)
        dialog.setTitleName("选择保障天数")
        dialog.setWeelSelectCallback(object : GuaranteedDaysInputSelectDialog.WeelSelectCallback {
            override fun weelSelect(days: Int) {
                mPresenter.changeGuaranteedDays(days)
            }
        })

        dialog
    }

    /**
     * In read-only mode (viewType 1) both guaranteed-days clicks are ignored, but the
     * effective-date click still reaches the presenter.
     */
    private val mOnInsuranceApplicantSelectListener: InsuranceApplicantSelectInfoView.OnInsuranceApplicantSelectListener by lazy {
        object : InsuranceApplicantSelectInfoView.OnInsuranceApplicantSelectListener {
            override fun onGuaranteedDaysEditClick(view: InsuranceApplicantSelectInfoView) {
                if (getViewType() == 1) {
                    return
                }
                mPresenter.showGuaranteeDetail()
            }

            override fun onEffectiveDateClick(view: InsuranceApplicantSelectInfoView) {
                mPresenter.startEffectiveDateSelect()
            }

            override fun onGuaranteedDaysClick(view: InsuranceApplicantSelectInfoView) {
                if (getViewType() == 1) {
                    return
                }
                mPresenter.showFeeDescList()
            }
        }
    }

    /**
     * Returns the viewType extra (0, 1 or 2, as set by the start methods), not a number of
     * products or applicants.
     */
    override val insuranceCount: Int
        get() = getViewType()

    /**
     * When the extra is missing it falls back to 0, the editable mode.
     */
    fun getViewType(): Int {
        return intent.getIntExtra("viewType", 0)
    }

    /**
     * Serializable because it travels as the "param" intent extra; mCurrentInsuranceData starts as
     * null until something assigns it.
     */
    class FillInInsuranceActParam(var mUserOrder: UserOrder, var mProductInsurance: ProductInsurance) : Serializable {
        var mCurrentInsuranceData: CurrentInsuranceData? = null
    }

    /**
     * Registers during construction, before any views exist. The isRegistered check stops a second
     * register call, which EventBus rejects with an exception. onDestroy removes the registration.
     */
    init {
        setActionBarOtherColor(true)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @AfterViews
    protected fun initData() {
        mParam = intent.getSerializableExtra("param") as FillInInsuranceActParam
        mPresenter.rootView = this
        mPresenter.initSelection()
    }

    @AfterViews
    protected fun initTitleBar() {
        titleBar.setLeftVisible(true)
        titleBar.setDividerVisible(false)

        // Back navigation from the title bar is decided by the presenter, the same as the system
        // back key in onBackPressed.
        titleBar.setOnLeftButtonClickListener(View.OnClickListener { mPresenter.onBackClick() })
    }

    /**
     * In read-only mode the effective-date field is put in its error state as soon as the page
     * opens.
     */
    @AfterViews
    protected fun initViews() {
        initDeclareText()
        fillTipText()
        mPresenter.refreshButtons()

        if (getViewType() == 1) {
            findViewById<InsuranceApplicantSelectInfoView>(R.id.insurance_applicant_select_info_view).setEffectiveDateErrorState()
        }
    }


    /**
     * When the order flags insurance as required (value 1) and a fee option is selected, the user
     * must confirm the trip length first; otherwise payment starts at once.
     */
    @Click(R.id.confirm_btn)
    protected fun onConfirmClick() {
        if (mParam.mUserOrder.visaProductNeedInsurance == 1 &&
                mPresenter.getSelectedInsuranceData().guaranteedFeeDesc != null) {
            showNeedBuyInsuranceBySelfDialog()
        } else {
            mPresenter.onPayClick()
        }
    }

    /**
     * The message includes the current guaranteedInputDays. The confirm button pays and the other
     * button only closes the dialog. The builder's result is treated as nullable, so show is
     * skipped when no dialog comes back.
     */
    private fun showNeedBuyInsuranceBySelfDialog() {
        val insuranceTipDialog = AccountDialogUtils.getInstance()
                .createAccountDialogWithTitle(this, "提示",
                        "大使馆要求保险保障天数必须覆盖旅程，请确认您的旅程不超过${mPresenter.getCurrentInsuranceData().guaranteedInputDays}天？",
                        "确认无误", "再想想",
                        "#333333", "#333333",
                        View.OnClickListener { mPresenter.onPayClick() },
                        View.OnClickListener { },
                        true)
        insuranceTipDialog?.show()
    }

    /**
     * Insurance type 3 hides the declaration. Other types get the presenter-built text with
     * LinkMovementMethod, which makes any clickable spans in it respond to taps.
     */
    private fun initDeclareText() {
        if (mParam.mProductInsurance.insuranceType == 3) {
            findViewById<TextView>(R.id.insurance_decalre_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.insurance_decalre_tv).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.insurance_decalre_tv).text = mPresenter!!.buildDeclareText(cnt)
        }
    }


    private fun fillTipText() {
        findViewById<EditText>(R.id.insurance_tip_mwv).setText(mPresenter!!.getInsuranceTip())
    }

    /**
     * Redraws the product list, the applicant block and the confirm button from the presenter's
     * current insurance data, in that order.
     */
    override fun showInsuranceLoading() {
        updateProductList()
        bindApplicantSelectView()
        updateConfirmButton()
    }


    /**
     * Amounts are in cents. For example, a totalPayFee of 12345 is formatted from 123.45. Pay mode
     * (viewType 2) shows the detail container and the total label next to a wrap-width pay button.
     * Every other mode hides the details and puts the price inside a full-width confirm button.
     */
    private fun updateConfirmButton() {
        val order = mParam.mUserOrder
        if (getViewType() == 2) {
            findViewById<LinearLayout>(R.id.detail_click_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.confirm_btn).text = ResourceUtils.getString2(R.string.pay_now_text)
            findViewById<TextView>(R.id.total_pay_fee).text = ResourceUtils.getFormattedString(R.string.price_show,
                    FloatUtils.format(mPresenter.getCurrentInsuranceData().totalPayFee.toFloat() / 100f))
            val layoutParams = findViewById<TextView>(R.id.confirm_btn).layoutParams
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            findViewById<TextView>(R.id.confirm_btn).layoutParams = layoutParams
            findViewById<TextView>(R.id.confirm_btn).setBackgroundResource(R.drawable.go_to_pay_shape)
        } else {
            findViewById<TextView>(R.id.confirm_btn).text = ResourceUtils.getFormattedString(R.string.insurance_price_and_confirm,
                    FloatUtils.format(mPresenter.getCurrentInsuranceData().totalPayFee.toFloat() / 100f))
            findViewById<LinearLayout>(R.id.detail_click_container).visibility = View.GONE
            val layoutParams = findViewById<TextView>(R.id.confirm_btn).layoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            findViewById<TextView>(R.id.confirm_btn).layoutParams = layoutParams
            findViewById<TextView>(R.id.confirm_btn).setBackgroundResource(R.drawable.button_guide_click_shape)
        }
    }

    /**
     * The first call attaches the adapter and later calls only rebind the rows with refreshViews.
     * The count label reads "二选一" for 2 products, "三选一" for 3, and is blank for any other count.
     */
    private fun updateProductList() {
        findViewById<NestFullListView>(R.id.insurance_product_list).setDivideHeight(SizeUtils.dp2px(10f))
        if (findViewById<NestFullListView>(R.id.insurance_product_list).adapter == null) {
            findViewById<NestFullListView>(R.id.insurance_product_list).adapter = mInsuranceProductListAdapter
        } else {
            findViewById<NestFullListView>(R.id.insurance_product_list).refreshViews()
        }

        val productSize = mInsuranceProductListAdapter.count
        findViewById<TextView>(R.id.tv_insurance_product_num).text = if (productSize == 2) "二选一" else if (productSize == 3) "三选一" else ""
    }


    /**
     * Skips everything if the view is not in the layout. Otherwise it pushes applicants, dates and
     * the guaranteed-days values from the presenter's current data, then sets the status from the
     * product's insuranceType.
     */
    private fun bindApplicantSelectView() {
        val v: InsuranceApplicantSelectInfoView? = findViewById(R.id.insurance_applicant_select_info_view)
        if (v != null) {
            v.setInsuranceApplicantListName(mPresenter.getApplicantList())
            v.setEffectiveDate(mPresenter.getCurrentInsuranceData().effectiveDateReqStr)
            v.setInsuranceEndDate(mPresenter.getCurrentInsuranceData().endDate)
            v.setSelectedGuaranteedDaysFeeDesc(mPresenter.getCurrentInsuranceData().guaranteedFeeDesc)
            v.setGuaranteedDaysInput(mPresenter.getCurrentInsuranceData().guaranteedInputDays)

            // This runs on every showInsuranceLoading call; onDestroy clears the listeners this
            // adds.
            v.addApplicantSelectListener(mOnInsuranceApplicantSelectListener)

            val status = InsuranceApplicantSelectInfoView.InsuranceApplicantSelectInfoViewStatus.ForFillInInsuranceInfo
            v.setInsuranceStatus(status, mParam!!.mProductInsurance.insuranceType)
        }
    }

    /**
     * The dialog is pre-positioned on the key of the current FeeDesc only when one is selected;
     * otherwise it keeps its own default position.
     */
    override fun showGuaranteedDaysSelect(feeDescArrayList: ArrayList<FeeDesc>, currentSelectGuaranteedDays: String) {
        mGuaranteedDaysSelectDialog
                .setGuaranteedData(feeDescArrayList)
        if (mPresenter.getCurrentInsuranceData().guaranteedFeeDesc != null) {
            mGuaranteedDaysSelectDialog.setCurrentGuaranteedDay(mPresenter.getCurrentInsuranceData().guaranteedFeeDesc!!.key)
        }
        mGuaranteedDaysSelectDialog.show()
    }

    /**
     * The range is reset only when both a fee option and a recommended product are selected, with
     * the product's maxProtectDays as the upper bound. The current typed days are always
     * prefilled.
     */
    override fun showGuaranteedDaysInput(feeDesc: FeeDesc, howFarCanInsurance: Int) {
        val insuranceData = mPresenter.getCurrentInsuranceData()
        val selectedRecommentProductInsurance = insuranceData.selectedRecProductInsurance
        val selectedFeeDesc = insuranceData.guaranteedFeeDesc

        if (selectedFeeDesc != null && selectedRecommentProductInsurance != null)
            mGuaranteedDaysInputSelectDialog
                    .setGuaranteedData(selectedFeeDesc,
                            selectedRecommentProductInsurance.maxProtectDays)
        mGuaranteedDaysInputSelectDialog.setCurrentGuaranteedDaysInput(mPresenter!!.getCurrentInsuranceData().guaranteedInputDays)
        mGuaranteedDaysInputSelectDialog.show()
    }

    override fun hideLoading5() {
        val applicantSelectInfoView: InsuranceApplicantSelectInfoView = findViewById(R.id.insurance_applicant_select_info_view)
        applicantSelectInfoView?.clearSelectedGuaranteedDays()
    }

    /**
     * The argument is a View visibility constant applied to the bottom link container.
     */
    override fun setSelectedIndex(visibility: Int) {
        findViewById<LinearLayout>(R.id.insurance_btm_url_container).visibility = visibility

    }

    /**
     * Enables or disables the effective-date input in the applicant block.
     */
    override fun setSubmitEnabled(enable: Boolean) {
        findViewById<InsuranceApplicantSelectInfoView>(R.id.insurance_applicant_select_info_view).setEffectiveDateInputTvEnable(enable)
    }

    /**
     * Enables or disables the guaranteed-days input in the applicant block.
     */
    override fun setLoading(enable: Boolean) {
        findViewById<InsuranceApplicantSelectInfoView>(R.id.insurance_applicant_select_info_view).setGuaranteedDaysInputTvEnable(enable)
    }


    /**
     * Closes the activity after the given number of milliseconds; posting through the title bar
     * runs finish on the main thread.
     */
    override fun setDuration(duration: Long) {
        titleBar.postDelayed({
            finish()
        }, duration)
    }

    override fun showInsuranceError() {
        findViewById<InsuranceApplicantSelectInfoView>(R.id.insurance_applicant_select_info_view).resetGuaranteedDaysStyle()
    }

    override fun refreshInsurance() {
        val applicantSelectInfoView: InsuranceApplicantSelectInfoView = findViewById(R.id.insurance_applicant_select_info_view)
        applicantSelectInfoView.setEffectiveDateErrorState()
    }

    override fun titleBarTran(): View {
        return titleBar
    }

    /**
     * Same as setDuration but with any runnable, posted on the title bar view so it runs on the
     * main thread.
     */
    override fun runDelayed(runnable: Runnable, delayed: Long) {
        findViewById<TitleBarView>(R.id.fill_in_insurance_info_title).postDelayed(runnable, delayed)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeEffectiveDateSelectEvent(event: SingleDateSelectEvent) {
        when (event.requestCode) {
            // request code of the effective date picker
            167 -> {
                // Builds year-month-day with a dash between each part and pads month and day to
                // two digits, so month 3 and day 7 become "03" and "07".
                val date = event.year.toString() + "-" + StringUtils.formatTwoDigits(event.getMonth()) + "-" + StringUtils.formatTwoDigits(event.day)
                mPresenter.changeEffectiveDate(date)
            }
            else -> {
            }
        }
    }

    /**
     * Event code 98 is a second path to payment success, alongside the PayHandler callback; every
     * other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscibeWxInsurancePay(event: PayEvent<PayEvent.PayFunc>) {
        when (event.event) {
            98 ->
                mPresenter.onPaySuccess()
        }

    }

    /**
     * super is not called, so leaving the page depends entirely on the presenter.
     */
    override fun onBackPressed() {
        mPresenter.onBackClick()
    }


    /**
     * Unregisters from EventBus so no more events arrive. It clears the applicant view's
     * listeners, which reference this activity, and lets the presenter release its own resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        val applicantSelectInfoView: InsuranceApplicantSelectInfoView = findViewById(R.id.insurance_applicant_select_info_view)
        applicantSelectInfoView.clearApplicantSelectListeners()

        mPresenter.onDestroy()
    }

    /**
     * Inner class so that holders can reach mPresenter, mParam and getViewType of the activity.
     */
    private inner class InsuranceProductListAdapter(list: List<RecommendProductInsurance>?) : NestFullListViewAdapter<RecommendProductInsurance>(list) {
        override fun getHolder(position: Int): BaseHolder<RecommendProductInsurance> {
            return InsuranceProductHolder(cnt)
        }

        private inner class InsuranceProductHolder(context: Context) : BaseHolder<RecommendProductInsurance>(context) {

            /**
             * Ignored in read-only mode. Tapping the product that is already selected does
             * nothing; any other product is sent to the presenter as the new selection.
             */
            private var clickListener = View.OnClickListener { v ->
                if (getViewType() == 1) {
                    return@OnClickListener
                }

                if (!mData.select) {
                    mPresenter.changeSelectedProduct(mData)
                }
            }

            override fun refreshHolderView(dat: RecommendProductInsurance) {
                bindProductData(dat)
            }

            override fun initHolderView(): View {
                return InsuranceProductItemView(cnt)
            }

            /**
             * Each row receives the total fee split evenly among applicants, for example 30000
             * across 3 applicants gives 10000. An empty applicant list divides by 1, which avoids
             * division by zero. The last argument is true in every mode except read-only.
             */
            fun bindProductData(recommendProductInsurance: RecommendProductInsurance) {
                val itemView = mHolderView as InsuranceProductItemView


                val insuranceApplicantList: List<Applicant> = mPresenter.getApplicantList()
                itemView.setData(mParam!!.mProductInsurance.insuranceType,
                        mParam!!.mUserOrder,
                        insuranceApplicantList,
                        recommendProductInsurance,
                        mPresenter.getCurrentInsuranceData().totalPayFee / (if (insuranceApplicantList.isNotEmpty()) insuranceApplicantList.size else 1),
                        mPresenter.hasValidInsurance(),
                        getViewType() != 1)

                val checkBox = itemView.findViewById<CheckBox>(R.id.insurance_product_checkbox)

                // With only one product there is nothing to choose, so the checkbox is hidden and
                // clicks are removed; otherwise both are restored, because rebinding can reuse a
                // row.
                if (this@InsuranceProductListAdapter.count == 1) {
                    checkBox.visibility = View.GONE
                    itemView.setOnClickListener(null)
                } else {
                    checkBox.visibility = View.VISIBLE
                    itemView.setOnClickListener(clickListener)
                }
            }
        }
    }

    companion object {
        fun start(context: Context, param: FillInInsuranceActParam) {
            val intent = Intent(context, FillInInsuranceInfoAct_::class.java)
            intent.putExtra("viewType", 0)
            intent.putExtra("param", param as Serializable)
            context.startActivity(intent)
        }

        fun startReadOnly(context: Context, param: FillInInsuranceActParam) {
            val intent = Intent(context, FillInInsuranceInfoAct_::class.java)
            intent.putExtra("viewType", 1)
            intent.putExtra("param", param as Serializable)
            context.startActivity(intent)
        }

        fun startForPay(context: Context, param: FillInInsuranceActParam, from: Int) {
            val intent = Intent(context, FillInInsuranceInfoAct_::class.java)
            intent.putExtra("viewType", 2)
            intent.putExtra("from", from)
            intent.putExtra("param", param as Serializable)
            context.startActivity(intent)
        }
    }

}
