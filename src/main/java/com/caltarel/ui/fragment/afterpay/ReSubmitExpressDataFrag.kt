/*
 * Shows the mailing and express state of the selected materials for a resubmitted order, and lets
 * the user enter a tracking number or book a pickup. The host ReSubmitActivity owns the shared
 * data: the applicant, the order info with its express and pickup lists, and the submit and reload
 * actions. When a number is saved in the dialog, onExpressAdded updates the materials and the
 * express list, then redraws the rows and the status. Scanned codes and pickup payment results
 * arrive through EventBus while the fragment is registered, between onCreate and onDestroy.
 */
package com.caltarel.ui.fragment.afterpay

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import butterknife.ButterKnife
import butterknife.OnClick

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.config.Constants
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.param.OrderExpressAddParam
import com.caltarel.bean.result.express.UserExpress
import com.caltarel.bean.result.user.OrderExpressAdd
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.material.MaterialExpress
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.mvp.contract.order.aftersubmit.IReSubmitExpressDataFragContract
import com.caltarel.mvp.presenter.PlaceAnSfOrderEvent
import com.caltarel.mvp.presenter.order.ReSubmitExpressDataFragPresenter
import com.caltarel.ui.activity.QrCodeResultEvent
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity
import com.caltarel.ui.holder.DialogExpressInfoHolder
import com.caltarel.ui.holder.ItemReSubmitDetailExpressDataHolder
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils

import kotlinx.android.synthetic.main.frag_re_submit_express_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReSubmitExpressDataFrag : BaseMvpSuccessFragment(), IReSubmitExpressDataFragContract.View {

    /**
     * Null until refreshMaterialList first runs; attachExpressNumber, hasMailingPaper and
     * hasSignForPaper all read it.
     */
    private var materialObjList: List<MaterialObj>? = null
    /**
     * The cast throws if this fragment is hosted by any activity other than ReSubmitActivity.
     */
    private val mReSubmit: ReSubmitActivity by lazy {
        this.activity as ReSubmitActivity
    }

    /**
     * The layout is inflated once and bound here, so the click handlers work even if it is first
     * reached through createContentView2.
     */
    private val mEmailInfoLayout: View by lazy {
        View.inflate(this.activity, R.layout.frag_re_submit_express_info, null).also {
            ButterKnife.bind(this, it)
        }
    }

    /**
     * The dialog is built on first access, and this also assigns mExpressInfoHolder. The !! in
     * addContentView depends on that assignment happening first in this chain.
     */
    private val mBackToMailDialog: Dialog by lazy {
        DialogExpressInfoHolder(mReSubmit)
                .also { holder ->
                    holder.setApplicant(mReSubmit.applicant)
                    holder.setSubmitCallback(object : DialogExpressInfoHolder.SubmitExpressNumSuccessCallback {
                        override fun successCallback(orderExpressAdd: OrderExpressAdd, param: OrderExpressAddParam) {
                            showSuccessToast(R.string.express_info_submit_success)
                            onExpressAdded(orderExpressAdd)
                        }
                    })
                    holder.setDataAndRefreshHolderView(mReSubmit.userOrderInfo)
                }
                .also { mExpressInfoHolder = it }
                .let {
                    Dialog(mReSubmit).apply {
                        setCanceledOnTouchOutside(false)
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        addContentView(mExpressInfoHolder!!.mHolderView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                }
    }
    /**
     * Stays null until the dialog has been opened once, so scan results that arrive before then
     * are ignored.
     */
    private var mExpressInfoHolder: DialogExpressInfoHolder? = null

    override fun createPresenter(): ReSubmitExpressDataFragPresenter {
        return ReSubmitExpressDataFragPresenter(this)
    }

    override fun createContentView2(): View = mEmailInfoLayout

    override fun loadData() {
        refreshMaterialList()
    }

    @OnClick(R.id.back_to_mail)
    fun backToMail() {
        mBackToMailDialog.show()
    }

    @OnClick(R.id.sf_service_btn)
    fun sfServiceBtnClick() {
        PlaceAnSfOrderActivity.startWithEntry(mReSubmit, mReSubmit.userOrderInfo, false)
    }

    /**
     * The new number goes into the materials and the express list before saveFragment and
     * refreshMaterialList, so both of them see it. The order is submitted only when the activity
     * has an applicant.
     */
    private fun onExpressAdded(orderExpressAdd: OrderExpressAdd) {
        mReSubmit.reloadFragment()
        attachExpressNumber(orderExpressAdd.express_num)
        saveExpressToSupplierList(orderExpressAdd)
        mReSubmit.saveFragment()
        refreshMaterialList()
        mBackToMailDialog.dismiss()
        mReSubmit.applicant?.let {
            mReSubmit.submitOrder()
        }
    }

    /**
     * The new express is inserted at index 0, because refreshExpressStatus treats the first entry
     * as the current one.
     */
    private fun saveExpressToSupplierList(orderExpressAdd: OrderExpressAdd) {
        val userExpress = UserExpress().apply {
            expressName = orderExpressAdd.experss_name
            trackingNumber = orderExpressAdd.express_num
        }
        if (mReSubmit.userOrderInfo.supplierExpressList == null) {
            mReSubmit.userOrderInfo.supplierExpressList = ArrayList()
        }
        mReSubmit.userOrderInfo.supplierExpressList?.add(0, userExpress)
    }

    /**
     * For each material whose newest express entry has paper_status 4, a new entry with status 2
     * and this number is put in front. For example, [4] becomes [2 (new), 4], so hasSignForPaper
     * no longer counts that material and hasMailingPaper does.
     */
    private fun attachExpressNumber(expressNumber: String) {
        materialObjList?.let {
            if (it.isNotEmpty()) {
                for (i in 0 until it.size) {
                    if (it[i].express?.isNotEmpty() == true && it[i].express!![0].paper_status == 4) {
                        it[i].express?.add(0, MaterialExpress().apply {
                            paper_status = 2
                            express_no = expressNumber
                        })
                    }
                }
            }
        }
    }

    /**
     * Rows are cleared and rebuilt from the applicant's selected materials, one holder per
     * material, so calling this again does not duplicate views.
     */
    private fun refreshMaterialList() {
        email_info_list.removeAllViews()
        materialObjList = ApplicantUtils.getSelectedMaterials(mReSubmit.applicant)
        materialObjList!!.forEach {
            val holder = ItemReSubmitDetailExpressDataHolder(mReSubmit, mReSubmit.userOrderInfo)
            holder.setDataAndRefreshHolderView(it)
            email_info_list.addView(holder.mHolderView)
        }
        refreshExpressStatus()
    }

    /**
     * The shown express is the first entry in supplierExpressList, or null when the list is
     * missing or empty.
     */
    private fun refreshExpressStatus() {
        val applicant = mReSubmit.applicant
        val express = mReSubmit.userOrderInfo.supplierExpressList?.let {
            if (it.isEmpty()) {
                null
            } else {
                it[0]
            }
        }
        // A material whose newest status is 4 leads to the pickup and mail-now branches.
        if (hasSignForPaper()) {
            if (isWaitingPickup(applicant)) {
                //待取件
                val orderPickup = mReSubmit.userOrderInfo.firstOrderPickup
                // With no first pickup, both panels are hidden and no pickup info is shown.
                if (orderPickup == null) {
                    mail_now_container.visibility = View.GONE
                    data_container.visibility = View.GONE
                } else {
                    showExpressInfo("待取件", "顺丰速运", orderPickup.trackingNumber)
                }
            } else {
                // The mail-now prompt appears only for applicant status 2 with no active pickup.
                // The express details stay hidden.
                mail_now_container.visibility = if (isApplicantStatusTwo && !mReSubmit.userOrderInfo.isOrderPickupAndNoCancel) View.VISIBLE else View.GONE
                data_container.visibility = View.GONE
            }
        } else {
            val orderPickup = mReSubmit.userOrderInfo.firstOrderPickup
            // A pickup is shown only when its tracking number equals the current express's number.
            // TextUtil.equals compares them even if the express is null.
            if (orderPickup != null && TextUtil.equals(orderPickup.trackingNumber, express?.trackingNumber)) {//取件单号与快递单号一致时，显示取件状态
                val expressStatus = Constants.PickupStatus.getStatusText(orderPickup.pickupStatus)
                showExpressInfo(expressStatus, express?.expressName ?: "", express?.trackingNumber ?: "")
            } else {//否则按材料的邮寄状态显示
                // If any material's newest status is 2, the mail-status text is used; otherwise
                // the sign-for text is used.
                val expressStatus = when {
                    hasMailingPaper() -> ResourceUtils.getString2(R.string.mail_status_have_to_mail)
                    else -> ResourceUtils.getString2(R.string.mail_status_have_to_sign_for)
                }
                // When there is no express, nothing is shown and the panels keep their earlier
                // visibility.
                express?.let {
                    showExpressInfo(expressStatus, it.expressName, it.trackingNumber)
                }
            }
        }
    }

    /**
     * The mail-now prompt and the details panel are mutually exclusive. Each field is filled from
     * a format resource.
     */
    private fun showExpressInfo(mailStatus: String, expressName: String, trackingNumber: String) {
        mail_now_container.visibility = View.GONE
        data_container.visibility = View.VISIBLE
        mail_status.text = ResourceUtils.getFormattedString(R.string.mail_status_text, mailStatus)
        express_company_name.text = ResourceUtils.getFormattedString(R.string.express_company_text, expressName)
        mail_num.text = ResourceUtils.getFormattedString(R.string.tracking_num_text, trackingNumber)
    }

    /**
     * 申请人状态为2，且首个待取件或待选取件时间的取件单状态为1
     */
    private fun isWaitingPickup(applicant: Applicant): Boolean {
        // Both conditions are needed. Without a matching pickup the result is false whatever the
        // applicant status is.
        val first = mReSubmit.userOrderInfo.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
        return if (first != null) {
            2 == applicant.applicantStatus && 1 == first.pickupStatus
        } else {
            false
        }
    }

    /**
     * Only the first, most recent express entry of each material is checked. The result is false
     * when the list is null or empty.
     */
    private fun hasMailingPaper(): Boolean {
        return materialObjList?.any {
            it.express?.isNotEmpty() == true && 2 == it.express!![0].paper_status
        } ?: false
    }

    /**
     * Same check as hasMailingPaper, but for paper_status 4.
     */
    private fun hasSignForPaper(): Boolean {
        return materialObjList?.any {
            it.express?.isNotEmpty() == true && 4 == it.express!![0].paper_status
        } ?: false
    }

    /**
     * Read each time it is used, so it reflects the applicant's current status.
     */
    private val isApplicantStatusTwo: Boolean
        get() = 2 == mReSubmit.applicant.applicantStatus


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered guard stops a second register call, which would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binds again to the same cached layout before the base class creates the view.
        ButterKnife.bind(this, mEmailInfoLayout)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQrCodeResultEvent(event: QrCodeResultEvent) {
        // Only resultType 1 is used. The scanned string is put into the dialog's number field, if
        // the dialog exists.
        if (event.resultType == 1) {
            mExpressInfoHolder?.setExpressNum(event.resultStr)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePlaceAnSfOrderEvent(event: PlaceAnSfOrderEvent) {
        // A successful pickup payment closes the whole resubmit activity. Other event types are
        // ignored.
        if (event.type == PlaceAnSfOrderEvent.Type.PAY_SUCCESS) {
            mReSubmit.finish()
        }
    }

    companion object {
        private val TAG7 = ReSubmitExpressDataFrag::class.java.simpleName
    }
}
