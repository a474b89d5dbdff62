/*
 * Shows one row per applicant inside an inflated NestFullListView, giving the applicant's name
 * and, when the applicant has insurance, the policy number. showInsuranceOrders stores the order,
 * feeds the list to one adapter that is kept across calls, and refreshes the container. Each row's
 * holder builds an ItemView, and tapping a row opens the insurance PDF screen using the stored
 * order. Because the container is assigned only outside editor preview, showInsuranceOrders needs
 * a normal runtime instance.
 */
package com.caltarel.ui.view.insurance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseHolder
import com.caltarel.bean.result.insurance.ApplicantInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.Model
import com.caltarel.ui.activity.document.GeneralPdfAct
import com.caltarel.ui.view.ItemView
import com.caltarel.ui.view.nestFullListView.NestFullListView
import com.caltarel.ui.view.nestFullListView.NestFullListViewAdapter

/**
 *@describe 售后页面保险单列表
 */

class AfterSaleInsuranceOrderList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Assigned only in init when not in edit mode, so it is uninitialized in layout preview.
     */
    private lateinit var mInsuranceOrderListContainer: NestFullListView
    private var insuranceApplicantAdapter: InsuranceApplicantAdapter? = null
    /**
     * Shared by all rows and read when a row is tapped, not when it is bound, so a later call with
     * another order changes what earlier rows open.
     */
    private var userOrder: UserOrder? = null

    init {
        // Layout preview skips the inflation and the container lookup.
        if (!isInEditMode) {
            View.inflate(context, R.layout.view_after_sale_insurance_order_list, this)
            mInsuranceOrderListContainer = findViewById<View>(R.id.insurance_order_list_container) as NestFullListView
        }
    }

    /**
     * 初始化保险单信息
     */
    fun showInsuranceOrders(userOrder: UserOrder, applicantListInNoEffectiveAndInForce: ArrayList<Applicant>) {
        this.userOrder = userOrder
        // The adapter is built only on the first call; later calls hand it the new applicant list.
        if (insuranceApplicantAdapter == null) {
            insuranceApplicantAdapter = InsuranceApplicantAdapter(applicantListInNoEffectiveAndInForce)
        } else {
            insuranceApplicantAdapter!!.setData(applicantListInNoEffectiveAndInForce)
        }
        // Only the first call attaches the adapter, since later calls reuse the same instance.
        if (mInsuranceOrderListContainer.adapter == null) {
            mInsuranceOrderListContainer.adapter = insuranceApplicantAdapter
        }
        // Runs on every call so the rows follow the list just given, whether the adapter is new or
        // reused.
        mInsuranceOrderListContainer.refreshViews()
    }

    inner class InsuranceApplicantAdapter(list: List<Applicant>) :
        NestFullListViewAdapter<Applicant>(list) {
        override fun getHolder(position: Int): BaseHolder<Applicant> {
            // Each position gets a new holder built with the outer view's context.
            return InsuranceOrderListHolder(this@AfterSaleInsuranceOrderList.context)
        }

    }

    private inner class InsuranceOrderListHolder(context: Context) : BaseHolder<Applicant>(context) {

        override fun initHolderView(): View {
            return createItemView()
        }

        override fun refreshHolderView(data: Applicant?) {
            // A null applicant in the list throws a NullPointerException here.
            bindApplicant(data!!)
        }

        fun createItemView(): ItemView {
            return ItemView(context)
        }

        fun bindApplicant(applicant: Applicant) {
            // The cast relies on initHolderView having returned an ItemView.
            val itemView = mHolderView as ItemView
            itemView.setAdditionPaddingLeft(SizeUtils.dp2px(20F))
            itemView.setAddtionLines(1)
            itemView.setTextContent(applicant.applicantName)
            itemView.setTextAdditionTextColor(R.color.app_third_text_light_gray_color)
            val applicantInsurance: ApplicantInsurance? = applicant.applicantInsurance
            // Applicants without insurance show only their name.
            if (applicantInsurance != null) {
                itemView.setTextAddition(applicantInsurance.policyNum)
            }
            // Each bind sets a new listener that captures this row's applicant.
            itemView.setOnClickListener {
                if (userOrder != null) {
                    val finalUserOrder: UserOrder = userOrder as UserOrder
                    val applicantInsurance2: ApplicantInsurance? = applicant.applicantInsurance
                    // The PDF opens only when the applicant has insurance and TextUtil.isEmpty rejects
                    // its insuranceOrderPdf.
                    if (applicantInsurance2 != null && !TextUtil.isEmpty(applicantInsurance2.insuranceOrderPdf)) {
                        // The title is the applicant's name followed by the 保险单 suffix. The job
                        // status name is looked up through the Model singleton by the applicant's
                        // identity id.
                        GeneralPdfAct.startInsurance(
                            mContext, finalUserOrder.visaProductName,
                            Model.getInstance().getJobStatusName(applicant.getApplicantIdentityId()),
                            applicant.applicantName + "保险单", applicantInsurance2.insuranceOrderPdf
                        )
                    }
                }
            }
        }
    }

}
