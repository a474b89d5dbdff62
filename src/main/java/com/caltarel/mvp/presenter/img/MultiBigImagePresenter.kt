/*
 * Sends delete requests for electronic material and reports the outcome. Each of the three public
 * methods runs the same pipeline with a different protocol class built from the same
 * ElecDeleteParam: it executes with lifecycle, posts the ElecDelete response on EventBus on
 * success, shows the API error message as a toast on failure, and registers the subscription with
 * addDisposable2. The presenter keeps no state, so results reach screens only through EventBus
 * subscribers.
 */
package com.caltarel.mvp.presenter.img

import android.content.Context

import com.caltarel.bean.param.ElecDeleteParam
import com.caltarel.bean.result.user.applicant.ElecDelete
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.delete.ApplicantCancelVisaElecDeleteProtocol
import com.caltarel.http.protocol.user.delete.ApplicantInterviewRejectElecDeleteProtocol
import com.caltarel.http.protocol.user.delete.ElecDeleteProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.img.MultiBigImageContract

import org.greenrobot.eventbus.EventBus

class MultiBigImagePresenter(view: MultiBigImageContract.View) : BasePresenter<MultiBigImageContract.View>(view) {

    /**
     * 删除
     */
    fun deleteElec(context: Context, param: ElecDeleteParam) {
        // Plain delete; subscribers of ElecDelete cannot tell from the event which of the three
        // methods produced it.
        ElecDeleteProtocol(param)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ElecDelete>(rootView, false) {
                    override fun success(data: ElecDelete) {
                        handleElecDelete(data)
                    }

                    fun handleElecDelete(data: ElecDelete) {
                        EventBus.getDefault().post(data)
                    }

                    // Failures only show a toast and post nothing, so EventBus subscribers hear
                    // only of successful deletes.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .also { addDisposable2(it) }
    }

    fun cancelVisaElec(context: Context, param: ElecDeleteParam) {
        // Same flow as deleteElec, but the request goes through
        // ApplicantCancelVisaElecDeleteProtocol.
        ApplicantCancelVisaElecDeleteProtocol(param)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ElecDelete>(rootView, false) {
                    override fun success(data: ElecDelete) {
                        handleElecDelete(data)
                    }

                    fun handleElecDelete(data: ElecDelete) {
                        EventBus.getDefault().post(data)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .also { addDisposable2(it) }
    }

    fun rejectInterviewElec(context: Context, param: ElecDeleteParam) {
        // Same flow again with ApplicantInterviewRejectElecDeleteProtocol; the error toast shows
        // apiError.message as given.
        ApplicantInterviewRejectElecDeleteProtocol(param)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ElecDelete>(rootView, false) {
                    override fun success(data: ElecDelete) {
                        handleElecDelete(data)
                    }

                    fun handleElecDelete(data: ElecDelete) {
                        EventBus.getDefault().post(data)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .also { addDisposable2(it) }
    }
}
