/*
 * Fills one order card with country plus product name, status text and total price, and wires a
 * tap on the card to a detail screen chosen by the order's status. Each action button is shown or
 * hidden by a check on the order or on the presenter, and when tapped it calls that presenter.
 * Subclasses supply the presenter, which bind fetches once per call and shares among all button
 * clicks. action() is the one place that sets a button's visibility and listener together.
 */
package com.caltarel.ui.adapter.order

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.presenter.OrderListPresenter
import com.caltarel.mvp.presenter.OrderListPresenter.OrderQueryAction
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.data.UserOrderUtils

/**
 * Holder of one order card in OrderListAdapter: the order's product, status and price, and the
 * actions its state offers, each handed to the list's presenter.
 */
abstract class ItemEachOrderHolder(view: View) : BaseViewHolder(view) {

    /**
     * Supplied by the subclass; bind reads it once and every click set up in that bind goes to the
     * instance returned then.
     */
    abstract fun getOrderListPresenter(): OrderListPresenter

    fun bind(order: UserOrder) {
        val presenter = getOrderListPresenter()
        val context = itemView.context
        setText(R.id.each_order_product, order.country + " " + order.displayProductName)
        setText(R.id.each_order_status, UserOrderUtils.getOrderStatusText(order.orderStatus, 0))
        // The amount is divided by 100 before formatting, so a totalAmount of 12345 reaches
        // FloatUtils.format as 123.45.
        setText(R.id.each_order_price, context.getString(R.string.price_show, FloatUtils.format(order.totalAmount / 100f)))
        // Orders still being filled in open the pre-pay detail; the others the order detail.
        itemView.setOnClickListener {
            // The status is read when the card is tapped, from the order captured at bind time, so
            // a card shows the state of the order it was last bound with.
            if (UserOrderUtils.isStatusPendingAction(order.orderStatus)) BeforeOrderDetailActivity.start(context, order.userOrderId, 0)
            else OrderDetailActivity.start(context, order.userOrderId)
        }
        action(R.id.each_order_fee_payable, order.unpaidPriceDiff != null) { presenter.openFeePayable(order) }
        // Delete is offered only when orderStatus is 0.
        action(R.id.each_order_delete, order.orderStatus == 0) { presenter.deleteOrder(context, order) }
        action(R.id.each_order_change_no_pass, presenter.hasSubmittedApplicant(order)) { presenter.performOrderAction(order, OrderQueryAction.CHANGE_NO_PASS_DATA) }
        action(R.id.each_order_refusal_proof, presenter.hasOverdueApplicant(order)) { presenter.performOrderAction(order, OrderQueryAction.SUBMIT_REFUSAL_VISA_PROOF) }
        // Cancel-visa needs both status 8 and the presenter's own check; evaluate below is gated
        // the same way on status 8.
        action(R.id.each_order_cancel_visa, order.orderStatus == 8 && presenter.canCancelVisa(order)) { presenter.performOrderAction(order, OrderQueryAction.CANCEL_VISA) }
        action(R.id.each_order_elec_visa, !UserOrderUtils.getVisaFormApplicants(order).isNullOrEmpty()) { presenter.lookElecView(context, order) }
        action(R.id.each_order_express, presenter.isReturnExpressPending(order)) { presenter.openExpressQuery(context, order) }
        action(R.id.each_order_evaluate, order.orderStatus == 8 && presenter.isReviewPassed(order)) { presenter.openToEvaluate(context, order) }
    }

    /**
     * Visibility and listener are both set on every bind, so a recycled card does not keep the
     * previous order's buttons or clicks; the listener is attached even while the button is
     * hidden.
     */
    private fun action(id: Int, shown: Boolean, click: () -> Unit) {
        val button = getView<View>(id)
        button.visibility = if (shown) View.VISIBLE else View.GONE
        button.setOnClickListener { click() }
    }
}
