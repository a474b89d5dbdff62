/*
 * Loads the order data for the upload list, deletes applicants and prepares text and share data
 * about the current applicant. fetchBeforeUserOrder runs two order queries side by side and joins
 * their results into one AllOrder before the view sees it. The delete result is not handed to the
 * view directly but posted on the default EventBus, so the screen's subscribers react to it.
 * buildApplicantInfo and buildShareParam only read the applicant and user order held by the given
 * activity.
 */
package com.caltarel.mvp.presenter

import android.text.TextUtils
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.bean.result.user.AllOrder
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.ApplicantDeleteProtocol
import com.caltarel.http.protocol.user.BeforeOrderQueryProtocol
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.beforesubmit.IDataUploadListContract
import com.caltarel.ui.fragment.beforepay.DataUpLoadListFrag
import com.caltarel.utils.GetAssetsFileUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ShareParam
import com.caltarel.utils.data.ApplicantUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.greenrobot.eventbus.EventBus

class DataUploadListPresenter(view: IDataUploadListContract.IView) : BasePresenter<IDataUploadListContract.IView>(view) {
    /**
     * 加载用户的订单
     *
     * @param orderId 订单的Id
     */
    fun fetchBeforeUserOrder(orderId: Int) {
        // zip emits once both queries have answered, pairing their data in an AllOrder inside a
        // response with code 0 and message "ok"; an error from either query ends the combined
        // stream.
        Observable.zip(BeforeOrderQueryProtocol(orderId).executeWithLifecycle(),
                OrderQueryProtocol2(rootView.context, orderId).executeWithLifecycle(),
                BiFunction<BaseResponse<UserOrder>, BaseResponse<UserOrder>, BaseResponse<AllOrder>> { t1, t2 ->
                    return@BiFunction BaseResponse<AllOrder>(0, AllOrder(t1.data, t2.data), "ok")
                })
                .subscribe(object : CommonSubscriber<AllOrder>(rootView, false) {
                    override fun success(data: AllOrder) {
                        onAllOrderLoaded(data)
                    }

                    private fun onAllOrderLoaded(data: AllOrder) {
                        // The cast runs before the null check, so rootView must be a
                        // DataUpLoadListFrag or this throws even on good data.
                        val frag = rootView as DataUpLoadListFrag
                        if (data.beforeUserOrder != null && data.userOrder != null) {
                            // Both parts must be present; the requested orderId is then written
                            // into rank and into the pre-order's userOrderId before display.
                            data.rank = orderId
                            data.beforeUserOrder!!.userOrderId = orderId
                            rootView.showAllOrders(data)
                        } else {
                            frag.showError()
                        }
                    }
                })
    }

    /**
     * 删除申请人
     */
    fun sendApplicantDeleteReq(userOrder: UserOrder?, applicant: Applicant?) {
        val view = rootView
        // A null userOrder sends nothing, while a non-null userOrder with a null applicant throws
        // at the !! below.
        if (userOrder != null) {
            view.showLoadingToast(R.string.loadingCN)
            addDisposable2(ApplicantDeleteProtocol(userOrder, applicant!!)
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<ApplicantDelete>(view, false) {
                        override fun success(data: ApplicantDelete) {
                            onApplicantDeleted(data)
                        }

                        private fun onApplicantDeleted(data: ApplicantDelete) {
                            // Listeners on the default EventBus receive the ApplicantDelete
                            // result; on failure only the error toast is shown.
                            view.hideLoading()
                            EventBus.getDefault().post(data)
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            view.showErrorToast(apiError.message)
                        }
                    }))
        }
    }

    /**
     * 生成申请人相关信息
     */
    fun buildApplicantInfo(act: BaseUserOrderAct?): List<String> {
        // Returns the name, identity name and reference code in that order, each replaced by an
        // empty string when empty; a null activity gives an empty list.
        val applicantInfoList = ArrayList<String>()
        if (act != null) {
            val applicant = act.applicant
            val applicantId = applicant.orderApplicantId
            val applicantName = applicant.applicantName
            applicantInfoList.add(if (TextUtils.isEmpty(applicantName)) "" else applicantName)
            val applicantIdentityStr = ApplicantUtils.getIdentityName(applicant.identityId)
            applicantInfoList.add(if (TextUtils.isEmpty(applicantIdentityStr)) "" else applicantIdentityStr)
            val orderId = act.userOrder.userOrderId
            // The sum needs at least two digits for the substring range below. For orderId 1234
            // and applicantId 56 the sum is "1290", giving reference code "4690".
            val idSum = (applicantId + orderId).toString()
            // last digit of each id, then the last two digits of their sum
            val referenceCode = "" + (orderId - orderId / 10 * 10) +
                    (applicantId - applicantId / 10 * 10) +
                    idSum.substring(idSum.length - 2, idSum.length)
            applicantInfoList.add(if (TextUtils.isEmpty(referenceCode)) "" else referenceCode)
        }
        return applicantInfoList
    }

    /**
     * A null activity still yields a param, with empty name and country in the title and a null
     * url and mini program path.
     */
    fun buildShareParam(act: BaseUserOrderAct?): ShareParam {
        val shareParam = ShareParam()
        val applicant = act?.applicant
        shareParam.title = "${applicant?.applicantName ?: ""}的${act?.userOrder?.country ?: ""}签证资料"
        // The share image is copied from the app assets to a file on each call, and the param
        // carries that file's path.
        shareParam.imagePath = GetAssetsFileUtils.copyAssetToFile(BaseApplication.appContext,
                ResourceUtils.getString2(R.string.icon_small_code_share))
        shareParam.type = ShareParam.ShareType.TEXT
        shareParam.url = applicant?.shareLink?.url
        shareParam.miniProgramPath = applicant?.shareLink?.wxaPath
        return shareParam
    }
}
