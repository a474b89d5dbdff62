/*
 * Uploads a signature file through OssUploadModel and then submits the resulting object key
 * together with the applicant id, as two chained asynchronous steps. uploadSignature reads the
 * path from the view and stores it in filePath. On upload success the OSS object key goes to
 * submitApplicant, and the stored path is handed back to the view only after that request also
 * succeeds. Both subscriptions are registered through addDisposable2.
 */
package com.caltarel.mvp.presenter

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.caltarel.bean.param.GeneralUploadRequestParam
import com.caltarel.bean.result.upload.ApplicantApplicationSubmit
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.upload.ApplicantApplicationSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.order.upload.IHandSignContract
import com.lordanor.osslib.ImpOssUploadCallback

/**
 * 描述: 签名
 */

class HandleSignPresenter(view: IHandSignContract.View) :
    BasePresenter<IHandSignContract.View>(view) {

    /**
     * Set at the start of every upload and read back later in submitApplicant's success callback,
     * so it holds the path of the most recent uploadSignature call.
     */
    private var filePath = ""

    fun uploadSignature(param: GeneralUploadRequestParam) {
        // The view is captured once here and reused by both callbacks, rather than read from
        // rootView again later.
        val view = rootView
        filePath = view.getSignaturePath()
        addDisposable2(OssUploadModel.upload(view,
            OssUploadParam(filePath),
            object : ImpOssUploadCallback() {
                override fun onFailure(
                    errorMessage: String,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // An upload failure ends the flow here: no submit request is sent, and the
                    // view only gets the message.
                    view.showErrorToast(errorMessage)
                }

                override fun onSuccess(
                    filePath: String,
                    objKey: String,
                    request: PutObjectRequest,
                    result: PutObjectResult
                ) {
                    // The server request carries the OSS object key, not the local file path.
                    submitApplicant(param, objKey, view)
                }
            }))
    }

    private fun submitApplicant(
        param: GeneralUploadRequestParam,
        objKey: String,
        view: IHandSignContract.View
    ) {
        addDisposable2(ApplicantApplicationSubmitProtocol(param.orderApplicantId, objKey)
            .executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<ApplicantApplicationSubmit>(view) {
                override fun success(data: ApplicantApplicationSubmit) {
                    // This filePath is the presenter field, because the upload callback's filePath
                    // parameter is not in scope here.
                    view.setSignaturePath(filePath)
                }
            }))
    }
}
