/*
 * Shows an applicant's visa-cancellation materials as item views and submits them for
 * cancellation. The two create methods read the required and optional lists from
 * applicant.cancelVisaMaterial and bind each item to the same userOrder and applicant the
 * presenter was built with. Submission first checks the counts from MaterialUtils, then calls
 * ApplicantCancelVisaSubmitProtocol. On success it changes the shared applicant in place, posts a
 * UserOrderEvent on the default EventBus and moves the view on a step.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.view.View

import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantCancelVisaSubmitBean
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.ApplicantCancelVisaSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.aftersubmit.IVisaCancellationElecDataContract
import com.caltarel.ui.view.ItemDataTypeView
import com.caltarel.utils.data.MaterialUtils

import org.greenrobot.eventbus.EventBus

/**
 *@描述 销签
 */
class VisaCancellationElecDataPresenter(view: IVisaCancellationElecDataContract.View, val userOrder: UserOrder, val applicant: Applicant) : BasePresenter<IVisaCancellationElecDataContract.View>(view) {
    /**
     * 提交资料
     *
     * @param context Context
     */
    fun submitCancellation(context: Context) {
        val counts = MaterialUtils.getCancelMaterialCounts(applicant)
        // No request is sent unless the first two entries returned by getCancelMaterialCounts are
        // equal; with [3, 2] the view shows an error toast and the method returns.
        if (counts[0] != counts[1]) {
            rootView.showErrorToast("请完善申请人销签资料")
            return
        }
        rootView.showLoadingToast("资料提交中...")
        val d = ApplicantCancelVisaSubmitProtocol(userOrder, applicant)
            .executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<ApplicantCancelVisaSubmitBean>(rootView, false) {
                override fun success(data: ApplicantCancelVisaSubmitBean) {
                    rootView.showSuccessToast("提交成功")
                    // This writes to the applicant instance passed into the constructor, so other
                    // code holding that same object sees the new status without reloading it.
                    applicant.cancelVisaStatus = 2
                    val event = UserOrderEvent()
                    // Subscribers on the default EventBus receive the fixed pageIndex 100012 along
                    // with the current userOrder.
                    event.pageIndex = 100012
                    event.userOrder = userOrder
                    EventBus.getDefault().post(event)
                    rootView.showCancellationStep(1000)
                }

                override fun failure(apiError: ApiErrorModel) {
                    rootView.showErrorToast(apiError.message)
                }
            })
        addDisposable2(d)
    }

    /**
     * 创建必传item
     *
     * @return List<View>
     */
    fun createRequiredMaterialViews(context: Context): List<View> {
        val list = mutableListOf<View>()
        // With no cancelVisaMaterial the result is an empty list, and a null materialRequiredList
        // gives an empty list through the safe call.
        val cancelVisaMaterial = applicant.cancelVisaMaterial ?: return list
        cancelVisaMaterial.materialRequiredList?.forEach {
            // Only entries whose attr is 0 get a view; others are skipped. The cast throws
            // ClassCastException if an entry is not a MaterialObj.
            if (it.attr == 0) {
                val view = ItemDataTypeView(context)
                view.bind(it as MaterialObj, userOrder, applicant)
                list.add(view)
            }
        }
        return list
    }

    /**
     * 创建可选itemView
     *
     * @return List<View>
     */
    fun createOptionalMaterialViews(context: Context): List<View> {
        val list = mutableListOf<View>()
        val cancelVisaMaterial = applicant.cancelVisaMaterial ?: return list
        // This uses the same attr filter, cast and binding as the required list, over
        // materialOptionalList.
        cancelVisaMaterial.materialOptionalList?.forEach {
            if (it.attr == 0) {
                val view = ItemDataTypeView(context)
                view.bind(it as MaterialObj, userOrder, applicant)
                list.add(view)
            }
        }
        return list
    }

    companion object {
        private val TAG = VisaCancellationElecDataPresenter::class.simpleName
    }
}
