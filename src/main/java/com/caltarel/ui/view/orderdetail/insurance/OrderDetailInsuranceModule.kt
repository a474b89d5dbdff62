/*
 * Shows an order's insurance section (product, insured people, dates, status, insurer, extra
 * detail list and after-sale button) inside a RelativeLayout. setData stores the order and calls
 * bindOrder, which either fills every row or shows a reload row that forwards clicks to the
 * registered OnReloadListener. setInsuranceData merges separately loaded insurance into the stored
 * order and binds again. On first layout the detail list's height is recorded and the list hidden,
 * then the look-more click grows it back to that height. The rows shown depend on orderStatus 3,
 * insuranceType 1, 2 or 3, and each applicant's insurance status.
 */
package com.caltarel.ui.view.orderdetail.insurance

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.insurance.SingleLoadProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.ui.activity.insurance.InsuranceAfterSaleServiceAct
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.UserOrderUtils
import kotlinx.android.synthetic.main.module_insurance.view.*

class OrderDetailInsuranceModule : RelativeLayout {
    // Null until setData; the first-layout listener and the after-sale click read it and do
    // nothing while it is null.
    private var userOrder: UserOrder? = null
    private var reloadListener: OnReloadListener? = null

    // Height of insurance_info_list_2 measured once on first layout; 0 means nothing to expand, so
    // the look-more button is hidden and no animation runs.
    private var listHeight = 0
    // Built lazily on the first expand; each frame sets the list height to listHeight times the
    // animated fraction, e.g. listHeight 400 at fraction 0.5 gives 200 px, reaching the full
    // height at 1.
    private val mVA by lazy {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val lp = insurance_info_list_2.layoutParams as LayoutParams
            lp.height = (listHeight * value).toInt()
            insurance_info_list_2.layoutParams = lp
            if (value == 1f) {
                valueAnimator.cancel()
            }
        }
        valueAnimator
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // In the layout editor preview nothing is inflated or wired.
        if (!isInEditMode) {
            // Must run before the two setup calls, which reach the inflated child views.
            inflate(context, R.layout.module_insurance, this)
            setupClickListeners()
            setupLayoutListener()
        }
    }

    private fun setupClickListeners() {
        look_more_btn.setOnClickListener { expandInsuranceList() }
        after_sale_service_btn.setOnClickListener { openAfterSaleService() }
    }

    private fun setupLayoutListener() {
        // Records the list height, hides the list, then lets bindInsuranceStatusByType show it
        // again for cases where it is shown in full; removed after the first call so later layouts
        // don't hide it again.
        insurance_info_list_2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                listHeight = insurance_info_list_2.measuredHeight
                insurance_info_list_2.visibility = View.GONE
                if (listHeight == 0) {
                    look_more_btn.visibility = View.GONE
                }
                // If setData has not run yet, userOrder is null and this call does nothing.
                bindInsuranceStatusByType(userOrder)
                removeGlobalLayoutListener(
                    this,
                    insurance_info_list_2
                )
            }
        })
    }

    fun setData(userOrder: UserOrder) {
        this.userOrder = userOrder
        bindOrder(userOrder)
    }

    // Exactly 1 counts as loaded; any other value swaps the insurance block for the reload row.
    private fun bindOrder(userOrder: UserOrder) {
        if (userOrder.loadInsuranceSuccess == 1) {
            rl_insurance.visibility = View.VISIBLE
            ll_reload.visibility = View.GONE
            userOrder.orderInsurance?.let { orderInsurance ->
                insurance_product_name_item.setInfoContent(orderInsurance.recommendProductInsurance!!.insuranceName)
                bindPeople(userOrder)
                bindGuaranteedDays(userOrder)
                bindDates(userOrder, orderInsurance)
                bindOrderTime(userOrder, orderInsurance)
                bindInsuranceStatus(userOrder)
                bindAfterSaleButton(userOrder)
                // May show the whole list and hide look-more, so it runs before
                // updateLookMoreVisibility, which only adds the button while the list is hidden.
                bindInsuranceStatusByType(userOrder)
                bindSupportInfo(userOrder)
                updateLookMoreVisibility()
            }
        } else {
            rl_insurance.visibility = View.GONE
            ll_reload.visibility = View.VISIBLE
            // The listener is read at click time, so setOnReloadListener may be called before or
            // after this.
            tv_reload.setOnClickListener {
                reloadListener?.onReload()
            }
        }
    }

    /**
     * 设置独立保单详情信息
     */
    fun setInsuranceData(singleOrederInsurance: SingleLoadProductInsurance) {
        // Does nothing before setData. Each loaded item is matched to an applicant whose
        // orderApplicantId equals its id; applicants with no match keep their old insurance.
        // Throws if either applicant list is null.
        userOrder?.let { userOrder ->
            userOrder.orderInsurance = singleOrederInsurance.orderInsurance
            userOrder.loadInsuranceSuccess = 1
            val applicantInsuranceMap = singleOrederInsurance.applicantList!!
            applicantInsuranceMap.forEach { applicantInsurance ->
                val applicants = userOrder.applicantList!!
                applicants.forEach { applicant ->
                    if (applicant.orderApplicantId == applicantInsurance.id) {
                        applicant.applicantInsurance = applicantInsurance.applicantInsurance
                    }
                }
            }
            // loadInsuranceSuccess was just set to 1, so this rebind takes the loaded branch.
            bindOrder(userOrder)
        }
    }

    // Only ever turns the button on; hiding it is done by showInfoList, expandInsuranceList or a
    // zero list height.
    private fun updateLookMoreVisibility() {
        if (insurance_info_list_2.visibility != View.VISIBLE && (insurance_status_item.visibility == View.VISIBLE || insurance_order_time_item.visibility == View.VISIBLE)) {
            look_more_btn.visibility = View.VISIBLE
        }
    }

    private fun bindDates(userOrder: UserOrder, orderInsurance: OrderInsurance) {
        // Dates are hidden when every applicant's insurance counts as ended, except for
        // orderStatus 3; a null applicant list always shows them.
        val applicants = userOrder.applicantList
        if (applicants != null &&
            userOrder.orderStatus != 3 &&
            allInsuranceEnded(applicants)
        ) {
            insurance_start_date_item.visibility = View.GONE
            insurance_end_date_item.visibility = View.GONE
        } else {
            // A date is shown only if it is non-empty and converts from yyyy-MM-dd to the
            // year-month-day text form; an empty conversion result hides the row.
            if (TimeFormat.isEmptyDate(orderInsurance.startDate).not()) {
                val startDate = DateUtils.convertDateFormat(
                    orderInsurance.startDate,
                    "yyyy-MM-dd",
                    "yyyy年MM月dd日"
                )
                if (TextUtil.isEmpty(startDate).not()) {
                    insurance_start_date_item.visibility = View.VISIBLE
                    insurance_start_date_item.setInfoContent(startDate)
                } else {
                    insurance_start_date_item.visibility = View.GONE
                }
            } else {
                insurance_start_date_item.visibility = View.GONE
            }

            if (TimeFormat.isEmptyDate(orderInsurance.endDate).not()) {
                val endDate = DateUtils.convertDateFormat(
                    orderInsurance.endDate,
                    "yyyy-MM-dd",
                    "yyyy年MM月dd日"
                )
                if (TextUtil.isEmpty(endDate).not()) {
                    insurance_end_date_item.visibility = View.VISIBLE
                    insurance_end_date_item.setInfoContent(endDate)
                } else {
                    insurance_end_date_item.visibility = View.GONE
                }
            } else {
                insurance_end_date_item.visibility = View.GONE
            }
        }
    }

    private fun bindSupportInfo(userOrder: UserOrder) {
        // Leaves the container unchanged when there is no order insurance or no recommended
        // product.
        userOrder.orderInsurance?.let { orderInsurance ->
            orderInsurance.recommendProductInsurance?.let { recommendProductInsurance ->
                if (userOrder.orderInsurance!!.insuranceType == 3) {
                    insurance_support_info_container.visibility = View.GONE
                } else {
                    insurance_support_info_container.visibility = View.VISIBLE
                    insurance_support_tv.text = recommendProductInsurance.companyName
                }
            }
        }
    }

    // Shows the full list for orderStatus 3, when all applicants ended, for type 3, or for type 2
    // with no active applicant; otherwise (including type 1) the list's visibility is left as it
    // is.
    private fun bindInsuranceStatusByType(userOrder: UserOrder?) {
        if (userOrder != null) {
            if (userOrder.orderStatus == 3) {
                showInfoList()
            } else {
                val applicants = userOrder.applicantList
                if (applicants != null && allInsuranceEnded(applicants)) {
                    showInfoList()
                    return
                }
                userOrder.orderInsurance?.let { orderInsurance ->
                    when (orderInsurance.insuranceType) {
                        2 -> {
                            if (hasActiveApplicantInsurance(userOrder).not()) {
                                showInfoList()
                            }
                        }
                        3 -> showInfoList()
                    }
                }
            }
        }
    }

    // With the full list on screen the look-more button has nothing to expand.
    private fun showInfoList() {
        insurance_info_list_2.visibility = View.VISIBLE
        look_more_btn.visibility = View.GONE
    }

    // True only if the applicant list exists and some applicant's insurance status is in 1..5; a
    // null list or applicants without insurance give false.
    private fun hasActiveApplicantInsurance(userOrder: UserOrder): Boolean {
        return userOrder.applicantList?.let { applicants ->
            (0 until applicants.size)
                .map { applicants[it] }
                .mapNotNull { it.applicantInsurance }
                .any {
                    it.applicantInsuranceStatus in 1..5
                }
        } == true
    }

    private fun bindGuaranteedDays(userOrder: UserOrder) {
        val orderInsurance = userOrder.orderInsurance
        // Guaranteed days appear only for orderStatus 3 with insuranceType 2.
        if (orderInsurance != null && userOrder.orderStatus == 3 && orderInsurance.insuranceType == 2) {
            guaranteed_days_item.visibility = View.VISIBLE
            guaranteed_days_item.setInfoContent(ResourceUtils.getFormattedString(R.string.Str1_Tian, orderInsurance.protectDays))
        } else {
            guaranteed_days_item.visibility = View.GONE
        }
    }

    private fun bindAfterSaleButton(userOrder: UserOrder) {
        userOrder.also {
            if (userOrder.orderInsurance != null &&
                userOrder.orderStatus != 3
            ) {
                // Status 1 or 2 sets completeInsurance, 0 sets pendingInsuranceCompletion, others
                // are ignored. Type 1 needs a complete one and no pending one; type 2 needs just a
                // complete one. For statuses [1, 0], type 1 hides the button and type 2 shows it.
                var completeInsurance = false
                var pendingInsuranceCompletion = false
                userOrder.applicantList?.forEach {
                    it.applicantInsurance?.let {
                        when (it.applicantInsuranceStatus) {
                            1,
                            2 -> completeInsurance = true
                            0 -> pendingInsuranceCompletion = true
                            else -> {
                            }
                        }
                    }
                }

                val orderInsurance = userOrder.orderInsurance!!

                if (orderInsurance.insuranceType == 1) {
                    if (pendingInsuranceCompletion.not() && completeInsurance) {
                        after_sale_service_btn.visibility = View.VISIBLE
                        return
                    }
                } else if (orderInsurance.insuranceType == 2) {
                    if (completeInsurance) {
                        after_sale_service_btn.visibility = View.VISIBLE
                        return
                    }
                }
            }

            // Reached for orderStatus 3, missing insurance, type 3, or when the type's condition
            // fails.
            after_sale_service_btn.visibility = View.GONE
        }
    }

    private fun bindInsuranceStatus(userOrder: UserOrder) {
        userOrder.orderInsurance?.let { orderInsurance ->
            if (userOrder.orderStatus == 3) {
                insurance_status_item.visibility = View.VISIBLE
                // Clears a container set by an earlier bindApplicantStatusList so only the text
                // remains.
                insurance_status_item.setInfoContentView(null)
                insurance_status_item.setInfoContent("待支付")
                return
            }

            when (orderInsurance.insuranceType) {
                3 -> bindConfirmedStatus()
                2 -> bindPendingInsuranceStatus(userOrder)
                1 -> bindApplicantStatusList(userOrder)
            }
        }
    }

    // Type 2 with no active applicant shows fixed text; otherwise each applicant gets its own row.
    private fun bindPendingInsuranceStatus(userOrder: UserOrder) {
        if (hasActiveApplicantInsurance(userOrder).not()) {
            insurance_status_item.visibility = View.VISIBLE
            insurance_status_item.setInfoContentView(null)
            insurance_status_item.setInfoContent("待投保")
        } else {
            bindApplicantStatusList(userOrder)
        }
    }

    private fun bindConfirmedStatus() {
        insurance_status_item.visibility = View.VISIBLE
        insurance_status_item.setInfoContentView(null)
        insurance_status_item.setInfoContent("已确认")
    }

    private fun bindApplicantStatusList(userOrder: UserOrder) {
        // A null list hides the status row; an empty list shows it with an empty container.
        val applicants = applicantsForDisplay(userOrder)
        if (applicants == null) {
            insurance_status_item.visibility = View.GONE
            return
        }

        insurance_status_item.visibility = View.VISIBLE
        // Text is cleared because the per-applicant container replaces it.
        insurance_status_item.setInfoContent("")
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // Each row shows name, policy number and status description; the last two are empty when
        // the applicant has no insurance.
        for ((index, applicant) in applicants.withIndex()) {
            val view = View.inflate(context, R.layout.item_info_add_view, null)
            val showItem = view.findViewById<TextView>(R.id.first_info)
            showItem.text = applicant.applicantName
            val secondInfo = view.findViewById<TextView>(R.id.second_info)
            secondInfo.text = applicant.applicantInsurance?.policyNum
            val thirdInfo = view.findViewById<TextView>(R.id.third_info)
            thirdInfo.text = applicant.applicantInsurance?.applicantInsuranceStatusDes
            // Puts 7 dp of space below every row but the last.
            if (index != applicants.size - 1) {
                view.setPadding(
                    0, 0, 0, SizeUtils.dp2px(7F)
                )
            }
            container.addView(view)
        }
        insurance_status_item.setInfoContentView(container)
    }

    private fun allInsuranceEnded(applicants: List<Applicant>): Boolean {
        // An empty list returns true, so an order with no applicants counts as all ended. An
        // applicant without insurance, or with status 3, 4 or 5, counts as ended.
        return applicants.all {
            val insurance = it.applicantInsurance
            insurance == null ||
                insurance.applicantInsuranceStatus == 3 ||
                insurance.applicantInsuranceStatus == 4 ||
                it.applicantInsurance!!.applicantInsuranceStatus == 5
        }
    }

    private fun bindOrderTime(userOrder: UserOrder, orderInsurance: OrderInsurance) {
        // Order time is shown only when insureTime is non-empty and at least one applicant has not
        // ended, or the applicant list is null.
        if (TimeFormat.isEmptyDate(orderInsurance.insureTime).not()) {
            val applicants = userOrder.applicantList
            if (applicants != null && allInsuranceEnded(applicants)) {
                insurance_order_time_item.visibility = View.GONE
            } else {
                insurance_order_time_item.visibility = View.VISIBLE
                insurance_order_time_item.setInfoContent(orderInsurance.insureTime)
            }
        } else {
            insurance_order_time_item.visibility = View.GONE
        }
    }

    private fun bindPeople(userOrder: UserOrder) {
        insurance_people_item.setInfoContent(peopleText(userOrder))
    }

    // Names are joined with "、" and the trailing separator removed, e.g. ["A", "B"] gives "A、B";
    // null or empty lists give "".
    private fun peopleText(userOrder: UserOrder): String {
        val applicants = applicantsForDisplay(userOrder)
        applicants?.let {
            val peopleNames = StringBuilder()
            it.map { peopleNames.append(it.applicantName).append("、") }
            return if (TextUtil.isEmpty(peopleNames)) "" else peopleNames.substring(0, peopleNames.length - 1)
        }
        return ""
    }

    /**
     * 获取待显示保单的申请人
     */
    private fun applicantsForDisplay(userOrder: UserOrder): List<Applicant>? {
        // orderStatus 3 and insuranceType 3 use the full applicant list; other cases use what
        // UserOrderUtils.getInsuranceApplicants returns.
        return when {
            userOrder.orderStatus == 3 -> userOrder.applicantList
            userOrder.orderInsurance?.insuranceType == 3 -> userOrder.applicantList
            else -> UserOrderUtils.getInsuranceApplicants(userOrder)
        }
    }

    // Shows the list and hides the button before the height check, so a zero-height list still
    // becomes visible without animating.
    private fun expandInsuranceList() {
        insurance_info_list_2.visibility = View.VISIBLE
        insurance_info_list_2.measuredHeight
        look_more_btn.visibility = View.GONE

        if (listHeight == 0) return

        // A second click during the 300 ms animation does not restart it.
        if (mVA.isRunning) return

        // Starting at fraction 0 sets the height to 0 before it grows to listHeight.
        mVA.start()
    }

    /**
     * 跳转投保售后服务页面
     */
    private fun openAfterSaleService() {
        // Does nothing before setData; the whole stored order is passed to the after-sale screen.
        userOrder?.let {
            val afterSaleServiceActParam = InsuranceAfterSaleServiceAct.AfterSaleServiceActParam(it)
            InsuranceAfterSaleServiceAct.start(context, afterSaleServiceActParam)
        }
    }

    fun setOnReloadListener(onReloadListener: OnReloadListener) {
        this.reloadListener = onReloadListener
    }

    // Called when the reload row is tapped after insurance failed to load; the host is expected to
    // fetch again and call setInsuranceData.
    interface OnReloadListener {
        fun onReload()
    }
}
