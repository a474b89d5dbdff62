/*
 * Binds each Applicant of one order into an item_applicant_application row and turns taps on that
 * row into EventBus events. convert hands off to fillApplicantView, which sets the name, a
 * job-status label looked up from the material's identityId, and the fill-in label, then attaches
 * listeners. Both listeners post an ItemApplicantApplicationClickEvent carrying the adapter's one
 * UserOrder and that row's applicant, so subscribers decide what a tap or long press does.
 */
package com.caltarel.ui.adapter.application

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.Model
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.utils.SensorsUtils
import org.greenrobot.eventbus.EventBus

class ApplicationListAdapter(private val userOrder: UserOrder, list: MutableList<Applicant>?) : BaseQuickAdapter<Applicant, BaseViewHolder>(R.layout.item_applicant_application, list) {
    override fun convert(holder: BaseViewHolder?, applicant: Applicant?) {
        fillApplicantView(holder, applicant)
    }

    /**
     * 给申请人条目填充数据
     */
    protected fun fillApplicantView(holder: BaseViewHolder?, applicant: Applicant?) {
        // Returning early leaves a recycled row showing the previous applicant's text and
        // listeners.
        if (holder == null || applicant == null) {
            return
        }

        val applicantNameTv = holder.getView<TextView>(R.id.applicant_name)
        val applicantIdentityTypeTv = holder.getView<TextView>(R.id.applicant_identity_type)
        val fillInApplicant = holder.getView<TextView>(R.id.fill_in_applicant)
        applicantNameTv.text = applicant.applicantName

        // material is a precondition here: a null material throws through !!.
        applicantIdentityTypeTv.text = Model.getInstance().getJobStatusName(applicant.material!!.identityId)

        updateFillInStatus(applicant, fillInApplicant)

        //长短按监听事件
        bindClickListeners(holder, applicant)
    }

    private fun bindClickListeners(holder: BaseViewHolder, applicant: Applicant) {
        val itemApplicantClickView = holder.getView<android.view.View>(R.id.item_fill_in_applicant_data_bg)
        itemApplicantClickView.setOnClickListener {
            //埋点统计
            SensorsUtils.trackResourceWithProps(R.string.order_application_edit, DataManager.extraParams)
            // The tracking call runs before the event is posted, so every tap is recorded even if
            // no subscriber handles it.
            EventBus.getDefault().post(ItemApplicantApplicationClickEvent(ItemApplicantApplicationClickEvent.ClickType.CLICK, userOrder, applicant))
        }

        itemApplicantClickView.setOnLongClickListener {
            EventBus.getDefault().post(ItemApplicantApplicationClickEvent(ItemApplicantApplicationClickEvent.ClickType.LONG_CLICK, userOrder, applicant))

            // Returning true consumes the long press, so lifting the finger does not run
            // the click listener or post a CLICK event.
            true
        }
    }

    // 申请表状态 1 显示填写，状态 2 显示修改
    private fun updateFillInStatus(applicant: Applicant, view: TextView) {
        // With no application the label keeps whatever text the layout or a recycled row left.
        if (applicant.application == null) {
            return
        }
        // Status 1 shows the fill-in string resource and 2 a literal edit label; any other value
        // leaves the text unchanged.
        if (applicant.application!!.applicationStatus == 1) {
            view.setText(R.string.fill_in_applicant)
        } else if (applicant.application!!.applicationStatus == 2) {
            view.text = "修改申请表"
        }
    }

}
