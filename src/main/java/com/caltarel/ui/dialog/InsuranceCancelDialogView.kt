/*
 * Shows the applicants of a UserOrder whose insurance status equals 1 as a two-column grid of
 * checkboxes, and reports the user's choice through IInsuranceCancelCallback. Which applicants are
 * picked is stored on each Applicant's isSelectForInsuranceCancel flag. The checkboxes write that
 * flag, the confirm button reads it and the cancel button clears it, so all three work on the same
 * objects held by the order. Call setData before the buttons are tapped, and set the callback with
 * setChangeInterviewDateDialogCallback, because confirm does nothing without one.
 */
package com.caltarel.ui.dialog

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder
import com.caltarel.base.recyclerview.BaseRecyclerViewAdapter
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.ui.view.MarkedWordsView
import com.caltarel.utils.ResourceUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class InsuranceCancelDialogView : LinearLayout {
    private lateinit var mInsuranceCancelDialogTipTextView: MarkedWordsView
    private lateinit var mInsuranceCancelCancelBtn: AppCompatButton
    private lateinit var mInsuranceCancelConfirmBtn: AppCompatButton
    private lateinit var mInsuranceCancelListRecyclerView: RecyclerView

    /**
     * Stays null until the first setData call that yields a list; later calls reuse this adapter
     * instead of building a new one.
     */
    private var mInsuranceCancelApplicantAdapter: InsuranceCancelApplicantAdapter? = null

    /**
     * 变更回调
     */
    private var mInsuranceCancelDialogCallback: IInsuranceCancelCallback? = null

    interface IInsuranceCancelCallback {
        /**
         * 确定选择申请人回调
         */
        fun selectApplicantOkCallback(view: InsuranceCancelDialogView, list: List<Applicant>?)

        /**
         * 取消变更
         */
        fun cancelCallback()
    }

    /**
     * 用户订单
     */
    private var mUserOrder: UserOrder? = null

    /**
     * Kept so the confirm handler can show a toast, which only happens when this context is a
     * BaseActivity.
     */
    private var mContext: Context? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context)
    }

    /**
     * The layout must be inflated and every lateinit view assigned before initClickListener and
     * initShow run, since both touch those fields.
     */
    private fun init(context: Context) {
        mContext = context
        View.inflate(context, R.layout.dialog_select_item_for_change, this)
        mInsuranceCancelDialogTipTextView = findViewById(R.id.select_item_for_change_dialog_tip_textview)
        mInsuranceCancelListRecyclerView = findViewById(R.id.select_item_for_change_list_recyclerview)
        mInsuranceCancelConfirmBtn = findViewById(R.id.select_item_for_change_comfrim_btn)
        mInsuranceCancelCancelBtn = findViewById(R.id.select_item_for_change_cancel_btn)

        initClickListener()
        initShow()
    }

    private fun initClickListener() {
        // In both listeners the button's action runs first and the analytics tracking call second.
        mInsuranceCancelConfirmBtn.setOnClickListener {
            insuranceCancelConfirmBtnClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mInsuranceCancelCancelBtn.setOnClickListener {
            insuranceCancelCancelBtnClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 界面展示初始化
     */
    private fun initShow() {
        mInsuranceCancelConfirmBtn.text = ResourceUtils.getString2(R.string.confirm_surrendering_insurance)
        mInsuranceCancelCancelBtn.text = ResourceUtils.getString2(R.string.think_again)
        mInsuranceCancelDialogTipTextView.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg))
        mInsuranceCancelDialogTipTextView.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color))
        mInsuranceCancelDialogTipTextView.setMarkedWordsLineSpacing(SizeUtils.dp2px(5f), 1f)
        mInsuranceCancelDialogTipTextView.setDivideLineVisible(false)
        mInsuranceCancelDialogTipTextView.setMarkedWordsText(R.string.insurance_cancel_dialog_tip)

    }

    fun setData(userOrder: UserOrder) {
        mUserOrder = userOrder
        refreshApplicantShow()
    }

    private fun refreshApplicantShow() {
        // On the first call all matching applicants are preselected, so the grid opens fully
        // checked; on later calls the existing adapter just gets the new list, and the flags keep
        // whatever value they already had.
        mInsuranceCancelApplicantAdapter?.apply { setDataAndRefresh(getApplicantListInNoEffective(mUserOrder)) } ?: let {
            val list = getApplicantListInNoEffective(mUserOrder)
            list?.let {
                for (applicant in list) {
                    applicant.isSelectForInsuranceCancel = (true)
                }
                // For example, an order with three applicants whose statuses are 1, 0 and 1 gives
                // two grid items, both checked.
                mInsuranceCancelApplicantAdapter = InsuranceCancelApplicantAdapter(context, list)
                mInsuranceCancelListRecyclerView.layoutManager = GridLayoutManager(context, 2)
                mInsuranceCancelListRecyclerView.adapter = mInsuranceCancelApplicantAdapter
            }
        }
    }

    /**
     * Returns null only for a null order. A null applicantList gives an empty list, and an
     * applicant with no applicantInsurance is left out because null never equals 1.
     */
    private fun getApplicantListInNoEffective(order: UserOrder?): MutableList<Applicant>? {
        order ?: return null
        return mutableListOf<Applicant>().also {
            mUserOrder!!.applicantList?.forEach { p ->
                val isInsuranceMode = p.applicantInsurance?.applicantInsuranceStatus == 1
                if (isInsuranceMode) {
                    it.add(p)
                }
            }
        }
    }

    /**
     * Resets the flag on every applicant of the order, including those not shown in the grid;
     * needs setData to have run first, or the !! throws.
     */
    private fun clearSelect() {
        mUserOrder!!.apply {
            applicantList?.forEach {
                it.isSelectForInsuranceCancel = (false)
            }
        }
    }

    /**
     * When at least one flag is set, the callback receives the order's whole applicantList, not
     * only the checked ones, so the receiver has to read isSelectForInsuranceCancel itself.
     */
    private fun insuranceCancelConfirmBtnClick() {
        if (mInsuranceCancelDialogCallback != null) {
            val list = mutableListOf<Applicant>()
            mUserOrder?.applicantList?.apply {
                list.addAll(filter { it.isSelectForInsuranceCancel })
            }
            if (list.isNotEmpty()) {
                mInsuranceCancelDialogCallback!!.selectApplicantOkCallback(this, mUserOrder!!.applicantList)
            } else {
                val context = mContext
                if (context is BaseActivity) {
                    context.showErrorToast("请选择需要退保的申请人")
                }
            }
        }
    }

    /**
     * Flags are cleared before cancelCallback runs, so the receiver already sees no applicant
     * selected.
     */
    private fun insuranceCancelCancelBtnClick() {
        clearSelect()
        mInsuranceCancelDialogCallback?.cancelCallback()
    }

    fun setChangeInterviewDateDialogCallback(callback: IInsuranceCancelCallback) {
        mInsuranceCancelDialogCallback = callback
    }

    private class InsuranceCancelApplicantAdapter(context: Context, applicants: MutableList<Applicant>) : BaseRecyclerViewAdapter<Applicant>(context, applicants) {
        override fun getRecyclerViewHolderBuilder(): InsuranceCancelApplicantHolder = InsuranceCancelApplicantHolder(
                mContext)

        inner class InsuranceCancelApplicantHolder(context: Context) : BaseRecycleHolderBuilder<Applicant>(context) {

            lateinit var mApplicantItemCheckBox: CheckBox

            override fun initHolderView(): View {
                val view = View.inflate(mContext, R.layout.holder_dialog_change_interview_date_applicant_item, null)
                mApplicantItemCheckBox = view.findViewById(R.id.applicant_item_checkbox)
                return view
            }

            override fun refreshHolderView(applicant: Applicant) {
                // The old listener is removed before isChecked is set, so a recycled row does not
                // write the new check state into the applicant it showed before.
                mApplicantItemCheckBox.setOnCheckedChangeListener(null)
                mApplicantItemCheckBox.text = applicant.applicantName
                mApplicantItemCheckBox.isChecked = mData.isSelectForInsuranceCancel
                mApplicantItemCheckBox.setOnCheckedChangeListener { it, isChecked ->
                    mData.isSelectForInsuranceCancel = isChecked
                    notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }

}
