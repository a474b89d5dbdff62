/*
 * Drives a marriage-proof screen that runs in one of two modes, a user order applicant or an
 * archives record, chosen by the activity's uiType and cast to the matching activity class. The
 * presenter holds the chosen marital status and one local photo path each for statuses 2 and 3,
 * and sets the two CameraButtons and the view's tips from the material's upload list, the order
 * status and the applicant status. On submit, statuses 2 and 3 upload the photo to OSS, then
 * submit the electronic file, then post the marital status. Other statuses post the marital status
 * directly, and a successful post is broadcast on EventBus. initMaritalStatus must run before
 * checkBeforeSubmit, and applyMaritalStatus writes the choice back into the activity model and
 * clears both paths.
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
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.param.MaritalStatusAddParam
import com.caltarel.bean.result.upload.ElecSubmit
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantMaritalStatusAdd
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialOptional
import com.caltarel.bean.result.user.applicant.material.MaterialRequired
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.MaritalStatusAddProtocol
import com.caltarel.http.protocol.user.upload.ElecSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.order.upload.IMarriageProofContract
import com.caltarel.ui.activity.document.GeneralPdfAct
import com.caltarel.ui.activity.document.WordWebViewAct
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.view.CameraButton
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.UserOrderUtils
import com.lordanor.osslib.ImpOssUploadCallback
import org.greenrobot.eventbus.EventBus

/**
 * @描述 结婚证明的presenter
 */
class MarriageProofPresenter(private val view: IMarriageProofContract.IView, materialObj: MaterialObj?) : BasePresenter<IMarriageProofContract.IView>(view) {

    /**
     * Material whose upload list drives every check below; applyMaritalStatus replaces that list
     * in place. When null, elecId falls back to 0, the name to "", and upload-based checks behave
     * as if the list were empty.
     */
    var materialObj: MaterialObj? = materialObj

    /**
     * Selected marital status, 0 until initMaritalStatus copies the stored value. Branches below
     * handle 1 to 4, and only 2 and 3 require a photo.
     */
    var maritalStatus: Int = 0

    /**
     * Local photo path used when maritalStatus is 2; empty means nothing was picked.
     * applyMaritalStatus resets it to "".
     */
    var marriageFilePath: String = ""

    /**
     * Local photo path used when maritalStatus is 3, with the same empty-string and reset rules as
     * marriageFilePath.
     */
    var divorcedFilePath: String = ""


    /**
     * 初始化婚姻状况
     */
    fun initMaritalStatus(vpAct: BaseVpAct) {
        // Any uiType other than order or archives leaves maritalStatus unchanged.
        readMaritalStatus(vpAct)
    }

    /**
     * Each cast assumes uiType matches the activity's class; a mismatch would throw
     * ClassCastException.
     */
    private fun readMaritalStatus(act: BaseVpAct) {
        if (act.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            // maritalStatus starts as the status stored on the order applicant or
            // archives. The later checks compare it against that stored value to detect a change.
            maritalStatus = (act as BaseUserOrderAct).applicant.maritalStatus
        } else if (act.uiType == BaseVpAct.UiType.uiTypeArchives) {
            maritalStatus = (act as BaseArchivesShowAct).archives.maritalStatus
        }
    }

    /**
     * 根据档案和订单初始化上传 更新控件状态
     */
    fun updateCameraButtons(vpAct: BaseVpAct, marriageCameraBtn: CameraButton, divorcedCameraBtn: CameraButton) {
        // Order mode passes the presenter's current maritalStatus, so the buttons reflect the
        // user's pending choice rather than the stored one.
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            val order = act.userOrder
            val applicant = act.applicant
            val orderStatus = order.orderStatus
            val dataList = materialObj?.upload
            // 1. 根据不同婚姻选择初始化控件开关&exampleImage显示
            setupCameraButtons(maritalStatus, order, applicant, orderStatus, dataList, marriageCameraBtn, divorcedCameraBtn)

        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            val act = vpAct as BaseArchivesShowAct
            // Archives mode first puts both buttons into the upload state. It then reads the
            // status from the archives record, not from maritalStatus. Example: archives status 3
            // with a url on the first upload puts that image on the divorced button while the
            // marriage button stays in upload state.
            marriageCameraBtn.upload()
            divorcedCameraBtn.upload()
            val dataList = materialObj?.upload
            if (dataList == null || dataList.isEmpty()) {
                marriageCameraBtn.upload()
                divorcedCameraBtn.upload()
                return
            }
            // Only the first upload entry is consulted; any further entries are ignored here.
            if (!TextUtil.isEmpty(dataList[0].url)) {
                val image = dataList[0]
                when {
                    act.archives.maritalStatus == 2 -> {
                        marriageCameraBtn.showPhotoExample()
                        marriageCameraBtn.setBitmapUrl(image.url)
                    }
                    act.archives.maritalStatus == 3 -> {
                        divorcedCameraBtn.showPhotoExample()
                        divorcedCameraBtn.setBitmapUrl(image.url)
                    }
                    else -> return
                }
            } else {
                marriageCameraBtn.upload()
                divorcedCameraBtn.upload()
            }
        }
    }

    /**
     * 检测婚姻状态是否有修改后再提交
     */
    fun checkBeforeSubmit(vpAct: BaseVpAct) {
        // An unchanged, non-zero stored status skips the request and calls setProofDelay(0).
        // Example: stored 2 and selected 2 sends nothing. Stored 0 and selected 0 still submits,
        // because 0 never counts as unchanged.
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            val status = (vpAct as BaseArchivesShowAct).archives.maritalStatus
            if (status != 0 && status == maritalStatus) {
                view.setProofDelay(0)
                return
            }
            submit(vpAct)
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            // Order mode uses the same comparison, but an unchanged status is still submitted when
            // an upload with specialCode 3 or 4 has elecStatus 3. Example: stored 1, selected 1,
            // and an entry with specialCode 3 and elecStatus 3 leads to submit.
            val status = (vpAct as BaseUserOrderAct).applicant.maritalStatus
            if (status != 0 && status == maritalStatus) {
                val data = materialObj?.upload
                if (data != null && data.isNotEmpty()) {
                    var list = ArrayList<Upload>()
                    for (i in data) {
                        // 驳回 电子照片有修改 需要提交
                        if ((i.specialCode == 3 || i.specialCode == 4) && i.elecStatus == 3) {
                            list.add(i)
                        }
                    }
                    // Only whether any entry matched matters; the collected entries themselves are
                    // not passed on.
                    if (list.isNotEmpty()) {
                        submit(vpAct)
                        return
                    }
                }
                view.setProofDelay(0)
            } else {
                submit(vpAct)
            }
        }
    }

    /**
     * Statuses 2 and 3 go to the photo path with their own file path. For them the marital status
     * is posted only later, by saveMaritalStatus, after the electronic file is accepted.
     */
    fun submit(vpAct: BaseVpAct) {
        if (maritalStatus == 2) {
            uploadPhoto(vpAct, marriageFilePath)
            return
        }
        if (maritalStatus == 3) {
            uploadPhoto(vpAct, divorcedFilePath)
            return
        }
        // 更新档案/订单婚姻状态
        view.showLoadingToastForce(R.string.data_uploading_text)
        // Built the same way as in saveMaritalStatus. For a uiType that is neither order nor
        // archives, only elecId, maritalStatus and mUiType are filled.
        val param = MaritalStatusAddParam()
        param.elecId = materialObj?.elecId ?: 0
        param.maritalStatus = maritalStatus
        param.mUiType = vpAct.uiType
        when {
            vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder -> {
                val act = vpAct as BaseUserOrderAct
                param.orderApplicantId = act.applicant.orderApplicantId
                param.userOrderId = act.userOrder.userOrderId
            }
            vpAct.uiType == BaseVpAct.UiType.uiTypeArchives -> {
                param.archivesId = (vpAct as BaseArchivesShowAct).archives.archivesId
            }
        }
        // No loading-toast dismissal happens here; the result arrives through postMaritalStatus's
        // subscriber.
        postMaritalStatus(param)
    }

    /**
     * 上传图片
     */
    private fun uploadPhoto(vpAct: BaseVpAct, path: String) {
        // This check must come before the TextUtil.isEmpty(path) error below, because both hold for the
        // same path. When exactly one stored upload already has a url, the screen is left without
        // uploading again.
        if (isSingleUploadedPhoto(path)) {
            vpAct.onBackPressed()
            return
        }
        // 未选择婚姻证明照片
        if (TextUtil.isEmpty(path)) {
            rootView.showErrorToast(ResourceUtils.getString2(R.string.please_select_upload_photo))
            return
        }
        // The loading toast is raised before the asynchronous OSS upload starts.
        rootView.showLoadingToastForce(R.string.data_uploading_text)
        val uploadParam = OssUploadParam(path)
        // The request parameter is built, and its sticky EventBus post is sent, before the upload
        // runs, so the sticky event exists even if the upload later fails.
        val elecParam = buildElecUploadParam(vpAct)
        val disposable = OssUploadModel.upload(rootView, uploadParam, object : ImpOssUploadCallback() {
            // The OSS object key is written into the parameter built above, and then the same
            // object is submitted as the electronic file.
            override fun onSuccess(filePath: String, objKey: String, request: PutObjectRequest, result: PutObjectResult) {
                elecParam.objKey = objKey
                submitElec(elecParam, vpAct)
            }

            // On failure only a toast is shown; no electronic-file or marital-status request
            // follows.
            override fun onFailure(errorMessage: String, clientException: ClientException?, serviceException: ServiceException?) {
                rootView.showErrorToast(errorMessage)
            }
        })
        // Registering the upload with the presenter's disposables ties its lifetime to the
        // presenter.
        addDisposable2(disposable)
    }

    /**
     * 电子文件提交
     */
    private fun submitElec(param: ElecUploadRequestParam, vpAct: BaseVpAct): CommonSubscriber<ElecSubmit> {
        // The sequence is OSS upload, then ElecSubmitProtocol, then, on success, saveMaritalStatus
        // posts the marital status. The success toast is shown right after that second request is
        // started, not after it completes.
        return object : CommonSubscriber<ElecSubmit>(rootView, false) {
            override fun success(data: ElecSubmit) {
                saveMaritalStatus(vpAct)
                rootView.showSuccessToast(R.string.data_upload_success)
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
            }
        }.also {
            // The subscription starts at construction through also, and the subscriber is also
            // returned to the caller.
            ElecSubmitProtocol(param).executeWithLifecycle().subscribeWith(it)
        }
    }

    /**
     * 是否是已经上传的单张照片
     */
    private fun isSingleUploadedPhoto(path: String): Boolean {
        // Returns true only when no new photo was picked, materialObj has exactly one upload, and
        // that entry has a url. Example: path "" and a single entry with a url gives true. Two
        // entries give false, so the caller's "select a photo" error follows.
        if (TextUtil.isEmpty(path)) {
            val list = materialObj?.upload
            if (list != null && list.size == 1) {
                if (!TextUtil.isEmpty(list[0].url)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 更新用户婚姻状态
     */
    private fun postMaritalStatus(param: MaritalStatusAddParam) {
        // On success the server's ApplicantMaritalStatusAdd is posted, not sticky, on the default
        // EventBus; no toast is shown here. On failure only the API error message is toasted.
        val disposable = object : CommonSubscriber<ApplicantMaritalStatusAdd>(view, false) {
            override fun success(data: ApplicantMaritalStatusAdd) {
                EventBus.getDefault().post(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                view.showErrorToast(apiError.message)
            }
        }.also {
            MaritalStatusAddProtocol(param).executeWithLifecycle().subscribeWith(it)
        }
        // Kept with the presenter's disposables so the request is tied to its lifecycle.
        addDisposable2(disposable)
    }


    // --- 上传-View操作相关 ---

    /**
     * 婚姻信息保存
     */
    fun saveMaritalStatus(vpAct: BaseVpAct) {
        // Fills the same fields as submit's non-photo branch but without the loading toast. It is
        // reached after a successful electronic-file submission.
        val param = MaritalStatusAddParam()
        param.elecId = materialObj?.elecId ?: 0
        param.maritalStatus = maritalStatus
        param.mUiType = vpAct.uiType
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            param.orderApplicantId = act.applicant.orderApplicantId
            param.userOrderId = act.userOrder.userOrderId
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            param.archivesId = (vpAct as BaseArchivesShowAct).archives.archivesId
        }
        postMaritalStatus(param)
    }

    /**
     * Writing the choice into the activity's applicant or archives means later checkBeforeSubmit
     * comparisons treat it as the stored status.
     */
    fun applyMaritalStatus(vpAct: BaseVpAct) {
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            (vpAct as BaseUserOrderAct).applicant.maritalStatus = maritalStatus
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            (vpAct as BaseArchivesShowAct).archives.maritalStatus = maritalStatus
        }

        // Status 0 leaves the upload list untouched; only the two paths are cleared below.
        if (maritalStatus != 0) {
            // A single local entry stands in for the material, with elecStatus 2 and pos 1.
            // Statuses 1 and 4 set specialCode 3 and 4, the codes checkBeforeSubmit looks for.
            // Statuses 2 and 3 carry the chosen local path as url.
            val meterialUpload = Upload()
            meterialUpload.elecStatus = 2
            meterialUpload.pos = 1
            when (maritalStatus) {
                1 -> meterialUpload.specialCode = 3
                2 -> meterialUpload.url = marriageFilePath //已婚显示照片
                3 -> meterialUpload.url = divorcedFilePath //离婚显示照片
                4 -> meterialUpload.specialCode = 4
            }
            // An existing list is cleared, so all earlier uploads are replaced by the one new
            // entry. If materialObj is null, nothing is stored.
            val list = materialObj?.upload
            if (list == null) {
                materialObj?.upload = ArrayList()
            } else {
                list.clear()
            }
            materialObj?.upload?.add(meterialUpload)
        }
        // Both paths are cleared for every status. Example: after applying status 2, the list
        // holds one entry whose url is the old path, so a later submit reaches
        // isSingleUploadedPhoto and the screen closes through onBackPressed.
        marriageFilePath = ""
        divorcedFilePath = ""
    }

    /**
     * 构建电子文件上传参数
     */
    fun buildElecUploadParam(vpAct: BaseVpAct): ElecUploadRequestParam {
        // Builds the electronic-file parameter; objKey is left for uploadPhoto to set after the
        // OSS upload.
        val param = ElecUploadRequestParam()
        val materialObjName = materialObj?.name ?: ""
        param.elecName = materialObjName
        param.elecId = materialObj?.elecId ?: 0
        param.pos = 1
        // The file suffix is fixed at jpg regardless of the picked file.
        param.suffix = "jpg"
        param.mUiType = vpAct.uiType
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            val act = vpAct as BaseUserOrderAct
            param.orderApplicantId = act.applicant.orderApplicantId
            param.userOrderId = act.userOrder.userOrderId
            // Optional material maps to 1 and required material to 0; any other MaterialObj type
            // leaves materialType at its default.
            when (materialObj) {
                is MaterialOptional -> param.materialType = 1
                is MaterialRequired -> param.materialType = 0
            }
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            param.archivesId = (vpAct as BaseArchivesShowAct).archives.archivesId
        }
        // As a sticky event, the latest parameter of this type is delivered to current subscribers
        // and to those that register later.
        EventBus.getDefault().postSticky(param)
        return param
    }

    /**
     * 更新相机状态
     */
    fun refreshCameraState(vpAct: BaseVpAct, marriageCameraBtn: CameraButton, divorcedCameraBtn: CameraButton) {
        // Order mode evaluates state from the applicant and order and does not read the buttons.
        // Archives mode reads only the buttons' currentStatus.
        when {
            vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder -> checkUserOrderStatus(vpAct as BaseUserOrderAct)
            vpAct.uiType == BaseVpAct.UiType.uiTypeArchives -> updateCameraStatus(marriageCameraBtn, divorcedCameraBtn)
        }
    }

    /**
     * Archive
     * 更新相机状态
     */
    private fun updateCameraStatus(marriageButton: CameraButton, divorcedButton: CameraButton) {
        // Statuses 1 and 4 show the tip without looking at any button.
        if (maritalStatus == 1 || maritalStatus == 4) {
            view.showProofTip()
            return
        }

        // For 2 or 3, the tip is shown only when the matching button reports currentStatus 2.
        // Every other case, including status 0, refreshes the proof view.
        if ((maritalStatus == 2 && marriageButton.currentStatus == 2) || (maritalStatus == 3 && divorcedButton.currentStatus == 2)) {
            view.showProofTip()
            return
        }

        view.refreshProof()
    }

    /**
     * 订单准入之检测订单状态
     */
    private fun checkUserOrderStatus(act: BaseUserOrderAct) {
        // Both checks run every time in this order: the first chooses whether the marriage proof
        // is shown or hidden, the second chooses between the tip and a refresh.
        val applicant = act.applicant
        val status = act.userOrder.orderStatus
        checkApplicantState(applicant, status)
        checkApplicantUploads(act, applicant)
    }

    /**
     * 根据申请人状态对比申请人的uploads
     */
    private fun checkApplicantUploads(act: BaseUserOrderAct, applicant: Applicant) {
        // 1. 先判断Applicant状态
        if (ApplicantUtils.isInFinalStatus(act.applicant)) {
            // An applicant in final status refreshes the proof view before any upload is examined.
            view.refreshProof()
            return
        }
        val uploads = materialObj?.upload
        // 2. 公共部分: 所有附件电子化状态都为0时刷新
        if (uploads != null && uploads.isNotEmpty()) {
            // When every upload has elecStatus 0, the view refreshes regardless of
            // applicantStatus.
            if (uploads.all { it.elecStatus == 0 }) {
                view.refreshProof()
                return
            }
        }
        // 3. 按申请人状态处理
        if (applicant.applicantStatus == 1) {
            // For applicantStatus 1 with a pending order, the tip is shown when the selected and
            // stored status are both 2 or both 3 with uploads present, or when 1 or 4 is selected.
            // Example: selected 2 and stored 3 refreshes instead.
            if (UserOrderUtils.isStatusPendingAction(act.userOrder.orderStatus)) {
                when {
                    (maritalStatus == 2 && applicant.maritalStatus == 2)
                            && (uploads != null && uploads.isNotEmpty())
                    -> view.showProofTip()
                    (maritalStatus == 3 && applicant.maritalStatus == 3)
                            && (uploads != null && uploads.isNotEmpty())
                    -> view.showProofTip()
                    (maritalStatus == 1) || (maritalStatus == 4) -> view.showProofTip()
                    else -> view.refreshProof()
                }
            } else {
                // A non-pending order for applicantStatus 1 always refreshes.
                view.refreshProof()
            }
        } else if (applicant.applicantStatus == 2) {
            // In applicantStatus 2, selecting 1 or 4 shows the tip directly, with no upload check.
            if (maritalStatus == 1 || maritalStatus == 4) {
                view.showProofTip()
                return
            }
            if (maritalStatus == 2) {
                if (uploads != null && uploads.isNotEmpty()) {
                    // Example: selected 2 and stored 2 with every upload at elecStatus 2 shows the
                    // tip. Any upload at elecStatus 3 refreshes. A mix with no 3 that is not all 2
                    // returns without calling the view.
                    if (applicant.maritalStatus == 2) {
                        when {
                            uploads.all { it.elecStatus == 0 } -> {
                                view.refreshProof()
                                return
                            }
                            uploads.any { it.elecStatus == 3 } -> {
                                view.refreshProof()
                                return
                            }
                            uploads.all { it.elecStatus == 2 } -> {
                                when {
                                    UserOrderUtils.isStatusPendingAction(act.userOrder.orderStatus) -> {
                                        view.showProofTip()
                                        return
                                    }
                                    act.applicant.applicantStatus == 1 -> {
                                        view.refreshProof()
                                        return
                                    }
                                    act.applicant.applicantStatus == 2 -> {
                                        view.showProofTip()
                                        return
                                    }
                                }
                                return
                            }
                        }
                        return
                    }
                    // A selected 2 that differs from the stored status refreshes the view.
                    view.refreshProof()
                    return
                }
            }

            if (maritalStatus == 3) {
                if (uploads != null && uploads.isNotEmpty()) {
                    // Mirrors the status-2 branch for status 3, comparing against a stored status
                    // of 3.
                    if (applicant.maritalStatus == 3) {
                        when {
                            uploads.all { it.elecStatus == 0 } -> {
                                view.refreshProof()
                                return
                            }
                            uploads.any { it.elecStatus == 3 } -> {
                                view.refreshProof()
                                return
                            }
                            uploads.all { it.elecStatus == 2 } -> {
                                when {
                                    UserOrderUtils.isStatusPendingAction(act.userOrder.orderStatus) -> {
                                        view.showProofTip()
                                        return
                                    }
                                    act.applicant.applicantStatus == 1 -> {
                                        view.refreshProof()
                                        return
                                    }
                                    act.applicant.applicantStatus == 2 -> {
                                        view.showProofTip()
                                        return
                                    }
                                }
                                return
                            }
                        }
                        return
                    }
                    view.refreshProof()
                    return
                }
            }
            // Reached for selected 0, or for 2 or 3 with an empty or null upload list. Applicant
            // statuses other than 1 and 2 call neither refreshProof nor showProofTip in this
            // method.
            view.refreshProof()
        }
    }

    /**
     * Decides only whether the marriage proof section is shown or hidden; a final-status applicant
     * always hides it.
     */
    private fun checkApplicantState(applicant: Applicant, orderStatus: Int) {
        // 1. 先判断Applicant状态
        if (ApplicantUtils.isInFinalStatus(applicant)) {
            view.hideProofTip()
            return
        }
        // 2. 按申请人状态处理
        if (applicant.applicantStatus == 1) {
            // 判断改婚姻状况是否可操作
            if (UserOrderUtils.isStatusPendingAction(orderStatus)) {
                // applicantStatus 1 shows the section only while the order is pending action.
                view.showMarriageProof()
            } else {
                view.hideProofTip()
            }
        } else if (applicant.applicantStatus == 2) {
            val list = materialObj?.upload
            if (list != null && list.isNotEmpty()) {
                // For applicantStatus 2, only the first upload decides: elecStatus 0 hides the
                // section, anything else shows it, and an empty list also shows it.
                if (list[0].elecStatus == 0) {
                    view.hideProofTip()
                    return
                }
                view.showMarriageProof()
                return
            }
            view.showMarriageProof()
        } else {
            // Any other applicantStatus hides the section.
            view.hideProofTip()
        }
    }

    /**
     * 初始化按钮开关
     */
    private fun setupCameraButtons(maritalStatus: Int, order: UserOrder, applicant: Applicant, orderStatus: Int, list: List<Upload>?, marriageButton: CameraButton, divorcedButton: CameraButton) {
        // The maritalStatus parameter shadows the property. Both buttons are reset to upload and
        // enabled first, so no earlier state carries over into the branches below.
        marriageButton.upload()
        divorcedButton.upload()
        divorcedButton.cameraEnable = true
        marriageButton.cameraEnable = true
        if (maritalStatus == 2 || maritalStatus == 3) {
            view.setProofRequired(false)
            view.setUploadEnabled(false)
            // With no url on the first upload, both buttons stay in upload mode, and
            // applicantStatus 7 or 8 disables both cameras.
            if (list == null || list.isEmpty() || TextUtil.isEmpty(list[0].url)) {
                divorcedButton.upload()
                marriageButton.upload()
                if (applicant.applicantStatus == 7 || applicant.applicantStatus == 8) {
                    divorcedButton.cameraEnable = false
                    marriageButton.cameraEnable = false
                }
                return
            }
            val url = list[0].url
            // The first upload's memo is shown when its elecStatus is 3.
            if (list[0].elecStatus == 3) {
                view.showProofImage(list[0].memo)
            }
            if (maritalStatus == 2) {
                showUploadedPhoto(marriageButton, order, applicant, list, url)
            } else if (maritalStatus == 3) {
                showUploadedPhoto(divorcedButton, order, applicant, list, url)
            }
        } else {
            // Statuses 0, 1 and 4 use no photo. The memo rule is the same, status 0 disables both
            // cameras unless the order is pending, and the proof is marked required.
            if (list != null && list.isNotEmpty() && list[0].elecStatus == 3) {
                view.showProofImage(list[0].memo)
            }
            divorcedButton.upload()
            marriageButton.upload()
            if (maritalStatus == 0) {
                if (!UserOrderUtils.isStatusPendingAction(orderStatus)) {
                    divorcedButton.cameraEnable = false
                    marriageButton.cameraEnable = false
                }
            }
            view.setProofRequired(true)
            view.setUploadEnabled(false)
        }
    }

    /**
     * 已婚/离婚情况下显示已上传照片
     */
    private fun showUploadedPhoto(button: CameraButton, order: UserOrder, applicant: Applicant, list: List<Upload>, path: String) {
        // The photo is shown first. While the order is pending action, nothing else changes, so
        // the button keeps this plain state.
        button.showPhotoExample()
        button.setBitmapUrl(path)
        val orderStatus = order.orderStatus
        val applicantStatus = applicant.applicantStatus
        if (!UserOrderUtils.isStatusPendingAction(orderStatus)) {
            // Non-pending order: elecStatus 3 shows the NoPass state if applicantStatus is 2 and
            // not final, otherwise the NoPassNoChange state. elecStatus 0 shows the DataPass
            // state. Any other value shows the plain example for applicantStatus 2 and the
            // NoChange state otherwise.
            if (list[0].elecStatus == 3) {
                if (applicantStatus == 2 && !ApplicantUtils.isInFinalStatus(applicant))
                    button.showPhotoExampleAndDataNoPass()
                else
                    button.showPhotoExampleAndDataNoPassNoChange()
            } else if (list[0].elecStatus == 0) {
                button.showPhotoExampleAndDataPass()
            } else {
                if (applicantStatus == 2) {
                    button.showPhotoExample()
                } else {
                    button.showPhotoExampleAndNoChange()
                }
            }
        }
    }

    fun openSample(context: Context, view: View) {
        val sampleUrl = materialObj?.sample ?: ""
        // The viewer is chosen by substring, not by suffix, and the Word check runs first.
        // Example: a url containing ".doc?" opens in WordWebViewAct. An empty sample url falls
        // through to the image viewer.
        if (sampleUrl.contains(".docx") || sampleUrl.contains(".doc")) {
            val name = materialObj?.name ?: ""
            WordWebViewAct.start(context, "", "", name ?: "", sampleUrl ?: "")
        } else if (sampleUrl.contains(".pdf")) {
            val name = materialObj?.name ?: ""
            GeneralPdfAct.start(context, "", "", name ?: "", sampleUrl ?: "")
        } else {
            SingleBigImageActivity.openImage(context, sampleUrl)
        }
    }

    companion object {
        private val TAG = MarriageProofPresenter::class.java.simpleName
    }
}
