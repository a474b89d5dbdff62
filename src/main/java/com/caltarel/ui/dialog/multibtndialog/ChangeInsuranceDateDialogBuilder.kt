/*
 * Builds a non-cancelable three-button dialog that asks whether an order's insurance start date
 * should move to its new depart date, and carries out the chosen action. The first button sends
 * InsuranceSubmitProtocol2 with the depart date. On success it dismisses the dialog, rewrites the
 * local start and end dates through setOrderInsuranceStartDateToDepartDate and only then notifies
 * the callback. The second button either opens FillInInsuranceInfoAct after loading the visa
 * product, or hands the choice to the callback. The context passed in must be a BaseActivity,
 * because both request paths cast it to show loading and result toasts.
 */
package com.caltarel.ui.dialog.multibtndialog

import android.content.Context
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.insurance.InsuranceSubmitProtocol2
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct
import com.caltarel.utils.DateUtils
import java.util.Calendar

/**
 * Description: 修改保险生效日期弹框辅助建造者
 */
class ChangeInsuranceDateDialogBuilder {

    /**
     * 保险日期修改监听器
     */
    interface ChangeInsuranceDateDialogCallback {
        /**
         * Called only after the server accepted the new start date, once the dialog is dismissed
         * and the order's local start and end dates are already updated.
         */
        fun changeInsuranceStartDateToDepartDateSuccess(userOrder: UserOrder, dialog: MultiBtnDialog)
        /**
         * Called on the second button only for callbacks that are not
         * ChangeInsuranceStartDateToDepartDateSuccessCallback. The builder does not dismiss the
         * dialog on this path, so the implementer must.
         */
        fun changeOtherInsuranceDateSuccess(userOrder: UserOrder, dialog: MultiBtnDialog)
    }

    /**
     * Subclasses implement only the success method; because of the type check in the second
     * button, they get the built-in insurance-info screen instead of this empty override.
     */
    abstract class ChangeInsuranceStartDateToDepartDateSuccessCallback : ChangeInsuranceDateDialogCallback {
        override fun changeOtherInsuranceDateSuccess(userOrder: UserOrder, dialog: MultiBtnDialog) {}
    }


    /**
     *
     * @param context           上下文
     * @param userOrder         更新保险生效日期的订单
     * @param callback          保险日期修改监听器
     */
    fun getChangeInsuranceDateDialog(context: Context,
                                     userOrder: UserOrder,
                                     callback: ChangeInsuranceDateDialogCallback?): MultiBtnDialog {
        val actionList = ArrayList<MultiBtnDialog.BtnItem>()
        val action1 = MultiBtnDialog.BtnItem("是", MultiBtnDialog.MultiBtnDialogClickListener {
            dialog -> sendOrderInsuranceSubmitReq(context, userOrder, dialog, callback)
        })
        val action2 = MultiBtnDialog.BtnItem("修改其他日期", MultiBtnDialog.MultiBtnDialogClickListener {
            dialog ->
            if (callback != null) {
                // The subclass check takes priority over the override, so such callbacks never
                // receive changeOtherInsuranceDateSuccess.
                if (callback is ChangeInsuranceStartDateToDepartDateSuccessCallback) {
                    startChangeEffectiveDateAct(context, userOrder, dialog)
                } else {
                    callback.changeOtherInsuranceDateSuccess(userOrder, dialog)
                }
            } else {
                // A null callback falls back to the same activity path as the subclass case.
                startChangeEffectiveDateAct(context, userOrder, dialog)
            }
        })
        val action3 = MultiBtnDialog.BtnItem("不更改", MultiBtnDialog.MultiBtnDialogClickListener {
            dialog -> dialog.dismiss()
        })
        // The order of insertion is the top-to-bottom order of the buttons, since MultiBtnDialog
        // adds views by list index.
        actionList.add(action1)
        actionList.add(action2)
        actionList.add(action3)
        val dialog = MultiBtnDialog.Builder(context)
                .title(R.string.important_tip)
                .content("您的预计出行日期已经修改，旅游保险中的“生效日期”是否也" +
                        "更改为${DateUtils.convertDateFormat(userOrder.departDate, "yyyy-MM-dd", "yyyy年MM月dd日")}？")
                .setBtnItemList(actionList)
                .create()
        // Both flags are cleared so that the only ways to close the dialog are its buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * 启动日期修改Act
     */
    private fun startChangeEffectiveDateAct(context: Context, order: UserOrder, dialog: MultiBtnDialog) {
        (context as BaseActivity).showLoadingToast(R.string.loadingCN)
        // The product lookup supplies the productInsurance that FillInInsuranceInfoAct needs; the
        // dialog stays open until the lookup succeeds.
        VisaProductIdQueryProtocol2(order.visaProductId)
                .executeWithLifecycle()
                .subscribe(object : CommonSubscriber<VisaProduct>(context as Context, false) {
                    override fun success(data: VisaProduct) {
                        dialog.dismiss()
                        // Throws if the product carries no insurance, after the dialog is already
                        // dismissed.
                        val productInsurance = data.productInsurance!!
                        val bundle = FillInInsuranceInfoAct.FillInInsuranceActParam(order, productInsurance)
                        FillInInsuranceInfoAct.start(context, bundle)
                        context.hideLoading()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // On failure the dialog stays open, so the user can pick a button again.
                        context.showErrorToast(apiError.message)
                    }
                })
    }



    /**
     * 发送保险修改请求
     */
    fun sendOrderInsuranceSubmitReq(context: Context,
                                    userOrder: UserOrder,
                                    dialog: MultiBtnDialog,
                                    callback: ChangeInsuranceDateDialogCallback?) {
        // Without an order insurance nothing happens: no request is sent, no loading toast appears
        // and the dialog stays open.
        val orderInsurance = userOrder.orderInsurance
        if (orderInsurance != null) {
            (context as BaseActivity).showLoadingToast(R.string.loadingCN)
            // Only the start date changes; the case code, protect days and insurance type are
            // resent from the existing insurance.
            val InsuranceSubmitParam = InsuranceSubmitProtocol2.InsuranceSubmitParam(userOrder.userOrderId,
                    orderInsurance.recommendProductInsurance!!.caseCode, userOrder.departDate, orderInsurance.protectDays, orderInsurance.insuranceType)
            InsuranceSubmitProtocol2(InsuranceSubmitParam)
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<OrderInsurance>(context as Context, false) {
                        override fun success(data: OrderInsurance) {
                            dialog.dismiss()
                            // The local dates are updated before the callback runs, so the
                            // callback sees the new dates without a refetch.
                            setOrderInsuranceStartDateToDepartDate(userOrder)
                            if (callback != null) {
                                callback.changeInsuranceStartDateToDepartDateSuccess(userOrder, dialog)
                            }
                            context.showSuccessToast("旅游保险生效日期修改成功")
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            context.showErrorToast(apiError.message)
                        }
                    })
        }
    }

    /**
     * Sets startDate to departDate and endDate to the last covered day, counting the start day
     * itself; for example, protectDays 7 adds 6 days.
     */
    fun setOrderInsuranceStartDateToDepartDate(userOrder: UserOrder){
        val orderInsurance = userOrder.orderInsurance
        if (orderInsurance != null) {
            orderInsurance.startDate = userOrder.departDate
            // If the depart date cannot be parsed, startDate is still updated but endDate keeps
            // its old value.
            val startCalendar = DateUtils.parseCalendar(userOrder.departDate)
            if (startCalendar != null){
                startCalendar.add(Calendar.DAY_OF_MONTH, orderInsurance.protectDays - 1)
                // Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded,
                // so the month index 0 becomes "01".
                orderInsurance.endDate = "${startCalendar[Calendar.YEAR]}-${(startCalendar[Calendar.MONTH] + 1).toString().padStart(2, '0')}-${startCalendar[Calendar.DAY_OF_MONTH].toString().padStart(2, '0')}"
            }
        }
    }

}
