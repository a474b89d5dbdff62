/*
 * Holds an order with a refresh flag and a page marker. mergeFromPrevious makes a newly supplied
 * order take over money, status, invoice, insurance and applicant values from the order currently
 * held; the held order itself is never replaced.
 */
package com.caltarel.bean.event

import com.caltarel.bean.result.user.UserOrder

class UserOrderEvent {

    var userOrder: UserOrder? = null
    var needRefresh: Boolean = false
    var pageIndex: Int = 0 //当前页面的标志

    /**
     * 把一个旧的userOrder对象的属性值赋值到新的userOrder上
     *
     * @param order 新的userOrder
     */
    fun mergeFromPrevious(order: UserOrder) {
        val oldUserOrder = userOrder
        // Merging happens only when an order is held and both orders have the same userOrderId.
        // Otherwise the new order is left untouched.
        if (oldUserOrder != null &&
                order.userOrderId == oldUserOrder.userOrderId) {
            order.orderPickupList = oldUserOrder.orderPickupList
            order.interviewAmount = oldUserOrder.interviewAmount
            order.totalAmount = oldUserOrder.totalAmount
            order.payAmount = oldUserOrder.payAmount
            order.insuranceChangeAmount = oldUserOrder.insuranceChangeAmount
            order.reviewStatus = oldUserOrder.reviewStatus
            order.orderStatus = oldUserOrder.orderStatus
            order.orderInvoice = oldUserOrder.orderInvoice
            order.requestInvoice = oldUserOrder.requestInvoice
            order.unpaidPriceDiff = oldUserOrder.unpaidPriceDiff
            order.paidPriceDiffList = oldUserOrder.paidPriceDiffList
            order.insuranceChange = oldUserOrder.insuranceChange

            order.productInsurance = oldUserOrder.productInsurance
            order.orderInsurance = oldUserOrder.orderInsurance
            order.insuranceAmount = oldUserOrder.insuranceAmount
            order.needInsurance = oldUserOrder.needInsurance

            // Each new applicant is swapped, at the same index, for the first held applicant with
            // the same orderApplicantId, so the list keeps its size and order. For example, new
            // [A(1), B(2)] and held [B'(2)] give [A(1), B'(2)]. The step is skipped if either list
            // is null.
            if (order.applicantList != null && oldUserOrder.applicantList != null) {
                for (i in 0..order.applicantList!!.size - 1) {
                    for (orderApplicant in oldUserOrder.applicantList!!) {
                        if (order.applicantList!![i]
                                        .orderApplicantId == orderApplicant.orderApplicantId) {
                            order.applicantList!!.removeAt(i)
                            order.applicantList!!.add(i, orderApplicant)
                            break
                        }
                    }
                }
            }
        }
    }
}
