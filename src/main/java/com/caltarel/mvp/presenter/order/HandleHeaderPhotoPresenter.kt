/*
 * Uploads ID photo bitmaps to OSS one at a time, then submits the resulting front and back object
 * keys to the server. uploadRequest saves the bitmap at pathIndex on the io scheduler, uploads it,
 * stores the key and calls itself until pathIndex reaches the list size. At that point submitPhoto
 * sends both keys through the applicant or archives protocol. pathIndex, both keys and cachePath
 * are shared across these calls, so overlapping sequences would overwrite each other's progress.
 */
package com.caltarel.mvp.presenter.order

import android.graphics.Bitmap
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.param.GeneralUploadRequestParam
import com.caltarel.bean.result.upload.ApplicantIdPhotoSubmit
import com.caltarel.bean.result.upload.ArchivesIdPhotoSubmit
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.upload.ApplicantIdPhotoSubmitProtocol
import com.caltarel.http.protocol.user.upload.ArchivesIdPhotoSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.order.upload.IHandleHeaderPhotoContract
import com.caltarel.utils.Md5
import com.lordanor.osslib.ImpOssUploadCallback
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class HandleHeaderPhotoPresenter(view: IHandleHeaderPhotoContract.View) : BasePresenter<IHandleHeaderPhotoContract.View>(view) {
    /**
     * Index of the next bitmap to save and upload; each OSS success advances it, and only
     * submitPhoto resets it to 0.
     */
    private var pathIndex = 0
    /**
     * Key of the first bitmap, set only when uploadRequest starts with isFront true.
     */
    private var frontObjKey = ""
    /**
     * Key of the latest bitmap uploaded with isFront false, which covers every bitmap after the
     * first.
     */
    private var backObjKey = ""
    /**
     * Model cache path captured when a back bitmap is saved; it is carried by the success event.
     */
    private var cachePath = ""
    fun submitPhoto(param: GeneralUploadRequestParam) {
        // Resets the index whether or not submission goes ahead, so the next uploadRequest starts
        // at the first bitmap.
        pathIndex = 0
        val view = rootView
        if (view != null) {
            // Both keys are required, so with a one-bitmap list only one key gets filled and this
            // failure toast is shown.
            if (frontObjKey.isEmpty() || backObjKey.isEmpty()) {
                view.showErrorToast("上传失败")
            } else {
                // User orders submit against the applicant id; every other UI type submits against
                // the archives id.
                val subscriber = if (param.mUiType === BaseVpAct.UiType.uiTypeUserOrder) {
                    ApplicantIdPhotoSubmitProtocol(param.orderApplicantId,
                            frontObjKey, backObjKey).executeWithLifecycle()
                            .subscribeWith(object : CommonSubscriber<ApplicantIdPhotoSubmit>(view) {
                                override fun success(data: ApplicantIdPhotoSubmit) {
                                    view.showSuccessToast("上传成功")
                                    view.hideLoading()
                                    // An event with code 20 carries cachePath and is posted before
                                    // the view finishes.
                                    val event = ResultEvent<String>(20)
                                    event.obj = cachePath
                                    EventBus.getDefault().post(event)
                                    view.finish()
                                }
                            })
                } else {
                    ArchivesIdPhotoSubmitProtocol(param.archivesId,
                            frontObjKey, backObjKey).executeWithLifecycle()
                            .subscribeWith(object : CommonSubscriber<ArchivesIdPhotoSubmit>(view) {
                                override fun success(data: ArchivesIdPhotoSubmit) {
                                    view.showSuccessToast("上传成功")
                                    view.hideLoading()
                                    val event = ResultEvent<String>(20)
                                    event.obj = cachePath
                                    EventBus.getDefault().post(event)
                                    view.finish()
                                }
                            })
                }
                addDisposable2(subscriber)
            }
        }
    }

    fun uploadRequest(param: GeneralUploadRequestParam, isFront: Boolean, bitmapList: List<Bitmap>) {
        val view = rootView
        if (view != null) {
            // Once the index equals the list size, every bitmap has been uploaded; an empty list
            // goes straight to submitPhoto.
            if (pathIndex == bitmapList.size) {
                submitPhoto(param)
            } else {
                // A failure while saving reaches UploadErrorConsumer rather than the OSS callback.
                val disposable = Observable.just(bitmapList[pathIndex])
                        .subscribeOn(Schedulers.io())
                        .flatMap(Function<Bitmap, Observable<String>> { bitmap -> saveBitmap(bitmap, isFront, bitmapList) })
                        .subscribe(Consumer<String> { path ->
                            addDisposable2(OssUploadModel.upload(
                                    view,
                                    OssUploadParam(path),
                                    object : ImpOssUploadCallback() {
                                        override fun onSuccess(
                                                filePath: String,
                                                objKey: String,
                                                request: PutObjectRequest,
                                                result: PutObjectResult
                                        ) {
                                            // Every recursive call below passes isFront false.
                                            // With two bitmaps and isFront true, index 0 fills
                                            // frontObjKey, index 1 fills backObjKey, and index 2
                                            // equals the size and triggers submission.
                                            if (isFront) {
                                                frontObjKey = objKey
                                            } else {
                                                backObjKey = objKey
                                            }
                                            pathIndex++
                                            uploadRequest(param, false, bitmapList)
                                        }

                                        override fun onFailure(
                                                errorMessage: String,
                                                e1: ClientException?,
                                                e2: ServiceException?
                                        ) {
                                            // A failed upload only shows the message; pathIndex
                                            // stays where it stopped and nothing is retried.
                                            view.showErrorToast(errorMessage)
                                        }

                                    }))
                        }, UploadErrorConsumer(view))
                addDisposable2(disposable)
            }
        }
    }

    // Stores the current bitmap under an Md5-based file name and emits the model's cache path
    private fun saveBitmap(image: Bitmap, isFront: Boolean, bitmapList: List<Bitmap>): Observable<String> {
        val model = Model.getInstance()
        // The file name is the first 10 Md5 characters for the front or 16 for the back, plus
        // .jpg, so a front image gets a 14-character name.
        model.saveBitmap(bitmapList[pathIndex],
                Md5.getVal(bitmapList[pathIndex].toString()).substring(0,
                        if (isFront) 10 else 16)
                        .toString() + ".jpg")
        // Only a back bitmap updates cachePath, so the event carries the last back image's path.
        if (!isFront) {
            cachePath = Model.getInstance()
                    .bitmapCachePath
        }
        // Emits the cache path Model reports after the save, and OSS then uploads that path.
        return Observable.just(Model.getInstance()
                .bitmapCachePath)
    }
}
