/*
 * Shows report reasons as a two-column grid of checkboxes at the bottom of the screen and hands
 * them to a confirm listener. Selection lives on each ReportReason's isSelected flag. The adapter
 * writes that flag on every check change, and refreshConfirmBtnEnable reads it to enable the
 * confirm button. setData stores the list and listener, then sets up or refreshes the RecyclerView
 * and recomputes the button. The title bar's left button and the background dismiss the dialog.
 */
package com.caltarel.ui.dialog.faq

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.qa.ReportReason
import com.caltarel.ui.dialog.base.BaseFullScreenDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ScreenUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ReportDialog : BaseFullScreenDialog {

    companion object {
        /**
         * Reasons are laid out two per row.
         */
        private const val DEF_REASON_SPAN_COUNT = 2
    }

    private var confirmListener: ReportDialogConfirmClickListener? = null
    private var mReportReasonList: List<ReportReason>? = null
    /**
     * Created on first access, which is the first setData call, from the list passed then; later
     * setData calls change mReportReasonList but not this adapter's data.
     */
    private val mReportReasonAdapter: ReportReasonAdapter by lazy {
        ReportReasonAdapter(mReportReasonList)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    override fun init(context: Context?) {
        setContentView(R.layout.dialog_report)
        //初始化dialog的样式,显示在底部，动画
        val window = window
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setWindowAnimations(R.style.dialogWindowAnim)
            val lp = window.attributes
            lp.width = ScreenUtil.getInstance().screenWidth
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
        initClick()
    }

    private fun initClick() {
        findViewById<Button>(R.id.report_confirm_btn).setOnClickListener {
            // Passes the whole list, not only the checked reasons, and leaves the dialog open, so
            // the listener has to filter on isSelected and dismiss if needed.
            confirmListener?.confirmReason(this@ReportDialog, mReportReasonList)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TitleBarView>(R.id.report_title_bar).setOnLeftButtonClickListener{
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<RelativeLayout>(R.id.report_bg).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<LinearLayout>(R.id.report_reason_item_container).setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    fun setData(data: List<ReportReason>?, l: ReportDialogConfirmClickListener) {
        mReportReasonList = data
        confirmListener = l
        refreshRecyclerView()
        refreshConfirmBtnEnable()
    }

    private fun refreshConfirmBtnEnable() {
        // Enabled only while at least one reason is selected; a null or empty list disables it.
        findViewById<Button>(R.id.report_confirm_btn).isEnabled = mReportReasonList?.any { it.isSelected } ?: false
    }

    private fun refreshRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.report_recycler_view)
        recyclerView?.let { rv ->
            rv.layoutManager?:run {
                rv.layoutManager = GridLayoutManager(context, DEF_REASON_SPAN_COUNT, GridLayoutManager.VERTICAL, false)
            }
            // Attaches the adapter on the first call and only notifies it on later calls.
            rv.adapter?.run {
                mReportReasonAdapter.notifyDataSetChanged()
            } ?: run {
                rv.adapter = mReportReasonAdapter
            }
        }
    }

    inner class ReportReasonAdapter(data: List<ReportReason>?) : BaseQuickAdapter<ReportReason, BaseViewHolder>(R.layout.report_reason_item, data) {

        override fun convert(helper: BaseViewHolder?, item: ReportReason?) {
            item?.let {
                val checkBox = helper?.getView<CheckBox>(R.id.report_check_box) ?: return
                checkBox.text = it.reason
                // Clearing the old listener first stops a recycled view's previous handler from
                // writing this item's state into another reason.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = it.isSelected
                checkBox.setOnCheckedChangeListener { checkBoxView, isChecked ->
                    it.isSelected = isChecked
                    refreshConfirmBtnEnable()
                    SensorsDataAutoTrackHelper.trackViewOnClick(checkBoxView)
                }
            }
        }
    }
}
