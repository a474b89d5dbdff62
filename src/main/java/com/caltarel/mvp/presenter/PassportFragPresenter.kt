/*
 * Presenter for a passport-material fragment hosted by either a user-order screen or an archives
 * screen; each public method branches on the activity's uiType and casts it to the matching base
 * activity. It reads the shared `material` object to decide what the view does: show the passport
 * number, show the passport page, show the error style, or hide the page. These inputs are the
 * upload list, expireStatus and memo, together with order and applicant status. The load methods
 * query passport info, post sticky ElecUploadRequestParam and PassportInfo events, then start
 * PassportInfoActivity, so both events are already on the bus when it opens. When that activity
 * reports success, onPassportInfoAdded rewrites `material` in place, so later state checks see the
 * new upload.
 */
package com.caltarel.mvp.presenter

import com.caltarel.R
import com.caltarel.base.basevp.BaseArchivesShowAct
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.event.DMArchivesUpdateInfoEvent
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.PassportInfo
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialRequired
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.ApplicantPassportQueryProtocol
import com.caltarel.http.protocol.user.DMArchivesPassportQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.order.upload.IPassportFragContract
import com.caltarel.ui.activity.dataupload.PassportInfoActivity
import com.caltarel.ui.view.CameraButton
import com.caltarel.utils.Md5
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.MaterialUtils
import com.caltarel.utils.data.UserOrderUtils
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Date

/**
 * `material` is nullable and is mutated in place by onPassportInfoAdded and saveUploadPath, so
 * every reader goes through null-safe access.
 */
class PassportFragPresenter(view: IPassportFragContract.IView, var material: MaterialObj?) : BasePresenter<IPassportFragContract.IView>(view) {

    fun onActivityReady(act: BaseVpAct?) {

    }

    /**
     * Both known activity types reset the delay to 0; any other activity type leaves the delay as
     * it was.
     */
    fun onActivityShown(act: BaseVpAct?) {
        if (act != null) {
            if (act is BaseUserOrderAct) {
                rootView.setPassportDelay(0)
            } else if (act is BaseArchivesShowAct) {
                rootView.setPassportDelay(0)
            }
        }
    }

    /**
     * The user-order branch needs order and applicant data, so it casts act; every other uiType
     * only passes `material` and the button.
     */
    fun setupCameraButton(act: BaseVpAct?, button: CameraButton?) {
        if (act == null || button == null) {
            return
        }
        if (act.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            (act as BaseUserOrderAct).run {
                MaterialUtils.updateCameraButton(material, userOrderInfo, currentApplicant, button)
            }
        } else {
            MaterialUtils.showPassportCamera(material, button)
        }
    }

    /**
     * A uiType that is neither user order nor archives leaves the view untouched.
     */
    fun refreshViewState(act: BaseVpAct?) {


        if (act == null) {
            return
        }

        if (act.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            showOrderStatus(act as BaseUserOrderAct)
        } else if (act.uiType == BaseVpAct.UiType.uiTypeArchives) {
            onPauseCallbackList2()
        }

    }

    private fun onPauseCallbackList2() {

        // Only expireStatus 1 shows the memo text, with a null memo shown as an empty string; a
        // null material falls to the page view.
        if (material != null && material!!.expireStatus == 1) {

            val memo = material?.memo ?: ""
            rootView.showPassportNumber(memo)


        } else {

            rootView.showPassportPage()
        }
    }


    private fun showOrderStatus(act: BaseUserOrderAct) {
        val applicantStatus = act.currentApplicant.applicantStatus
        val upload = material?.upload

        // Only the first upload is inspected. With applicant status 1, uploads [3, 2] show the
        // number, but [2, 3] show the page.
        if (applicantStatus == 2 || (upload != null && upload.size > 0 && upload[0].elecStatus == 3)) {
            rootView.showPassportNumber(MaterialUtils.joinValidMemos(material?.upload))
        } else {
            rootView.showPassportPage()
        }
    }

    /**
     * For any other uiType, only mUiType is set before posting. Being sticky, the event replaces
     * the previous PassportInfo held on the bus.
     */
    fun postPassportInfo(act: BaseVpAct?) {
        if (act != null) {
            val passportInfo = PassportInfo()

            passportInfo.mUiType = act.uiType

            when {
                act.uiType == BaseVpAct.UiType.uiTypeUserOrder -> (act as BaseUserOrderAct).run {
                    passportInfo.userOrderId = userOrderInfo.userOrderId
                    passportInfo.orderApplicantId = currentApplicant.orderApplicantId
                }
                act.uiType == BaseVpAct.UiType.uiTypeArchives -> {
                    passportInfo.archivesId = (act as BaseArchivesShowAct).archivesElec.archivesId
                }
            }
            EventBus.getDefault().postSticky(passportInfo)
        }
    }

    fun postUploadParam(act: BaseVpAct?) {

        if (act != null) {
            val elecUploadRequestParam = ElecUploadRequestParam()

            elecUploadRequestParam.mUiType = act.uiType

            // Every uiType other than user order takes the archives path here, unlike
            // postPassportInfo, which leaves ids unset.
            if (act.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
                (act as BaseUserOrderAct).run {
                    elecUploadRequestParam.apply {
                        userOrderId = userOrderInfo.userOrderId
                        orderApplicantId = currentApplicant.orderApplicantId
                    }
                }
            } else {
                (act as BaseArchivesShowAct).run {
                    elecUploadRequestParam.archivesId = archivesElec.archivesId
                }
            }

            val elecName = material?.name ?: ""
            elecUploadRequestParam.elecName = elecName
            // A null material or elecId both give 0.
            elecUploadRequestParam.elecId = if (material?.elecId == null) 0 else material!!.elecId

            // Position 1 matches the pos that createUpload writes into the stored Upload.
            elecUploadRequestParam.pos = 1
            elecUploadRequestParam.suffix = "jpg"

            // A null material is not a MaterialRequired, so it gets type 1.
            if (material is MaterialRequired) {
                elecUploadRequestParam.materialType = 0
            } else {

                elecUploadRequestParam.materialType = 1
            }

            EventBus.getDefault().postSticky(elecUploadRequestParam)
        }


    }


    /**
     * Order screens run the full status ladder in updateOrderState; archives screens use the
     * shorter checkUploadedState.
     */
    fun updateCameraState(act: BaseVpAct?, cameraButton: CameraButton?) {
        if (act == null || cameraButton == null) {
            return
        }
        if (act.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            updateOrderState(act as BaseUserOrderAct)
            return
        }
        if (act.uiType == BaseVpAct.UiType.uiTypeArchives) {
            checkUploadedState()
        }
    }

    private fun checkUploadedState() {
        // The page is hidden only when uploads exist, none has elecStatus 3, and expireStatus is
        // not 1; every other case shows the error style.
        if (material?.upload == null || material!!.upload!!.isEmpty()) {
            rootView.showPassportError()
            return
        }
        val list: List<Upload?> = material!!.upload!!
        for (i in list.indices) {
            if (list[i]!!.elecStatus == 3) {
                rootView.showPassportError()
                return
            }
        }
        if (material!!.expireStatus == 1) {
            rootView.showPassportError()
        } else {
            rootView.hidePassportPage()
        }
    }

    /**
     * 档案护照信息
     */
    fun loadArchivesPassport(act: BaseVpAct?, button: CameraButton?) {
        // act is cast to BaseArchivesShowAct without a uiType check, so callers must only use this
        // from archives screens.
        if (act == null || button == null) {
            return
        }
        val archivesShowAct = act as BaseArchivesShowAct

        addDisposable2(
                DMArchivesPassportQueryProtocol(archivesShowAct.archivesElec.archivesId)
                        .executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<PassportInfo>(rootView) {
                            override fun success(data: PassportInfo) {
                                handlePassport(data)
                            }

                            fun handlePassport(data: PassportInfo) {
                                // The bitmap is saved under the MD5 hex of the current epoch
                                // milliseconds, so calls in different milliseconds get different
                                // keys.
                                Model.getInstance().saveBitmap(button.bigImg, Md5.md5Hex(Date().time.toString()))
                                rootView.hideLoading()
                                // Both sticky events are posted before the activity starts, so
                                // they are on the bus when it opens.
                                postUploadParam(act)
                                postPassportInfo(act)
                                PassportInfoActivity.startWithChangeStatus(act, data, button.imgUrl, getUploadStatus(act))
                            }
                        })
        )
    }

    fun loadApplicantPassport(act: BaseVpAct?, button: CameraButton?) {
        if (act == null || button == null) {
            return
        }
        // The loading toast shown here is cleared by hideLoading in the success handler; the
        // failure handler shows an error toast instead.
        rootView.showLoadingToast(R.string.loadingCN)

        // The cast assumes a user-order screen, as in the archives variant.
        val userOrderAct = act as BaseUserOrderAct

        addDisposable2(
                ApplicantPassportQueryProtocol(userOrderAct.userOrderInfo.userOrderId, userOrderAct.currentApplicant.orderApplicantId)
                        .executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<PassportInfo>(rootView, false) {
                            override fun success(data: PassportInfo) {
                                handlePassport(data)
                            }

                            fun handlePassport(data: PassportInfo) {
                                rootView.hideLoading()
                                postUploadParam(act)
                                postPassportInfo(act)
                                data.url = data.img       //此处要与固定字段的护照信息Url赋值有区别
                                PassportInfoActivity.startWithChangeStatus(act, data, button.imgUrl, getUploadStatus(act))
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                rootView.showErrorToast(apiError.message)
                            }
                        })
        )
    }

    /**
     * Resetting expireStatus to 0 and memo to "" makes the next archives refresh show the passport
     * page instead of the memo. For order screens, the applicant name becomes surnameCn followed
     * by nameCn with no separator.
     */
    fun onPassportInfoAdded(act: BaseVpAct?, event: PassportInfoActivity.PassportInfoAddSuccessEvent, button: CameraButton?) {
        if (act == null || button == null) {
            return
        }
        if (act.uiType == BaseVpAct.UiType.uiTypeArchives) {
            val archivesAct = act as BaseArchivesShowAct
            material?.apply {
                expireStatus = 0
                memo = ""
            }

            postArchivesUpdate(archivesAct.archivesElec, event.info)
        } else if (act.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            (act as BaseUserOrderAct).currentApplicant.applicantName = event.info.surnameCn + event.info.nameCn
        }
        // On code 0, the event message is used as the image path, both for the button and for the
        // stored upload.
        if (event.code == 0) {
            button.showPhotoExample()
            button.setBitmapUrl(event.message)
            saveUploadPath(event.message)
        }
        rootView.refreshPassport()
        // The 1000 ms delay here contrasts with the 0 set by onActivityShown.
        rootView.setPassportDelay(1000)
    }

    /**
     * Every branch leaves `material.upload` holding exactly one entry, the new upload; a null
     * material is left as is.
     */
    private fun saveUploadPath(s: String) {
        val upload = createUpload(s)

        material?.apply {
            if (this.upload == null) {
                val list = ArrayList<Upload>()
                list.add(upload)
                this.upload = list
            } else if (this.upload!!.isEmpty()) {
                this.upload!!.add(upload)
            } else {
                this.upload!!.clear()
                this.upload!!.add(upload)
            }
        }
    }

    /**
     * The event's generic fields carry archivesId in type, full name in value and passport number
     * in extra. It is posted plainly, not sticky, so only current subscribers receive it.
     */
    private fun postArchivesUpdate(archives: DMArchives, info: PassportInfo) {

        val dmArchivesUpdateInfoEvent = DMArchivesUpdateInfoEvent()

        dmArchivesUpdateInfoEvent.apply {
            type = archives.archivesId
            value = info.fullname
            extra = info.passportNumber
        }
        EventBus.getDefault().post(dmArchivesUpdateInfoEvent)
    }

    private fun createUpload(path: String): Upload {
        return Upload().apply {
            pos = 1
            url = path
            // elecStatus 2 is one of the values updateOrderState accepts for an approved applicant
            // and maps to 1 in getUploadStatus.
            elecStatus = 2
        }
    }

    /**
     * The checks run in order and the first match wins: final applicant status, missing uploads,
     * any elecStatus 3, pending order (hide), all elecStatus 0, then applicant status. Example:
     * uploads [0, 0] on a non-pending order give the error style before applicantStatus is read.
     */
    private fun updateOrderState(act: BaseUserOrderAct) {
        val applicant = act.currentApplicant
        if (ApplicantUtils.isInFinalStatus(applicant)) {
            // 订单是 取消/拒签 状态 显示错误样式
            rootView.showPassportError()
            return
        }
        val uploads = material?.upload
        if (uploads == null || uploads.size <= 0) {
            // 没有上传 显示错误样式
            rootView.showPassportError()
            return
        }
        for (i in uploads.indices) {
            if (uploads[i].elecStatus == 3) {
                // 上传驳回 显示错误处理
                rootView.showPassportError()
                return
            }
        }

        var orderStatus = act.userOrderInfo.orderStatus
        if (UserOrderUtils.isStatusPendingAction(orderStatus)) {
            rootView.hidePassportPage()
            return
        }

        // This stays true only if every upload has elecStatus 0. Uploads [0, 2] make it false.
        var allIsZero = true
        for (i in uploads.indices) {
            if (uploads[i].elecStatus != 0) {
                allIsZero = false
            }
        }
        if (allIsZero) {
            rootView.showPassportError()
            return
        }

        val applicantStatus = act.currentApplicant.applicantStatus

        // With applicant status 2, the page hides only when every upload is 0 or 2. Uploads [0, 2]
        // hide it; [0, 5] show the error style. Any other applicant status always shows the error
        // style.
        if (applicantStatus == 2) {
            var allOK = true
            for (i in uploads.indices) {
                if (uploads[i].elecStatus != 0 && uploads[i].elecStatus != 2) {
                    allOK = false
                }
            }
            if (allOK) {
                rootView.hidePassportPage()
                return
            }
            // 上传资料之类的，统一作无法通过样式处理
            rootView.showPassportError()
            return
        }
        rootView.showPassportError()
    }

    /**
     * The result is passed to PassportInfoActivity. Archives screens return 0. For an order
     * applicant with status 2, the first upload's elecStatus 0 maps to 2, 2 or 3 map to 1, and
     * anything else, including an empty list, gives 1. For other applicant statuses, a pending
     * order gives 0 and otherwise 2. An unknown uiType gives 2.
     */
    fun getUploadStatus(vpAct: BaseVpAct): Int {
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            return 0
        }
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            var act = vpAct as BaseUserOrderAct
            val orderStatus = act.userOrderInfo.orderStatus
            if (act.currentApplicant.applicantStatus == 2) {
                val uploadList = material?.upload
                if (uploadList != null && uploadList.size > 0) {
                    when (uploadList[0].elecStatus) {
                        0 -> return 2
                        2 -> return 1
                        3 -> return 1
                    }
                }
                return 1
            } else {
                return if (UserOrderUtils.isStatusPendingAction(orderStatus)) {
                    0
                } else 2
            }
        }
        return 2
    }
}
