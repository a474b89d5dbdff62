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
        // Copies values from the held order into the new one. Call this before userOrder is
        // replaced.
        val oldUserOrder = userOrder
        // Nothing is copied when no old order is held or the user order ids differ.
        if (oldUserOrder != null &&
                order.getUserOrderId() == oldUserOrder.getUserOrderId()) {
            // Each old value overwrites the new order's value for that field.
            order.setOrderPickupList(oldUserOrder.getOrderPickupList())
            order.setInterviewAmount(oldUserOrder.getInterviewAmount())
            order.setTotalAmount(oldUserOrder.getTotalAmount())
            order.setPayAmount(oldUserOrder.getPayAmount())
            order.setInsuranceChangeAmount(oldUserOrder.getInsuranceChangeAmount())
            order.setReviewStatus(oldUserOrder.getReviewStatus())
            order.setOrderStatus(oldUserOrder.getOrderStatus())
            order.setOrderInvoice(oldUserOrder.getOrderInvoice())
            order.setRequestInvoice(oldUserOrder.getRequestInvoice())
            order.setUnpaidPriceDiff(oldUserOrder.getUnpaidPriceDiff())
            order.setPaidPriceDiffList(oldUserOrder.getPaidPriceDiffList())
            order.setInsuranceChange(oldUserOrder.getInsuranceChange())

            order.setProductInsurance(oldUserOrder.getProductInsurance())
            order.setOrderInsurance(oldUserOrder.getOrderInsurance())
            order.setInsuranceAmount(oldUserOrder.getInsuranceAmount())
            order.setNeedInsurance(oldUserOrder.getNeedInsurance())

            // Each new applicant is swapped for the old applicant with the same applicant id.
            // Applicants without a match stay as they are.
            if (order.getApplicantList() != null && oldUserOrder.getApplicantList() != null) {
                // An empty list gives the empty range 0..-1, so the loop body never runs.
                for (i in 0..order.getApplicantList()!!.size - 1) {
                    for (orderApplicant in oldUserOrder.getApplicantList()!!) {
                        if (order.getApplicantList()!![i]
                                        .getOrderApplicantId() == orderApplicant.getOrderApplicantId()) {
                            // Removing and then inserting at i keeps the list's size and order, so
                            // later indexes stay valid.
                            order.getApplicantList()!!.removeAt(i)
                            order.getApplicantList()!!.add(i, orderApplicant)
                            break
                        }
                    }
                }
            }
        }
    }
}
