/*
 * Binds each Applicant row of the list to a VisaCancellationItemView, passing the one UserOrder
 * given at construction so every row renders against the same order.
 */
package com.caltarel.ui.activity.cancelvisa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.ui.view.VisaCancellationItemView

class ApplicantListAdapter2 constructor(private val userOrder: UserOrder, data: List<Applicant>?) :
    BaseQuickAdapter<Applicant, BaseViewHolder>(R.layout.holder_item_visa_cancellation, data) {
    override fun convert(holder: BaseViewHolder, data: Applicant) {
        this.bindItem(holder, data)
    }

    protected fun bindItem(helper: BaseViewHolder, data: Applicant) {
        // The cast expects the root view of holder_item_visa_cancellation to be a
        // VisaCancellationItemView; any other root throws ClassCastException here.
        val ItemView = helper.itemView as VisaCancellationItemView
        ItemView.bindData(userOrder, data)
    }
}
