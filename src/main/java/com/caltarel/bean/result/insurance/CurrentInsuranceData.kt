/*
 * Works out the insurance state to show for an order. It prefers the insurance already stored on
 * the order and falls back to a product's recommended list. Every field keeps its default until
 * initData runs. initData fills the fields in a fixed order: selected product, effective date, fee
 * description and days, then end date, then total fee. The end date depends on the effective date
 * and the day count worked out earlier in that sequence.
 */
package com.caltarel.bean.result.insurance

import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

/**
 * 当前投保数据
 */
data class CurrentInsuranceData(
        var selectedRecProductInsurance: RecommendProductInsurance? = null,
        var guaranteedFeeDesc: FeeDesc? = null,
        var guaranteedInputDays: Int = -1,
        var effectiveDateReqStr: String = "",
        var endDate: String = "",
        var totalPayFee: Int = 0
) : Serializable {

    /**
     * If no fee description is found, guaranteedFeeDesc and guaranteedInputDays keep their
     * previous values. On a fresh instance that means -1 days, and computeEndDate then returns an
     * empty end date.
     */
    fun initData(order: UserOrder?, insurance: ProductInsurance?) {
        selectedRecProductInsurance = initCurrentProductInsurance(order, insurance)
        effectiveDateReqStr = initEffectiveDateStr(order)
        val pair = initGuaranteedFeeDescAndDays(order, insurance)
        if (pair != null) {
            guaranteedFeeDesc = pair.first
            guaranteedInputDays = pair.second
        }
        endDate = OrderInsurance.computeEndDate(effectiveDateReqStr, guaranteedInputDays)
        totalPayFee = initTotalPayFee(order, insurance)
    }

    /**
     * The product saved on the order insurance wins. Otherwise the product list is searched, and
     * null is returned when neither source exists.
     */
    private fun initCurrentProductInsurance(order: UserOrder?, insurance: ProductInsurance?): RecommendProductInsurance? {
        if (order?.orderInsurance != null && order.orderInsurance!!.recommendProductInsurance != null) {
            return order.orderInsurance!!.recommendProductInsurance
        }
        if (insurance != null && insurance.recommendInsuranceList != null) {
            val insuranceList = insurance.recommendInsuranceList!!
            val defaultInsurance = insuranceList
                    .filterTo(ArrayList<RecommendProductInsurance>()) {
                        1 == it.default
                    }
            // The first entry with default == 1 wins. Otherwise the first entry is used, or null
            // when the list is empty.
            return if (!defaultInsurance.isEmpty()) defaultInsurance[0] else insuranceList.firstOrNull()
        }
        return null
    }

    /**
     * A null order gives an empty string. An order without insurance uses its depart date;
     * otherwise the insurance start date is used.
     */
    private fun initEffectiveDateStr(order: UserOrder?): String {
        if (order == null) {
            return ""
        }
        return if (order.orderInsurance == null) order.departDate else order.orderInsurance!!.startDate
    }

    /**
     * Returns null when neither path finds a fee description. The first path matches the order's
     * purchased protect days. The second path applies only to insurance types 2 or 3 with order
     * insurance present and freeDays above zero. It looks up the free-days fee on the product
     * chosen by initCurrentProductInsurance.
     */
    private fun initGuaranteedFeeDescAndDays(order: UserOrder?, insurance: ProductInsurance?): Pair<FeeDesc, Int>? {
        if (order?.orderInsurance?.recommendProductInsurance != null) {
            val feeDesc = order
                    .orderInsurance!!
                    .recommendProductInsurance!!
                    .findProtectDaysFeeDesc(
                            order.orderInsurance!!.protectDays
                    )
            if (feeDesc != null) {
                return Pair(feeDesc, order.orderInsurance!!.protectDays)
            }
        }
        if (insurance != null && (2 == insurance.insuranceType
                        || 3 == insurance.insuranceType)
                && order?.orderInsurance != null) {
            val recommendProductInsurance = initCurrentProductInsurance(order, insurance)
            if (recommendProductInsurance != null && insurance.freeDays > 0) {
                val feeDesc = recommendProductInsurance.getFreeDaysFeeDesc(insurance.freeDays)
                if (feeDesc != null) {
                    return Pair(feeDesc, insurance.freeDays)
                }
            }
        }
        return null
    }

    /**
     * The fee is the per-person price times the applicant count. For example, a singlePayAmount of
     * 50 with 3 applicants gives 150. Without order insurance, the chosen product's minFee is the
     * price. If needInsurance is 0, the result is 0.
     */
    private fun initTotalPayFee(order: UserOrder?, insurance: ProductInsurance?): Int {
        if (order != null) {
            if (order.needInsurance == 0) {
                return 0
            }
            if (order.orderInsurance != null) {
                return order.orderInsurance!!.singlePayAmount * order.applicantList!!.size
            } else if (insurance != null) {
                val product = initCurrentProductInsurance(order, insurance)
                if (product != null) {
                    return product.minFee * order.applicantList!!.size
                }
            }
        }
        return 0
    }
}
