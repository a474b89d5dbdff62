/*
 * Backs the screen for managing an order before submission: it fetches the order's visa product,
 * decides whether insurance still needs filling in, updates insurance dates, and applies courier
 * pickup events. checkProductInsurance caches the fetched product in visaProduct, which
 * needsInsuranceFill and recommendListIsNotNull then read, so those helpers only see a product
 * after that request succeeds. editMode, set through setEditMode, short-circuits the check and
 * disables submission. Changes to the order's insurance are announced by posting
 * OrderPayFrag.RefreshOrderPayEvent on EventBus.
 */
package com.caltarel.mvp.presenter.manageinfo

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.event.SFOrderPickInfoEvent
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.beforesubmit.IManageInfoContract
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct
import com.caltarel.ui.dialog.multibtndialog.MultiBtnDialog
import com.caltarel.ui.fragment.beforepay.OrderPayFrag
import com.caltarel.utils.DateUtils
import com.caltarel.utils.data.ApplicantUtils

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

class ManageInfoActPresenter(view: IManageInfoContract.View) : BasePresenter<IManageInfoContract.View>(view) {

    /**
     * Last product from checkProductInsurance; null until that call succeeds, and
     * fillInInsuranceInfo does not update it.
     */
    private var visaProduct: VisaProduct? = null

    /**
     * 是否处于编辑模式
     */
    private var editMode = false

    fun getCurrentVisaProduct(): VisaProduct? {
        return visaProduct
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * 完善无忧保
     */
    fun fillInInsuranceInfo(userOrder: UserOrder, dialog: MultiBtnDialog) {
        rootView.showLoadingToast(R.string.loadingCN)
        VisaProductIdQueryProtocol2(userOrder.visaProductId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<VisaProduct>(rootView, false) {
                    override fun success(data: VisaProduct) {
                        handleVisaProductForInsurance(data)
                    }

                    fun handleVisaProductForInsurance(data: VisaProduct) {
                        // The dialog is dismissed and loading hidden before productInsurance is
                        // checked, so both close even when the product has no insurance; a null
                        // productInsurance then opens nothing and posts no refresh.
                        dialog.dismiss()
                        rootView.hideLoading()
                        val productInsurance = data.productInsurance
                        if (productInsurance == null) return
                        val actParam = FillInInsuranceInfoAct.FillInInsuranceActParam(userOrder, productInsurance)
                        FillInInsuranceInfoAct.start(rootView.context, actParam)
                        EventBus.getDefault().post(OrderPayFrag.RefreshOrderPayEvent(userOrder))
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .also { addDisposable2(it) }
    }

    /**
     * 根据订单日期更新是无忧保日期
     */
    fun updateInsuranceDates(newUserOrder: UserOrder, oldUserOrder: UserOrder) {
        // Mutates oldUserOrder's insurance in place: start becomes the new depart date and end is
        // start plus protectDays minus 1, so 7 protect days span the depart day and the 6 after
        // it. Calendar.MONTH is zero-based, hence the +1, and parts are not zero-padded. If
        // parseCalendar yields null only startDate changes, and the refresh event is still posted.
        // Without insurance nothing happens.
        val orderInsurance = oldUserOrder.orderInsurance
        orderInsurance?.let { userOrderInsurance ->
            userOrderInsurance.startDate = newUserOrder.departDate
            val calendar = DateUtils.parseCalendar(newUserOrder.departDate)
            calendar?.let {
                it.add(Calendar.DATE, userOrderInsurance.protectDays - 1)
                userOrderInsurance.endDate = "${it.get(Calendar.YEAR)}-${it.get(Calendar.MONTH) + 1}-${it.get(Calendar.DATE)}"
            }
            // 通知ui刷新无忧保相关数据
            EventBus.getDefault().post(OrderPayFrag.RefreshOrderPayEvent(oldUserOrder))
        }
    }

    /**
     * 检查产品的无忧保等信息
     */
    fun checkProductInsurance(userOrder: UserOrder) {
        if (editMode) {
            rootView.setSubmitEnabled(false)
            return
        }
        VisaProductIdQueryProtocol2(userOrder.visaProductId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<VisaProduct>(rootView, false) {
                    override fun success(data: VisaProduct) {
                        handleVisaProductForEdit(data)
                    }

                    fun handleVisaProductForEdit(data: VisaProduct) {
                        rootView.hideLoading()
                        visaProduct = data
                        // editMode is read again because it can be set while the request is in
                        // flight; true from needsInsuranceFill outside edit mode asks the view to
                        // check completeness, and every other case disables submit.
                        if (needsInsuranceFill(userOrder) && !editMode) {
                            rootView.isInfoComplete()
                        } else {
                            rootView.setSubmitEnabled(false)
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .also { addDisposable2(it) }
    }

    /**
     * 处理顺丰取件信息事件
     */
    fun handleSfPickupEvent(userOrder: UserOrder, sfOrderPickUpEvent: SFOrderPickInfoEvent) {
        // A null pickup is ignored; a rejected pickup sets needPickup to 0 without refreshing the
        // view, while an accepted one is stored on the order by applyPickup before refreshInfo.
        val pickup = sfOrderPickUpEvent.pickup ?: return
        if (applyPickup(userOrder, pickup)) {
            rootView.refreshInfo()
        } else {
            userOrder.needPickup = 0
        }
    }

    private fun applyPickup(order: UserOrder, pickup: OrderPickup?): Boolean {
        // && binds tighter than ||. The pickup is rejected without an address, or when
        // TextUtil.isEmpty(pickupType) holds, or when pickupTime is empty and the status is not 5.
        if (pickup?.address == null
                || pickup.pickupStatus != 5 && TimeFormat.isEmptyDate(pickup.pickupTime)
                || TextUtil.isEmpty(pickup.pickupType)) {
            return false
        }
        order.needPickup = 1
        order.setOrderPickup(pickup)
        return true
    }

    /**
     * 是否可以编辑导入订单
     */
    fun canEditImportOrder(userOrder: UserOrder): Boolean {
        // Both must hold: the order was imported (isImport 1) and the view reports info status 1.
        return userOrder.isImport == 1 && rootView.getInfoStatus() == 1
    }

    private fun needsInsuranceFill(order: UserOrder): Boolean {
        // Order of checks matters: a qualified applicant with no waiting pickup returns true even
        // if the order already has insurance; otherwise existing insurance returns false, and only
        // then does the product's recommendation list decide.
        if (hasQualifiedApplicant(order) && order.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime == null) {
            return true
        } else if (order.orderInsurance != null) {
            return false
        }
        return recommendListIsNotNull
    }

    private val recommendListIsNotNull: Boolean
        get() {
            // With no cached product both checks see null, so the result is false; insuranceType 0
            // also gives false whatever the list holds.
            if (visaProduct?.productInsurance?.insuranceType == 0) {
                return false
            }
            val recommendInsuranceList = visaProduct?.productInsurance?.recommendInsuranceList
            if (recommendInsuranceList != null) {
                return recommendInsuranceList.isNotEmpty()
            }
            return false
        }

    private fun hasQualifiedApplicant(order: UserOrder): Boolean {
        var hasMaterial = false
        // applicantList must be non-null or !! throws; the loop stops at the first applicant with
        // selected material.
        for (applicant in order.applicantList!!) {
            if (ApplicantUtils.hasSelectedMaterial(applicant)) {
                hasMaterial = true
                break
            }
        }
        return hasMaterial
    }

    companion object {
        private val TAG = ManageInfoActPresenter::class.java.simpleName
    }
}
