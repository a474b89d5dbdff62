/*
 * Drives an ID photo screen in one of two activity modes, a user-order applicant or an archives
 * record, and checks the activity's getUiType on each call to pick the mode. The presenter's own
 * idPhoto is set by the constructor and by setIdPhoto. showSample, onPhotoResult and the archives
 * branches read that field, while the user-order branches read the photo from the activity's
 * current applicant. An upload runs in order: uploadFile puts the file to OSS, submitPhoto sends
 * the returned object key to the submit protocol for the mode, and onPhotoResult shows the local
 * file, sets status 2 and writes the photo back into the activity's data. refreshCameraButton and
 * showMemo choose the button and view state from the order, applicant and photo statuses.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.basevp.BaseArchivesShowAct
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.param.GeneralUploadRequestParam
import com.caltarel.bean.result.upload.ApplicantIdPhotoSubmit
import com.caltarel.bean.result.upload.ArchivesIdPhotoSubmit
import com.caltarel.bean.result.user.applicant.material.IdPhoto
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.upload.ApplicantIdPhotoSubmitProtocol
import com.caltarel.http.protocol.user.upload.ArchivesIdPhotoSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.order.upload.idphoto.IPhotoContract
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.document.GeneralPdfAct
import com.caltarel.ui.activity.document.WordWebViewAct
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.view.PhotoCameraButton
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.UserOrderUtils
import com.lordanor.osslib.ImpOssUploadCallback
import org.greenrobot.eventbus.EventBus

class PhotoPresenter(private val view: IPhotoContract.IView, idPhoto: IdPhoto?) : BasePresenter<IPhotoContract.IView>(view) {
    /**
     * Starts as null, but the init block at the end of the class runs after this initializer, so
     * the constructor's idPhoto is the value the presenter starts with.
     */
    private var idPhoto: IdPhoto? = null
    fun getIdPhoto(): IdPhoto? {
        return idPhoto
    }

    fun setIdPhoto(idPhoto: IdPhoto?) {
        this.idPhoto = idPhoto
    }

    /**
     * Returns true for user-order and archives modes even when nothing opens, and false for any
     * other UI type. User-order mode opens only when the applicant has an idPhoto and TextUtil.isEmpty
     * is false for its destPhoto.
     */
    fun showExampleImage(vpAct: BaseVpAct, takePhotoCameraBtn: PhotoCameraButton): Boolean {
        if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            // When currentStatus is 2 or 5 the else branch runs; both branches open the same
            // applicant photo from the same activity object.
            if (takePhotoCameraBtn.currentStatus != 2 && takePhotoCameraBtn.currentStatus != 5) {
                if (act.currentApplicant.idPhoto != null && !TextUtil.isEmpty(act.currentApplicant.idPhoto!!.destPhoto)) {
                    SingleBigImageActivity.openImage(act as Context, act.currentApplicant.idPhoto!!.destPhoto, 0, takePhotoCameraBtn.findViewById<ImageView>(R.id.example), true)
                }
            } else {
                if (act.currentApplicant.idPhoto != null && !TextUtil.isEmpty(act.currentApplicant.idPhoto!!.destPhoto)) {
                    SingleBigImageActivity.openImage(vpAct as Context, act.currentApplicant.idPhoto!!.destPhoto, 0, takePhotoCameraBtn.findViewById<ImageView>(R.id.example), true)
                }
            }
            return true
        } else if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives) {
            // Archives mode reads the presenter's idPhoto rather than activity data and skips the
            // null check, so a missing photo or destPhoto passes an empty path.
            SingleBigImageActivity.openImage(vpAct as Context, idPhoto?.destPhoto ?: "", 0, takePhotoCameraBtn.findViewById<ImageView>(R.id.example), true)
            return true
        }
        return false
    }

    /**
     * Sets the camera button's look and the view's upload-result flags. Each branch ends in one
     * show* call on the button and one showUploadResult call.
     */
    fun refreshCameraButton(vpAct: BaseVpAct, takePhotoCameraBtn: PhotoCameraButton) {
        if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            val idPhoto = act.currentApplicant.idPhoto
            val applicant = act.currentApplicant
            takePhotoCameraBtn.setCameraEnable(true)
            // User-order mode requires the current applicant to have an idPhoto; when it has none,
            // the !! throws before anything is shown.
            if (!TextUtil.isEmpty(idPhoto!!.destPhoto)) {
                takePhotoCameraBtn.setBitmapUrl(idPhoto.destPhoto)
                val orderStatus = act.userOrder.orderStatus
                val applicantStatus = act.currentApplicant.applicantStatus
                val idPhotoStatus = act.currentApplicant.idPhoto!!.idPhotoStatus
                // A pending-action order status wins over every photo status, so the plain example
                // view with a visible result is shown whatever idPhotoStatus holds.
                if (UserOrderUtils.isStatusPendingAction(orderStatus)) {
                    takePhotoCameraBtn.showPhotoExample()
                    view.showUploadResult(true, View.VISIBLE)
                } else if (idPhotoStatus == 3) {
                    // Example: idPhotoStatus 3, applicantStatus 2 and a non-final applicant give
                    // the no-pass view with the result visible, which leaves room for a retake.
                    // Any other applicant status, or a final one, freezes it with the result gone.
                    if (act.currentApplicant.applicantStatus != 2 || ApplicantUtils.isInFinalStatus(act.currentApplicant)) {
                        takePhotoCameraBtn.showPhotoExampleAndDataNoPassNoChange()
                        view.showUploadResult(true, View.GONE)
                    } else {
                        takePhotoCameraBtn.showPhotoExampleAndDataNoPass()
                        view.showUploadResult(false, View.VISIBLE)
                    }
                } else if (idPhotoStatus == 2) {
                    // Status 2 with applicantStatus 2 stays changeable; with any other applicant
                    // status it shows the no-change view.
                    if (applicantStatus == 2) {
                        takePhotoCameraBtn.showPhotoExample()
                        view.showUploadResult(true, View.VISIBLE)
                    } else {
                        takePhotoCameraBtn.showPhotoExampleAndNoChange()
                        view.showUploadResult(true, View.GONE)
                    }
                } else if (idPhotoStatus == 0) {
                    takePhotoCameraBtn.showPhotoExampleAndDataPass()
                    view.showUploadResult(true, View.GONE)
                } else if (idPhotoStatus == 0) {
                    takePhotoCameraBtn.showPhotoExampleAndDataPass()
                    view.showUploadResult(true, View.GONE)
                } else if (idPhotoStatus == 2) {
                    takePhotoCameraBtn.showPhotoExampleAndNoChange()
                    view.showUploadResult(true, View.GONE)
                }
            } else {
                // Applicant statuses 7 and 8 disable the camera, yet the upload prompt and country
                // name are still shown.
                if (applicant.applicantStatus == 8 || applicant.applicantStatus == 7) {
                    takePhotoCameraBtn.setCameraEnable(false)
                }
                view.showUploadResult(false, View.VISIBLE)
                takePhotoCameraBtn.showUpload()
                takePhotoCameraBtn.setCountryVisaName(idPhoto.country)
            }
        } else if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives) {
            takePhotoCameraBtn.setBitmapUrl(idPhoto?.destPhoto ?: "")
            if (TextUtil.isEmpty(idPhoto?.destPhoto ?: "")) {
                view.showUploadResult(false, View.VISIBLE)
                takePhotoCameraBtn.showUpload()
            } else {
                // Example: a stored destPhoto with expireStatus 1 gives showUploadResult(false,
                // VISIBLE) and the no-pass view, the same flags as having no photo.
                if (idPhoto?.expireStatus == 1) {
                    view.showUploadResult(false, View.VISIBLE)
                    takePhotoCameraBtn.showPhotoExampleAndDataNoPass()
                } else {
                    view.showUploadResult(true, View.VISIBLE)
                    takePhotoCameraBtn.showPhotoExample()
                }
            }
        }
    }

    fun showMemo(vpAct: BaseVpAct) {
        if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            val idPhoto = act.currentApplicant.idPhoto
            val status = act.userOrder.orderStatus
            // A pending-action order resets the photo view before the photo's status is read.
            if (UserOrderUtils.isStatusPendingAction(status)) {
                view.resetPhotoView()
                return
            }
            // Needs a non-null applicant idPhoto, as refreshCameraButton does.
            if (idPhoto!!.idPhotoStatus == 3) {
                // With status 3 and a memo for which TextUtil.isEmpty is true, the view is left as it
                // was, not reset.
                if (!TextUtil.isEmpty(act.currentApplicant.idPhoto!!.memo) && act.currentApplicant.idPhoto!!.idPhotoStatus == 3) {
                    view.showPhotoUrl(act.currentApplicant.idPhoto!!.memo)
                }
            } else {
                view.resetPhotoView()
            }
        } else if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives) {
            view.resetPhotoView()
        }
    }

    fun postUploadParam(vpAct: BaseVpAct) {
        val param = buildUploadParam(vpAct)
        // Posted sticky, so the last parameter stays with EventBus and a subscriber that registers
        // later still receives it.
        EventBus.getDefault().postSticky(param)
    }

    /**
     * Only mUiType is filled for UI types other than these two. submitPhoto sends every
     * non-user-order type down the archives path, which reads archivesId.
     */
    private fun buildUploadParam(vpAct: BaseVpAct): GeneralUploadRequestParam {
        val param = GeneralUploadRequestParam()
        param.mUiType = vpAct.getUiType()
        if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            param.userOrderId = act.userOrder.userOrderId
            param.orderApplicantId = act.currentApplicant.orderApplicantId
        } else if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives) {
            val act = vpAct as BaseArchivesShowAct
            param.archivesId = act.archives.archivesId
        }
        return param
    }

    fun postIdPhoto(vpAct: BaseVpAct): IdPhoto {
        val idPhoto: IdPhoto?
        if (vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            idPhoto = act.userOrder.idPhoto
            if (idPhoto != null) {
                idPhoto.userOrderId = act.userOrder.userOrderId
            }
            EventBus.getDefault().postSticky(idPhoto!!)
        } else {
            // Every UI type other than user order is cast to BaseArchivesShowAct, so a third type
            // fails here.
            val act = vpAct as BaseArchivesShowAct
            idPhoto = act.archives.idPhoto
            EventBus.getDefault().postSticky(idPhoto!!)
        }
        return idPhoto
    }

    fun onPhotoResult(mVpAct: BaseVpAct, event: ResultEvent<*>, takePhoto: PhotoCameraButton) {
        // event.obj must be a String path; anything else fails the cast. An empty path returns
        // before any state changes.
        val s = event.obj as String
        if (TextUtil.isEmpty(s)) return
        takePhoto.showPhotoExample()
        LogUtils.e(TAG, "photo_frag_paht:$s")
        // Decodes the file sampled to the button's measured size, so the full-resolution bitmap is
        // not loaded into the preview.
        takePhoto.imageExample.setImageBitmap(ImageUtils.decodeSampledBitmap(s, takePhoto.measuredWidth, takePhoto.measuredHeight))
        // These writes go through the presenter's field; when it is null they are skipped, and the
        // user-order branch then stores null on the applicant.
        idPhoto?.destPhoto = s
        idPhoto?.idPhotoStatus = 2
        if (mVpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = mVpAct as BaseUserOrderAct
            val applicant = act.currentApplicant
            applicant.idPhoto = idPhoto
            var i = 0
            val size = act.userOrder.applicantList!!.size
            // Each applicant whose orderApplicantId matches is replaced at the same index. Remove
            // followed by add at i keeps the list size, so the precomputed size stays a valid
            // bound.
            while (i < size) {
                if (act.userOrder.applicantList!![i].orderApplicantId == act.currentApplicant.orderApplicantId) {
                    act.userOrder.applicantList!!.removeAt(i)
                    act.userOrder.applicantList!!.add(i, applicant)
                }
                i++
            }
        } else if (mVpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives) {
            val act = mVpAct as BaseArchivesShowAct
            act.archives.idPhoto = idPhoto
            // Posted without sticky, so only subscribers registered at this moment receive the new
            // path.
            EventBus.getDefault().post(UpdateArchivesIdPhotoSuccessEvent(act.archives.archivesId, s))
        }
        view.hidePhotoProgress()
        // A ReSubmitActivity on step 1 resets its fragment; on any other step it refreshes it.
        if (mVpAct is ReSubmitActivity) {
            val activity = mVpAct
            if (activity.getStep() == 1) {
                mVpAct.resetFragment()
            } else {
                mVpAct.refreshFragment()
            }
        }
        view.showPhotoById(600)
    }

    /**
     * Picks a viewer by substring anywhere in the sample string. ".docx" already contains ".doc",
     * and the Word check runs before the pdf check, so "x.doc.pdf" opens in the Word web view.
     */
    fun showSample(context: Context) {
        val sample: String = idPhoto?.sample ?: ""
        //当不是图片的时候使用web显示
        if (sample.contains(".docx") || sample.contains(".doc")) {
            WordWebViewAct.start(context, "", "", idPhoto?.name
                    ?: "", sample)
        } else if (sample.contains(".pdf")) {
            GeneralPdfAct.start(context, "", "", idPhoto?.name
                    ?: "", sample)
        } else {
            SingleBigImageActivity.openImage(context, sample)
        }
    }

    fun uploadFile(vpAct: BaseVpAct, filePath: String, photoCameraButton: PhotoCameraButton) {
        // The disposable is registered with the presenter. On OSS success the request parameter is
        // rebuilt from the activity at that moment and only the object key goes to the server,
        // while the local filePath is kept for display.
        addDisposable2(OssUploadModel.upload(view, OssUploadParam(filePath), object : ImpOssUploadCallback() {
            override fun onSuccess(tempFilePath: String, objKey: String, request: PutObjectRequest, result: PutObjectResult) {
                val param = buildUploadParam(vpAct)
                submitPhoto(vpAct, param, objKey, filePath, photoCameraButton)
            }

            // A failed OSS upload shows the message and reopens the photo picker, so the user can
            // choose again without a server call being made.
            override fun onFailure(errorMessage: String, clientException: ClientException?, serviceException: ServiceException?) {
                view?.showErrorToast(errorMessage)
                view?.showPhotoPicker()
            }
        }, false))
    }

    /**
     * 发送到服务器
     */
    fun submitPhoto(vpAct: BaseVpAct, param: GeneralUploadRequestParam, objKey: String, filePath: String, photoCameraButton: PhotoCameraButton) {
        // The branch follows param.mUiType, so a parameter built for archives, or for any type
        // other than user order, uses ArchivesIdPhotoSubmitProtocol with archivesId.
        view.showLoadingToast("图片上传中...")
        addDisposable2(
                if (param.mUiType == BaseVpAct.UiType.uiTypeUserOrder) ApplicantIdPhotoSubmitProtocol(
                        param.orderApplicantId, objKey, objKey
                ).executeWithLifecycle().subscribeWith(
                        object : CommonSubscriber<ApplicantIdPhotoSubmit>(view, false) {
                            // On success the local filePath, not objKey, is wrapped in a
                            // ResultEvent with code 20 and passed straight to onPhotoResult, which
                            // then shows the local file.
                            override fun success(applicantIdPhotoSubmit: ApplicantIdPhotoSubmit) {
                                view.showSuccessToast("上传成功")
                                val event = ResultEvent<Any?>(20)
                                event.obj = filePath
                                onPhotoResult(vpAct, event, photoCameraButton)
                            }

                            // In user-order mode a failure also reopens the photo picker.
                            override fun failure(apiError: ApiErrorModel) {
                                super.failure(apiError)
                                view.hideLoading()
                                view.showErrorToast(apiError.message)
                                view.showPhotoPicker()
                            }
                        }) else ArchivesIdPhotoSubmitProtocol(
                        param.archivesId, objKey, objKey
                ).executeWithLifecycle().subscribeWith(
                        object : CommonSubscriber<ArchivesIdPhotoSubmit>(view, false) {
                            override fun success(archivesIdPhotoSubmit: ArchivesIdPhotoSubmit) {
                                view.showSuccessToast("上传成功")
                                val event = ResultEvent<Any?>(20)
                                event.obj = filePath
                                onPhotoResult(vpAct, event, photoCameraButton)
                            }

                            // In archives mode a failure only hides loading and shows the error;
                            // the picker is not reopened.
                            override fun failure(apiError: ApiErrorModel) {
                                super.failure(apiError)
                                view.hideLoading()
                                view.showErrorToast(apiError.message)
                            }
                        })
        )
    }

    /**
     * Carries the archives id and the local file path that onPhotoResult posts after a successful
     * archives submit.
     */
    class UpdateArchivesIdPhotoSuccessEvent(val archivesId: Int, val photoPath: String)

    companion object {
        private val TAG: String = PhotoPresenter::class.java.simpleName
    }

    /**
     * Runs after the field initializer above, so the value passed to the constructor replaces the
     * null.
     */
    init {
        this.idPhoto = idPhoto
    }
}
