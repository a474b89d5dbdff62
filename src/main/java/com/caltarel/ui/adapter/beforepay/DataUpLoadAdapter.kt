/*
 * Lists the applicants of one UserOrder with their material upload progress, using a custom
 * DataUploadHolder whose views ButterKnife binds. updateUserOrder must run before rows are bound,
 * since the progress and both events read the stored order through !!. Each row shows the name, a
 * job-status label and the ratio of the two counts MaterialUtils returns, as a percentage. A tap
 * posts a CLICK ItemUploadDataClickEvent; a long press, offered only when the activity's order has
 * more than one applicant, opens a delete menu and then a confirm dialog whose confirm posts a
 * LONG_CLICK event.
 */
package com.caltarel.ui.adapter.beforepay

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BasePdvImpViewHolder
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.Model
import com.caltarel.ui.dialog.ItemMenuDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.circleprogress.DonutProgress
import com.caltarel.ui.view.ItemMenuView
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.MaterialUtils
import org.greenrobot.eventbus.EventBus

/**
 * @描述 数据 Adapter
 */
class DataUpLoadAdapter protected constructor() : BaseQuickAdapter<Applicant, BaseViewHolder>(R.layout.item_upload_data) {
    /**
     * Set only by updateUserOrder and read by every holder through the inner class.
     */
    private var userOrder: UserOrder? = null

    override fun convert(helper: BaseViewHolder?, item: Applicant?) {
        // The cast relies on createBaseViewHolder returning DataUploadHolder for this adapter's
        // rows.
        bindApplicant(helper as DataUploadHolder?, item)
    }

    /**
     * data adapter 使用DataUploadHolder来创建holder
     */
    override fun createBaseViewHolder(view: View?): BaseViewHolder {
        return createHolder(view)
    }

    protected fun createHolder(view: View?) = DataUploadHolder(view)

    /**
     * The order is stored before setNewData so rows redrawn by it already see the new order.
     */
    fun updateUserOrder(userOrder: UserOrder) {
        this.userOrder = userOrder
        setNewData(userOrder.applicantList)
    }

    /**
     * viewHolder 绑定 applicant
     */
    protected fun bindApplicant(holder: DataUploadHolder?, item: Applicant?) {
        holder?.refreshHolderView(item)
    }

    /**
     * Inner so it can read the adapter's userOrder and mContext.
     */
    inner class DataUploadHolder(view: View?) : BasePdvImpViewHolder<Applicant>(view) {

        @BindView(R.id.data_upload_detail_progress)
        @JvmField
        var mDataUploadProgress: DonutProgress? = null

        @BindView(R.id.applicant_name)
        @JvmField
        var mApplicantName: TextView? = null

        @BindView(R.id.order_applicant_id)
        @JvmField
        var mOrderApplicantId: TextView? = null

        @BindView(R.id.applicant_status)
        @JvmField
        var mApplicantStatus: TextView? = null

        @BindView(R.id.item_upload_data_bg)
        @JvmField
        var mItemUploadBg: View? = null

        /**
         * Id of the single delete menu entry; the menu listener ignores both its arguments.
         */
        private val viewType = 1

        init {
            if (view != null) {
                ButterKnife.bind(this, view)
            }
        }

        override fun bindData(o: Applicant?) {
            refreshHolderView(o)
        }

        fun refreshHolderView(applicant: Applicant?) {
            applicant?.run {
                val name = applicant.applicantName
                val identityId = applicant.material!!.identityId

                mApplicantName!!.text = name
                mOrderApplicantId!!.text = Model.getInstance().getJobStatusName(identityId)
                val counts = MaterialUtils.getMaterialCounts(userOrder!!, applicant)
                // Float division of counts[0] by counts[1], times 100, truncated: 3 of 8 gives
                // 37.5, shown as 37. A counts[1] of 0 yields Infinity or NaN, which toInt turns
                // into Int.MAX_VALUE or 0.
                val i = (1.0f * counts[0] / counts[1] * 100).toInt()
                mApplicantStatus!!.setText(R.string.upload_data)
                mDataUploadProgress!!.setProgress(i)

                //长按删除申请人
                mItemUploadBg!!.setOnLongClickListener {
                    // The size check uses the activity's current order, not the adapter's stored
                    // one, and requires mContext to be a BaseUserOrderAct.
                    val curOrder = (mContext as BaseUserOrderAct).userOrder
                    val applicants = curOrder.applicantList!!
                    // Returning false leaves the press unconsumed and shows no menu, so the last
                    // applicant cannot be removed this way.
                    if (applicants.size <= 1) {
                        return@setOnLongClickListener false
                    }
                    //优先加载菜单Dialog，然后再显示提示框
                    val dialog = ItemMenuDialog<Any>(mContext)
                    val items = ArrayList<ItemMenuView.MenuItem<Any>>()
                    // Choosing this entry opens a confirmation dialog rather than deleting at
                    // once.
                    items.add(ItemMenuView.MenuItem<Any>(viewType, ResourceUtils.getString2(R.string.delete)))
                    dialog.setItems(items)
                    dialog.setOnMenuListener { _, _ ->
                        PdvDialog
                                .PdvDialogBuilder(mContext)
                                .title(R.string.tip)
                                .content("确定删除此申请人？")
                                .cancelClickListener(R.string.think_again) { dialog1 -> dialog1.dismiss() }
                                .confirmClickListener(R.string.confirm,
                                        object : PdvDialog.OnPdvDialogClickListener {
                                            override fun click(dialog: PdvDialog) {
                                                // Only the confirm button posts the event; removing
                                                // the applicant is left to subscribers.
                                                EventBus.getDefault().post(ItemUploadDataClickEvent(ItemUploadDataClickEvent.ClickType.LONG_CLICK, userOrder!!, mData as Applicant))
                                            }
                                        }).show()
                    }
                    dialog.show()
                    // The press is consumed, so the click binding does not also fire when the
                    // finger lifts.
                    true
                }
            }
        }

        /**
         * The click reaches this method through the debounced listener that the ViewBinding class
         * installs.
         */
        @OnClick(R.id.item_upload_data_bg)
        fun uploadDataItemClick() {
            EventBus.getDefault().post(ItemUploadDataClickEvent(ItemUploadDataClickEvent.ClickType.CLICK, userOrder!!, mData as Applicant))
        }
    }

    /**
     * @描述 item的点击事件类
     */
    class ItemUploadDataClickEvent(val clickType: ClickType, private val userOrder: UserOrder, val applicant: Applicant) {

        enum class ClickType {
            CLICK,
            LONG_CLICK
        }
    }
}
