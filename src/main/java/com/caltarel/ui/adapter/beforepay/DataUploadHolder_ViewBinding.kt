/*
 * Binds DataUploadHolder's views: the constructor looks up each required view in the row, stores
 * it on the holder and routes taps on item_upload_data_bg to uploadDataItemClick through a
 * debouncing listener. unbind reverses this by clearing the holder's fields and detaching that
 * listener, and may run only once for each binding.
 */
package com.caltarel.ui.adapter.beforepay

import android.support.annotation.CallSuper
import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.caltarel.R
import com.caltarel.ui.dialog.circleprogress.DonutProgress

/**
 * Describe: DataUploadHolder
 */
class `DataUpLoadAdapter$DataUploadHolder_ViewBinding` : Unbinder {
    private var target: DataUpLoadAdapter.DataUploadHolder? = null

    private var clickView: View? = null

    @UiThread
    constructor(holder: DataUpLoadAdapter.DataUploadHolder, source: View) {
        this.target = holder

        // findRequiredViewAsType throws when the id is missing or has another type, naming the
        // field in its message.
        holder.mDataUploadProgress = Utils.findRequiredViewAsType(source, R.id.data_upload_detail_progress, "field 'mDataUploadProgress'", DonutProgress::class.java)
        holder.mApplicantName = Utils.findRequiredViewAsType(source, R.id.applicant_name, "field 'mApplicantName'", TextView::class.java)
        holder.mOrderApplicantId = Utils.findRequiredViewAsType(source, R.id.order_applicant_id, "field 'mOrderApplicantId'", TextView::class.java)
        holder.mApplicantStatus = Utils.findRequiredViewAsType(source, R.id.applicant_status, "field 'mApplicantStatus'", TextView::class.java)
        val view = Utils.findRequiredView(source, R.id.item_upload_data_bg, "field 'mItemUploadBg' and method 'uploadDataItemClick'")
        holder.mItemUploadBg = view
        // Kept so unbind can detach the listener later.
        clickView = view
        // The debouncing listener drops rapid repeat taps, so one quick double tap posts a single
        // CLICK event.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view: View) {
                holder.uploadDataItemClick()
            }
        })
    }

    @CallSuper
    override fun unbind() {
        // Calling unbind a second time throws, because the first call nulls target.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null
        target.mDataUploadProgress = null
        target.mApplicantName = null
        target.mOrderApplicantId = null
        target.mApplicantStatus = null
        target.mItemUploadBg = null

        // clickView is set in the constructor alongside target, so it is non-null whenever target
        // was.
        clickView!!.setOnClickListener(null)
        clickView = null
    }
}
