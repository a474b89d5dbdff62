/*
 * Drives a single-material upload screen: it sets the camera button's mode and enabled state, the
 * title and error text and the bottom tip from the material's upload list, the order status, the
 * applicant status and the view's `singleStatus`. It then uploads the chosen local file to OSS and
 * sends the returned object key to one of three submit endpoints. `material`, `specialFlag` and
 * `uploadPath` are shared across calls, and each successful submit rewrites `material.upload` in
 * place. `updateSpecialFlag` has to run before `bindCamera` and `updateSingleButton`, because both
 * read the flag. `uploadPath` has to be set before `uploadElec`, which takes the param built by
 * `buildUploadParam`.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.view.View
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.basevp.BaseArchivesShowAct
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.param.ApplicantElecSpecialHandleParam
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.upload.ApplicantCancelVisaElecSubmit
import com.caltarel.bean.result.upload.ApplicantRejectVisaElecSubmit
import com.caltarel.bean.result.upload.ElecSubmit
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantElecSpecialHandle
import com.caltarel.bean.result.user.applicant.ApplicantInterviewRejectElecSubmit
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialOptional
import com.caltarel.bean.result.user.applicant.material.MaterialReject
import com.caltarel.bean.result.user.applicant.material.MaterialRequired
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.ApplicantElecSpecialHandleProtocol
import com.caltarel.http.protocol.user.ApplicantInterviewRejectElecSubmitProtocol
import com.caltarel.http.protocol.user.upload.ApplicantCancelVisaElecSubmitProtocol
import com.caltarel.http.protocol.user.upload.ApplicantRejectVisaElecSubmitProtocol
import com.caltarel.http.protocol.user.upload.ElecSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.order.upload.ISingleDataUploadContract
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.document.GeneralPdfAct
import com.caltarel.ui.activity.document.WordWebViewAct
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.view.CameraButton
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.MaterialUtils
import com.caltarel.utils.data.UserOrderUtils
import com.lordanor.osslib.ImpOssUploadCallback
import org.greenrobot.eventbus.EventBus

/**
 * `material` is nullable and mutable. Most checks read `material?.upload`, and the private
 * predicates index `upload[0]` with `!!`, so callers must first make sure the list is non-empty.
 */
class SingleDataUploadPresenter(view: ISingleDataUploadContract.IView, var material: MaterialObj?) : BasePresenter<ISingleDataUploadContract.IView>(view) {

    companion object {
        private val tag: String = SingleDataUploadPresenter::class.java.simpleName
    }

    /**
     * Written by `updateSpecialFlag` and `toggleSpecialFlag`. When it is true, the elecStatus 1
     * and 2 branches of `applyUploadState` disable the camera before any applicant status is
     * checked, and `onImageClick` uses it to choose which special code to send.
     */
    private var specialFlag = false

    /**
     * 上传pdf或者图片的路径
     */
    var uploadPath = ""

    /**
     * On user-order screens the flag becomes true only if some upload entry has specialCode 6; a
     * specialCode 5 entry, no match or an empty or null list gives false. On archives screens it
     * is always false, and for any other activity type the flag is left as it was.
     */
    fun updateSpecialFlag(vpAct: BaseVpAct) {
        if (vpAct is BaseUserOrderAct) {
            specialFlag = if (material?.upload != null && material?.upload!!.isNotEmpty()) {
                when {
                    // The code-6 check runs first, so a list holding both codes, such as [5, 6],
                    // yields true.
                    material?.upload!!.any { it.specialCode == 6 } -> true
                    material?.upload!!.any { it.specialCode == 5 } -> false
                    else -> false
                }
            } else {
                false
            }
        } else if (vpAct is BaseArchivesShowAct) {
            specialFlag = false
        }
    }

    fun isSpecialFlag() = specialFlag

    /**
     * Only the local flag changes here, after which the view is redrawn; the server learns of the
     * change later, through `submitSpecialCode` in `onImageClick`.
     */
    fun toggleSpecialFlag() {
        specialFlag = !specialFlag
        rootView.showUploadPage()
    }

    /**
     * True only for the `MaterialReject` subtype; a null material gives false.
     */
    fun isRejectMaterial(): Boolean {
        return material is MaterialReject
    }

    /**
     * Validates the first reject material of the applicant's interview, not the presenter's
     * `material`. It requires `interview` and `materialReject` to be non-null and the list to have
     * at least one element. An empty upload list, or any entry with elecStatus 3, stops the submit
     * with a toast.
     */
    fun submitRejectData(context: Context, userOrder: UserOrder, applicant: Applicant) {
        val interview = applicant.interview!!
        val materialReject = interview.materialReject!!
        val mr = materialReject[0]
        if (mr.upload != null && mr.upload!!.isNotEmpty()) {
            // Returns at the first entry with elecStatus 3; the request is sent only when no entry
            // has that status.
            for (upload in mr.upload!!) {
                if (upload.elecStatus == 3) {
                    rootView.showErrorToast(ResourceUtils.getString2(R.string.please_upload_reject_data))
                    return
                }
            }
        } else {
            rootView.showErrorToast(ResourceUtils.getString2(R.string.please_upload_reject_data))
            return
        }

        val protocol = ApplicantInterviewRejectElecSubmitProtocol(userOrder, applicant)
        // The subscription is registered through `addDisposable2`, and the success and failure
        // handlers run as callbacks of `CommonSubscriber`.
        addDisposable2(protocol.executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ApplicantInterviewRejectElecSubmit>(rootView, false) {
                    override fun success(data: ApplicantInterviewRejectElecSubmit) {
                        rootView.showSuccessToast("资料已提交，我们将尽快为您审核")
                        // Sets the status to 15 locally, so that `updateBottomTips` hides the tip
                        // for reject material and `onImageClick`, which needs 14 or 16, does not
                        // submit again.
                        applicant.applicantStatus = 15
                        // Posts an event carrying the order and pageIndex 100008 on the default
                        // EventBus, for subscribers outside this class.
                        val event = UserOrderEvent().apply {
                            pageIndex = 100008
                            this.userOrder = userOrder
                        }
                        EventBus.getDefault().post(event)
                        rootView.showUploadPage()

                        // Requests the delayed single-upload action after 1000 ms, whereas the
                        // other callers pass 0.
                        rootView.setSingleUploadDelay(delayTimeMills = 1000)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                }))

    }

    /**
     * User-order screens go through `applyCameraState` with the view's `singleStatus`, and
     * archives screens hand off to `MaterialUtils`. For any other uiType the button is left
     * untouched.
     */
    fun bindCamera(singleDataCameraTake: CameraButton, vpAct: BaseVpAct) {
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            // The cast assumes that a uiType of uiTypeUserOrder always comes with a
            // `BaseUserOrderAct`; otherwise it throws ClassCastException.
            val act = vpAct as BaseUserOrderAct
            val userOrder = act.userOrderInfo
            val applicant = act.currentApplicant

            applyCameraState(singleDataCameraTake, userOrder, applicant, rootView.singleStatus)
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            MaterialUtils.showMaterialCamera(material, singleDataCameraTake)
        }
    }

    /**
     * 根据用户订单状态，设置拍照按钮能否点击
     * @param camera 相机按钮
     * @param userOrder 用户订单
     * @param applicant 申请人
     * @param singleFlag 根据单个资料上传还是批量资料上传
     */
    private fun applyCameraState(camera: CameraButton, userOrder: UserOrder, applicant: Applicant, singleFlag: Int) {
        // A null material disables the button and returns. Otherwise the button is enabled first,
        // and that stays in effect wherever a later branch does not set `cameraEnable`.
        if (material == null) {
            camera.cameraEnable = false
            return
        } else {
            camera.cameraEnable = true
        }

        val isRejectMaterial = material is MaterialReject
        val uploadArray = material?.upload
        val userOrderStatus = userOrder.orderStatus
        val applicantStatusCode = applicant.applicantStatus
        val cancelVisaStatusCode = applicant.cancelVisaStatus
        //如果已存在上传的电子资料，判断是否是当前上传资料是否能再次上传
        if (uploadArray != null && !uploadArray.isEmpty()) {
            // Only the first upload entry decides the state; any further entries are ignored here.
            val upload = uploadArray[0]
            //设置bitmapUrl为服务器返回的电子资料路径（OSS图片路径）
            camera.setBitmapUrl(upload.url)

            // The first matching branch wins. For example, reject material in an order whose
            // status counts as pending action goes to `applySingleUploadState`, not to
            // `applyRejectUploadState`. The cancel branch needs both order status 8 and singleFlag
            // 1.
            when {
            //如果订单状态未提交，未申请，申请状态是新增
                UserOrderUtils.isStatusPendingAction(userOrderStatus) -> applySingleUploadState(camera, upload)
                userOrderStatus == 8 && singleFlag == 1 -> applyCancelUploadState(upload, camera, cancelVisaStatusCode, applicant)
                isRejectMaterial -> applyRejectUploadState(upload, camera, applicantStatusCode, applicant)
                else -> applyUploadState(upload, camera, applicantStatusCode, cancelVisaStatusCode, applicant)
            }
        } else {
            // With no uploads, each branch resets the button to upload mode and only the enabled
            // state differs. For example, singleFlag 0 with applicant status 2 is enabled even
            // when the order is not pending. Only the final fallback disables the button.
            when {
                // Cancel status 1 or 3 enables the button only when `singleFlag` is 1.
                singleFlag == 1 && (cancelVisaStatusCode == 3 || cancelVisaStatusCode == 1) -> camera.apply {
                    upload()
                    cameraEnable = true
                }
                singleFlag == 0 && applicantStatusCode == 2 -> camera.apply {
                    upload()
                    cameraEnable = true
                }
                isRejectMaterial && (applicantStatusCode == 14 || applicantStatusCode == 16) -> camera.apply {
                    upload()
                    cameraEnable = true
                }

            //如果订单状态未提交，未申请，申请状态是新增
                UserOrderUtils.isStatusPendingAction(userOrderStatus) -> camera.apply {
                    upload()
                    cameraEnable = true
                }
                else -> camera.apply {
                    upload()
                    cameraEnable = false
                }
            }
        }
    }

    /**
     * 上传状态
     * @param upload 上传信息
     * @param camera 照相机按钮
     * @param applicantStatusCode 申请人状态码
     * @param cancelVisaStatusCode 取消签证的状态
     * @param applicant 申请人
     */
    private fun applyUploadState(upload: Upload, camera: CameraButton, applicantStatusCode: Int, cancelVisaStatusCode: Int, applicant: Applicant) {
        // The shown-image path needs TextUtil.isEmpty(url) to be false and pos not -1; otherwise the
        // camera is set up as an empty upload slot.
        if (!TextUtil.isEmpty(upload.url) && upload.pos != -1) {
            //已把图片显示出来了 判断能否重新上传
            when {
                // Any elecStatus outside 0..3 matches no branch, which leaves the button enabled
                // and showing the bitmap URL set by `applyCameraState`.
                upload.elecStatus == 0 -> camera.showPhotoExampleAndDataPass()
                // An uploaded image with elecStatus 2 can be replaced only while the applicant
                // status is 2 and `isInFinalStatus` is false; otherwise the example is shown in
                // its no-change form.
                upload.elecStatus == 2 ->
                    if (applicantStatusCode == 2 && !ApplicantUtils.isInFinalStatus(applicant)) {
                        camera.showPhotoExample()
                    } else {
                        camera.showPhotoExampleAndNoChange()
                    }
                // specialCode 5 switches to photo mode without a status, and any other code uses
                // plain upload mode. In both cases a true `specialFlag` disables the button before
                // the applicant status is looked at.
                upload.elecStatus == 1 -> {
                    if (upload.specialCode == 5) {
                        camera.setTakePhotoWithoutStatus()
                    } else {
                        camera.upload()
                    }
                    when {
                        specialFlag ->
                            camera.cameraEnable = false
                        applicant.applicantStatus == 2 && !ApplicantUtils.isInFinalStatus(applicant) ->
                            camera.cameraEnable = true
                        else -> camera.cameraEnable = false
                    }
                }
                upload.elecStatus == 3 -> {
                    // `&&` binds tighter than `||`, so the condition reads (applicant != 2 and
                    // cancel != 3) or final. For example, applicant 5 with cancel 3, not final, is
                    // editable, while applicant 2 in a final status is locked.
                    if (applicantStatusCode != 2 && cancelVisaStatusCode != 3 || ApplicantUtils.isInFinalStatus(applicant)) {
                        camera.showPhotoExampleAndDataNoPassNoChange()
                    } else {
                        camera.showPhotoExampleAndDataNoPass()
                    }
                }
            }
        } else {
            //未上传图片 判断能否上传
            camera.upload()
            // Upload mode has already been set above, and each branch below only decides whether
            // the button is enabled. An unmatched elecStatus keeps the enabled state set by
            // `applyCameraState`.
            when {
                upload.elecStatus == 2 -> {
                    when {
                        specialFlag ->
                            camera.cameraEnable = false
                        applicant.applicantStatus == 2 && !ApplicantUtils.isInFinalStatus(applicant) -> {
                            // The code-6 placeholder that `submitSpecialCode` writes (empty URL,
                            // elecStatus 2) falls into this branch when there is no image and the
                            // flag is false.
                            if (upload.specialCode == 6) {
                                camera.setTakePhotoWithoutStatus()
                            }
                            camera.cameraEnable = true
                        }
                        else -> camera.cameraEnable = false
                    }
                }

                // Matches the elecStatus 1 handling of the shown-image path above, both in the
                // button mode and in the enabled state.
                upload.elecStatus == 1 -> {
                    if (upload.specialCode == 5) {
                        camera.setTakePhotoWithoutStatus()
                    } else {
                        camera.upload()
                    }
                    when {
                        specialFlag ->
                            camera.cameraEnable = false
                        applicant.applicantStatus == 2 && !ApplicantUtils.isInFinalStatus(applicant) ->
                            camera.cameraEnable = true
                        else -> camera.cameraEnable = false
                    }
                }

                upload.elecStatus == 3 -> {
                    // Uses the same operator precedence as the shown-image case. Here the result
                    // only toggles `cameraEnable`, and the upload mode set above stays as it is.
                    if (applicantStatusCode != 2 && cancelVisaStatusCode != 3 || ApplicantUtils.isInFinalStatus(applicant)) {
                        camera.cameraEnable = false
                    } else {
                        camera.cameraEnable = true
                    }
                }

                // elecStatus 0 always disables the button when no image is shown.
                upload.elecStatus == 0 -> camera.cameraEnable = false
            }
        }
    }

    /**
     * 资料审核不通过状态的上传状态
     * @param upload 上传实体
     * @param camera 照相机按钮
     * @param applicantStatusCode 申请人状态码
     * @param applicant 申请人
     */
    private fun applyRejectUploadState(upload: Upload, camera: CameraButton, applicantStatusCode: Int, applicant: Applicant) {
        // Used for reject material once the order is no longer pending. Applicant status 14 or 16
        // allows replacing an image with elecStatus 2, but an image with elecStatus 3 becomes
        // editable only at status 16 and when `isInFinalStatus` is false.
        if (!TextUtil.isEmpty(upload.url) && upload.pos != -1) {
            when {
                upload.elecStatus == 0 -> camera.showPhotoExampleAndDataPass()
                upload.elecStatus == 2 -> when (applicantStatusCode) {
                    14 -> camera.showPhotoExample()
                    16 -> camera.showPhotoExample()
                    else -> camera.showPhotoExampleAndNoChange()
                }
                upload.elecStatus == 1 -> camera.upload()
                upload.elecStatus == 3 -> {
                    when {
                        applicantStatusCode == 16 && !ApplicantUtils.isInFinalStatus(applicant) -> camera.showPhotoExampleAndDataNoPass()
                        else -> camera.showPhotoExampleAndDataNoPassNoChange()
                    }
                }
            }
        } else {
            // Without a shown image the button is always enabled in upload mode, whatever the
            // applicant status.
            camera.apply {
                cameraEnable = true
                upload()
            }
        }
    }

    /**
     * 取消签证流程中的上传状态
     * @param upload 上传信息
     * @param camera 照相机按钮
     * @param cancelVisaStatusCode 取消签证状态码
     * @param applicant 申请人
     */
    private fun applyCancelUploadState(upload: Upload, camera: CameraButton, cancelVisaStatusCode: Int, applicant: Applicant) {
        // Reached only with order status 8 and `singleFlag` 1. For an image with elecStatus 2,
        // cancel status 1 or 3 allows replacing it, while elecStatus 3 needs cancel status 3 and
        // `isInFinalStatus` false.
        if (!TextUtil.isEmpty(upload.url) && upload.pos != -1) {
            when {
                upload.elecStatus == 0 -> camera.showPhotoExampleAndDataPass()
                upload.elecStatus == 2 ->
                    when (cancelVisaStatusCode) {
                        1 -> camera.showPhotoExample()
                        3 -> camera.showPhotoExample()
                        else -> camera.showPhotoExampleAndNoChange()
                    }
                upload.elecStatus == 1 -> {
                    if (upload.specialCode == 5) {
                        camera.setTakePhotoWithoutStatus()
                    } else {
                        camera.upload()
                    }
                }
                upload.elecStatus == 3 -> {
                    when {
                        cancelVisaStatusCode == 3 && !ApplicantUtils.isInFinalStatus(applicant) -> camera.showPhotoExampleAndDataNoPass()
                        else -> camera.showPhotoExampleAndDataNoPassNoChange()
                    }
                }
            }
        } else {
            // Cancel status 2 or 4 disables the button without calling `upload()`, so the button
            // keeps the mode and bitmap URL it had before. Every other status enables upload mode.
            when {
                cancelVisaStatusCode == 2 || cancelVisaStatusCode == 4 -> camera.apply {
                    cameraEnable = false
                }
                else -> camera.apply {
                    cameraEnable = true
                    upload()
                }
            }
        }
    }

    /**
     * 提交前按钮的状态
     */
    private fun applySingleUploadState(camera: CameraButton, upload: Upload) {
        // Never changes `cameraEnable`, so the `true` set by `applyCameraState` stays. A shown
        // image with elecStatus 0 or 3 leaves the button mode unchanged.
        if (!TextUtil.isEmpty(upload.url) && upload.pos != -1) {
            when {
                upload.elecStatus == 1 -> camera.upload()
                upload.elecStatus == 2 -> camera.showPhotoExample()
            }
        } else {
            camera.upload()
        }
    }

    //刷新资料上传界面状态
    fun onViewReady(view: View?, vpAct: BaseVpAct) {
        // On user-order screens the title and error text depend on order and upload status; on any
        // other screen they depend only on the material's expiry.
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            showStatusTips(vpAct as BaseUserOrderAct)
        } else {
            showExpireOrError()
        }
    }

    private fun showExpireOrError() {
        // expireStatus 1 shows the material's memo, or an empty string when the memo is null; any
        // other value, or a null material, refreshes normally.
        if (material != null && material!!.expireStatus == 1) {
            rootView.showSingleError(material?.memo?:"")
        } else {
            rootView.refreshSingle()
        }
    }

    private fun showStatusTips(act: BaseUserOrderAct) {
        //title提示信息
        if (isRejectMaterial()) {
            rootView.showSingleUpload("审核不通过")
        } else {
            rootView.showSingleUpload("预审不合格")
            // For non-reject material, the title set last depends on
            // `ApplicantUtils.isSingleSpecialUpload`.
            if (ApplicantUtils.isSingleSpecialUpload(material)) {
                rootView.showSingleUpload("建议补充资料")
            } else {
                rootView.showSingleUpload("预审不合格")
            }
        }

        val userOrder = act.userOrderInfo
        val userOrderStatusCode = userOrder.orderStatus

        val singleStatus = rootView.singleStatus
        //根据未提交和已申请区分逻辑
        if (UserOrderUtils.isStatusPendingAction(userOrderStatusCode)) {
            rootView.refreshSingle()
        } else {
            // This guard has to stay ahead of the three predicates below, because they index
            // `upload[0]` with `!!`.
            if (material?.upload == null || material!!.upload!!.isEmpty()) {
                rootView.refreshSingle()
                return
            }

            // The error is shown when the first entry's elecStatus is 3 or 1 and either
            // `singleStatus` is 0 or 1 or the material is a reject. For example, `singleStatus` 2
            // with non-reject material and elecStatus 3 only refreshes. The text is joined by
            // `MaterialUtils.joinValidMemos`.
            if (isFirstUploadPending(singleStatus) || isRejectPendingUpload() || isFirstUploadEmpty(singleStatus)) {
                rootView.showSingleError(MaterialUtils.joinValidMemos(material?.upload))
            } else {
                rootView.refreshSingle()
            }
        }
    }

    /**
     * Precondition: `material` and a non-empty upload list; `showStatusTips` checks this before
     * calling.
     */
    private fun isFirstUploadPending(singleStatus: Int) = singleStatus == 1 && (material!!.upload!![0].elecStatus == 3 || material!!.upload!![0].elecStatus == 1)

    private fun isRejectPendingUpload() = isRejectMaterial() && (material!!.upload!![0].elecStatus == 3 || material!!.upload!![0].elecStatus == 1)

    private fun isFirstUploadEmpty(singleStatus: Int) = singleStatus == 0 && (material!!.upload!![0].elecStatus == 3 || material!!.upload!![0].elecStatus == 1)

    fun updateSingleButton(vpAct: BaseVpAct, singleDataCameraBtn: CameraButton) {
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            updateBottomTips(vpAct as BaseUserOrderAct)
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            showArchivesTip()
        }
    }

    private fun showArchivesTip() {
        // An expireStatus other than 0 or 1, or a null material, leaves the tip's visibility
        // unchanged.
        if (material?.expireStatus == 1) {//失效
            rootView.hideSingleTip()
        } else if (material?.expireStatus == 0) {//新增和上传成功
            if (material?.upload == null || material!!.upload!!.isEmpty() || TextUtil.isEmpty(material!!.upload!![0].url)) {//新增
                rootView.hideSingleTip()
            } else {//上传成功
                rootView.showSingleTip()
            }
        }
    }

    /**
     * The first matching branch wins, in this order: final status, then no uploads or all
     * elecStatus 0, then the cancel flow, reject material, `specialFlag`, applicant status 1,
     * applicant status 2, and otherwise hide. Because the earlier branch has already confirmed a
     * non-empty list, the later `upload!![0]` accesses have an element to read.
     */
    private fun updateBottomTips(act: BaseUserOrderAct) {
        val applicant = act.currentApplicant
        if (ApplicantUtils.isInFinalStatus(applicant)) {
            rootView.hideSingleTip()
        } else if (material?.upload == null || material!!.upload!!.isEmpty() || material!!.upload!!.all { it.elecStatus == 0 }) {
            rootView.hideSingleTip()
        } else if (rootView.singleStatus == 1 && act.userOrderInfo.orderStatus == 8) {
            updateCancelVisaState(applicant)
        } else if (isRejectMaterial()) {
            // Status 15, which `submitRejectData` sets locally on success, hides the tip. At 14 or
            // 16 the tip is shown only for elecStatus 2, and elecStatus 1 leaves it unchanged, as
            // does any other applicant status.
            if (applicant.applicantStatus == 15) {
                rootView.hideSingleTip()
            } else if (applicant.applicantStatus == 14 || applicant.applicantStatus == 16) {
                if (material?.upload == null || material!!.upload!!.isEmpty() || material!!.upload!![0].elecStatus == 0 || material!!.upload!![0].elecStatus == 3) {
                    rootView.hideSingleTip()
                } else if (material!!.upload!![0].elecStatus == 2) {
                    rootView.showSingleTip()
                }
            }
        } else if (specialFlag) {
            // With the flag on and applicant status 2, elecStatus 3 hides the tip before the
            // special codes are checked; specialCode 5 or 6 shows it, and any other code hides it.
            if (applicant.applicantStatus == 1) {
                rootView.hideSingleTip()
            } else if (applicant.applicantStatus == 2) {
                when {
                    material!!.upload!![0].elecStatus == 3 -> rootView.hideSingleTip()
                    material!!.upload!![0].specialCode == 5 -> rootView.showSingleTip()
                    material!!.upload!![0].specialCode == 6 -> rootView.showSingleTip()
                    else -> rootView.hideSingleTip()
                }
            } else {
                rootView.hideSingleTip()
            }
        } else if (applicant.applicantStatus == 1) {
            // For applicant status 1 the tip is shown only in an order pending action, and only
            // when the first entry has a URL and no elecStatus 3 or is the code-6 placeholder. For
            // example, an entry with an empty URL, specialCode 6 and elecStatus 2 in a pending
            // order shows the tip.
            if (!hasValidUpload() && !isSpecialSixPending()) {
                rootView.hideSingleTip()
            } else if (UserOrderUtils.isStatusPendingAction(act.userOrderInfo.orderStatus)) {
                rootView.showSingleTip()
            } else {
                rootView.hideSingleTip()
            }
        } else if (applicant.applicantStatus == 2) {
            // Shown when the first entry has a non-empty URL and its elecStatus is not 3.
            if (hasUploadList() && material!!.upload!![0].elecStatus != 3 && !TextUtil.isEmpty(material!!.upload!![0].url)) {
                rootView.showSingleTip()
            } else {
                rootView.hideSingleTip()
            }
        } else {
            rootView.hideSingleTip()
        }
    }

    /**
     * True when the first entry has a non-empty URL and its elecStatus is not 3.
     */
    private fun hasValidUpload(): Boolean {
        return hasUploadUrl() && material!!.upload!![0].elecStatus != 3
    }

    /**
     * Matches the placeholder that submitSpecialCode leaves for code 6: exactly one entry with
     * specialCode 6, elecStatus 2 and a url for which TextUtil.isEmpty returns true.
     */
    private fun isSpecialSixPending(): Boolean {
        val uploads = material?.upload
        return uploads != null && uploads.size == 1 && uploads[0].specialCode == 6
                && TextUtil.isEmpty(uploads[0].url)
                && uploads[0].elecStatus == 2
    }

    /**
     * Called only after `updateBottomTips` has confirmed a non-empty list that is not all
     * elecStatus 0. Cancel status 1 then always shows the tip, and cancel status 3 follows the
     * flag: special codes when the flag is on, and elecStatus 2 only when it is off.
     */
    private fun updateCancelVisaState(applicant: Applicant) {
        if (applicant.cancelVisaStatus == 1) {
            if (material?.upload == null || material!!.upload!!.isEmpty()) {
                rootView.hideSingleTip()
            } else {
                rootView.showSingleTip()
            }
        } else if (applicant.cancelVisaStatus == 3) {
            if (specialFlag) {
                if (material!!.upload!![0].elecStatus == 3) {
                    rootView.hideSingleTip()
                } else if (material!!.upload!![0].specialCode == 5) {
                    rootView.showSingleTip()
                } else if (material!!.upload!![0].specialCode == 6) {
                    rootView.showSingleTip()
                } else {
                    rootView.hideSingleTip()
                }
            } else if (material?.upload != null && material!!.upload!!.isNotEmpty()
                    && material!!.upload!![0].elecStatus == 2) {
                rootView.showSingleTip()
            } else {
                rootView.hideSingleTip()
            }
        } else {
            rootView.hideSingleTip()
        }
    }

    /**
     * Checks that the list is non-empty and that its first entry's URL is not empty by
     * `TextUtil.isEmpty`.
     */
    private fun hasUploadUrl() = hasUploadList() && !TextUtil.isEmpty(material?.upload!![0]?.url)

    /**
     * The ids come from whichever activity type is passed in. `elecId` falls back to 0, and `pos`
     * is fixed at 1 and `suffix` at "jpg" whatever file is chosen. `materialType` is set only for
     * Required (0) and Optional (1), so reject material keeps the param's default. The param is
     * posted as a sticky event, so later subscribers receive the most recent one, and it is also
     * returned for `uploadElec`.
     */
    fun buildUploadParam(vpAct: BaseVpAct): ElecUploadRequestParam {
        val param = ElecUploadRequestParam()
        param.mUiType = vpAct.uiType
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            param.archivesId = (vpAct as BaseArchivesShowAct).archives.archivesId
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            param.userOrderId = act.userOrderInfo.userOrderId
            param.orderApplicantId = act.currentApplicant.orderApplicantId
        }
        param.elecId = material?.elecId ?: 0
        param.pos = 1
        param.suffix = "jpg"

        when (material) {
            is MaterialRequired -> param.materialType = 0
            is MaterialOptional -> param.materialType = 1
        }

        param.elecName = material?.name?: ""
        EventBus.getDefault().postSticky(param)
        return param
    }

    /**
     * Uploads the file at `uploadPath` and, on success, stores the object key in `param` before
     * choosing the submit endpoint. On failure only an error toast is shown, `uploadPath` is kept
     * and nothing is submitted.
     */
    fun uploadElec(mVpAct: BaseVpAct, param: ElecUploadRequestParam) {
        mVpAct.showLoadingToastForce(ResourceUtils.getString2(R.string.data_uploading_text))
        OssUploadModel.upload(rootView, OssUploadParam(uploadPath),
                object : ImpOssUploadCallback() {
                    override fun onSuccess(filePath: String, objKey: String, request: PutObjectRequest, result: PutObjectResult) {
                        param.objKey = objKey
                        // `singleStatus` 1 takes precedence over reject material; everything else
                        // goes to the general endpoint. The returned subscriber is registered with
                        // `addDisposable2`.
                        addDisposable2(if (rootView.singleStatus == 1) {
                            submitCancelVisa(param, mVpAct)
                        } else if (isRejectMaterial()) {
                            submitRejectVisa(param, mVpAct)
                        } else {
                            submitElec(param, mVpAct)
                        })
                    }

                    override fun onFailure(errorMessage: String, clientException: ClientException?, serviceException: ServiceException?) {
                        rootView.showErrorToast(errorMessage)
                    }

                })
    }

    /**
     * On success the local list is rebuilt and the page redrawn, and then the holder fragment's
     * back stack is popped if a holder fragment exists.
     */
    private fun submitElec(param: ElecUploadRequestParam, b: BaseVpAct): CommonSubscriber<ElecSubmit> {
        return ElecSubmitProtocol(param).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ElecSubmit>(rootView, false) {
                    override fun success(data: ElecSubmit) {
                        // Has to run before `uploadPath` is cleared, because `addLocalUpload`
                        // copies `uploadPath` into the new entry's URL.
                        addLocalUpload()
                        uploadPath = ""
                        rootView.showSuccessToast(R.string.data_upload_success)
                        rootView.showUploadPage()
                        b.holderFragment?.popBackStackIfPossible()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
    }

    /**
     * Same success steps as `submitElec`, except that instead of popping the back stack it calls
     * `showFragment` when the activity is a `ReSubmitActivity`.
     */
    private fun submitRejectVisa(param: ElecUploadRequestParam, b: BaseVpAct): CommonSubscriber<ApplicantRejectVisaElecSubmit> {
        return ApplicantRejectVisaElecSubmitProtocol(param).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ApplicantRejectVisaElecSubmit>(rootView, false) {
                    override fun success(data: ApplicantRejectVisaElecSubmit) {
                        addLocalUpload()
                        uploadPath = ""
                        rootView.showSuccessToast(R.string.data_upload_success)
                        rootView.showUploadPage()
                        if (b is ReSubmitActivity) {
                            b.showFragment()
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
    }

    /**
     * Same success steps as `submitElec`, sent to the endpoint used when `singleStatus` is 1.
     */
    private fun submitCancelVisa(param: ElecUploadRequestParam, b: BaseVpAct): CommonSubscriber<ApplicantCancelVisaElecSubmit> {
        return ApplicantCancelVisaElecSubmitProtocol(param).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ApplicantCancelVisaElecSubmit>(rootView, false) {
                    override fun success(data: ApplicantCancelVisaElecSubmit) {
                        addLocalUpload()
                        uploadPath = ""
                        rootView.showSuccessToast(R.string.data_upload_success)
                        rootView.showUploadPage()
                        b.holderFragment?.popBackStackIfPossible()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
    }

    /**
     * Leaves a single entry with pos 1, elecStatus 2 and the local file path as its URL, so the
     * camera and tip logic treat it as a shown image. A list of three entries, for example, is
     * cleared down to this one at index pos - 1 = 0. With a null material nothing is stored.
     */
    private fun addLocalUpload() {
        val toLocalImageUpload = Upload().apply {
            pos = 1
            url = uploadPath
            elecStatus = 2
        }

        // A null list is replaced by a new `ArrayList`, while an existing list is cleared and
        // refilled in place.
        if (material?.upload == null) {
            val uploadList = ArrayList<Upload>().apply {
                add(toLocalImageUpload.pos - 1, toLocalImageUpload)
            }
            material?.upload = uploadList
        } else if (material?.upload!!.isEmpty()) {
            material?.upload!!.add(toLocalImageUpload.pos - 1, toLocalImageUpload)
        } else {
            material?.upload!!.clear()
            material?.upload!!.add(toLocalImageUpload.pos - 1, toLocalImageUpload)
        }
    }

    /**
     * On user-order screens, reject material at applicant status 14 or 16 resubmits the reject
     * data. Otherwise, if the flag and the stored special code disagree, the new code is sent to
     * the server. Every remaining case, and every archives click, schedules the single upload with
     * no delay.
     */
    fun onImageClick(vpAct: BaseVpAct) {
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            if (isRejectMaterial() && (act.currentApplicant.applicantStatus == 16 || act.currentApplicant.applicantStatus == 14)) {
                // The cast requires `BaseUserOrderAct` to be a `Context`.
                submitRejectData(act as Context, act.userOrderInfo, act.currentApplicant)
            } else if (hasUploadList()) {
                // Code 5 is checked before code 6, so a list holding both codes with the flag on
                // submits code 6.
                if (material?.upload?.any { it.specialCode == 5 } ?: false) {
                    if (specialFlag) {
                        submitSpecialCode(act, 6)
                    } else {
                        rootView.setSingleUploadDelay(0L)
                    }
                } else if (material?.upload?.any { it.specialCode == 6 } ?: false) {
                    if (!specialFlag) {
                        submitSpecialCode(act, 5)
                    } else {
                        rootView.setSingleUploadDelay(0L)
                    }
                } else {
                    rootView.setSingleUploadDelay(0L)
                }
            } else {
                rootView.setSingleUploadDelay(0L)
            }
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            rootView.setSingleUploadDelay(0L)
        }
    }

    /**
     * True when the upload list is non-null and non-empty.
     */
    private fun hasUploadList() = material?.upload != null && !material?.upload!!.isEmpty()

    /**
     * `material_type` is 0 only for `MaterialRequired` and 1 for anything else, including reject
     * or null material. On success the upload list becomes one placeholder with an empty URL, pos
     * 1 and the sent code; code 5 gets elecStatus 3 and code 6 gets elecStatus 2. The page is then
     * redrawn and the upload is scheduled after 1000 ms.
     */
    private fun submitSpecialCode(act: BaseUserOrderAct, code: Int) {
        rootView.showLoadingToast(R.string.loadingCN)
        val param = ApplicantElecSpecialHandleParam()
        with(param) {
            elec_id = material?.elecId?: 0
            material_type = if (material is MaterialRequired) 0 else 1
            order_applicant_id = act.currentApplicant.orderApplicantId
            user_order_id = act.userOrderInfo.userOrderId
            special_code = code
        }

        val applicantElecSpecialHandleProtocol = ApplicantElecSpecialHandleProtocol(param)
        addDisposable2(applicantElecSpecialHandleProtocol.executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ApplicantElecSpecialHandle>(rootView, false) {
                    override fun success(data: ApplicantElecSpecialHandle) {
                        rootView.showSuccessToast(R.string.submit_success)

                        // With a null material the list is not touched, but the toast, redraw and
                        // delayed upload still happen.
                        material?.run {
                            if (upload == null) {
                                upload = ArrayList()
                            } else {
                                upload?.clear()
                            }

                            // This local `upload` hides the property of the same name, so the new
                            // entry is added through `material?.upload` instead.
                            val upload = Upload()
                            upload.url = ""
                            upload.pos = 1
                            upload.memo = ""
                            upload.specialCode = code
                            if (code == 5) {
                                upload.elecStatus = 3
                            } else if (code == 6) {
                                upload.elecStatus = 2
                            }
                            material?.upload?.add(upload)
                        }

                        rootView.showUploadPage()
                        rootView.setSingleUploadDelay(delayTimeMills = 1000)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                }))
    }

    /**
     * The viewer is chosen by substring: a template containing ".doc" or ".docx" opens the Word
     * web view, one containing ".pdf" opens the PDF screen, and anything else, including an empty
     * string from a null template, goes to the image viewer. Word is checked first, so a name
     * containing both ".doc" and ".pdf" opens as Word.
     */
    fun openFile(context: Context, view: View) {
        val s = material?.template?: ""
        if (s.contains(".docx") || s.contains(".doc")) {
            WordWebViewAct.start(context, "", "", material?.name?: "", s)
        } else if (s.contains(".pdf")){
            GeneralPdfAct.start(context, "", "", material?.name?: "", s)
        } else {
            SingleBigImageActivity.openImage(context, s)
        }
    }

    /**
     * On user-order screens the view is shown only at applicant status 2, and only when some entry
     * is specialCode 6 with elecStatus 2 or specialCode 5 with elecStatus 1. Archives screens
     * always hide it, other activity types leave it unchanged, and a null view is skipped.
     */
    fun updateDownloadVisibility(vpAct: BaseVpAct, view: View?) {
        if (vpAct is BaseUserOrderAct) {
            if (vpAct.currentApplicant.applicantStatus == 2) {
                if (material?.upload == null || material?.upload!!.isEmpty() || !(material?.upload!!.any {
                            (it.specialCode == 6 && it.elecStatus == 2)
                                    || (it.specialCode == 5 && it.elecStatus == 1)
                        })) {
                    view?.visibility = View.GONE
                } else {
                    view?.visibility = View.VISIBLE
                }
            } else {
                view?.visibility = View.GONE
            }
        } else if (vpAct is BaseArchivesShowAct) {
            view?.visibility = View.GONE
        }
    }
}
