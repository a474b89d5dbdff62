/*
 * Drives the identity card section of either a user order screen or an archives screen around one
 * material, whose upload list holds ordinary front (pos 1) and back (pos 2) photos or a
 * special-option entry with a nonzero specialCode. Callers first run updateSpecialState to set the
 * shared specialUploaded flag from that list. They then run setupCameraButtons and bindButtons or
 * bindCameraButtons to pick hints and camera button states from the flag, the entries' elecStatus
 * and the applicant and order status. Tapping a photo runs an ID card query, posts a sticky upload
 * request and opens the front or back info activity, whose result events return through
 * onFrontInfoAdded or onBackInfoAdded and rewrite the list in place. submit sends the chosen
 * special option to the server only when the flag and statuses allow it, and otherwise tells the
 * view to clear the card.
 */
package com.caltarel.mvp.presenter

import android.util.Log
import android.view.View
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.basevp.BaseArchivesShowAct
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.event.DMArchivesUpdateInfoEvent
import com.caltarel.bean.param.ApplicantElecSpecialHandleParam
import com.caltarel.bean.param.DMArchivesElecSpecialHandleParam
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.archives.DMArchivesElecSpecialHandle
import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantElecSpecialHandle
import com.caltarel.bean.result.user.applicant.material.MaterialCommElec
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialOptional
import com.caltarel.bean.result.user.applicant.material.MaterialRequired
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.ApplicantElecSpecialHandleProtocol
import com.caltarel.http.protocol.user.ApplicantIdCardQueryProtocol
import com.caltarel.http.protocol.user.DMArchivesElecSpecialHandleProtocol
import com.caltarel.http.protocol.user.DMArchivesIdCardQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.order.upload.IIdentityCardContract
import com.caltarel.ui.activity.dataupload.IdCardBackInfoActivity
import com.caltarel.ui.activity.dataupload.IdCardFrontInfoActivity
import com.caltarel.ui.fragment.dataupload.IdentityCardFrag
import com.caltarel.ui.view.CameraButton
import com.caltarel.utils.Md5
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.UserOrderUtils
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * The material is shared by reference with the caller, and setUploadImage, removeSpecialUploads
 * and resetUpload edit its upload list and fields directly, so the screen sees changes without
 * reloading. Most branches depend on three inputs: the specialUploaded flag, each entry's pos,
 * specialCode and elecStatus, and the host activity's applicant and order status.
 */
class IdentityCardPresenter(view: IIdentityCardContract.IView,
                            private var material: MaterialObj?)
    : BasePresenter<IIdentityCardContract.IView>(view) {
    companion object {
        private val TAG = IdentityCardPresenter::class.java.simpleName
    }

    /*region getter/setter*/

    /**
     * 是否特殊选项数据已上传
     */
    private var specialUploaded = false

    /**
     * Swapping the material does not recompute specialUploaded; call updateSpecialState afterwards
     * if the new list may hold a special entry.
     */
    fun setMaterial(material: MaterialObj?) {
        this.material = material
    }

    fun getMaterial(): MaterialObj? {
        return material
    }

    /**
     * 根据上传项的特殊选项编码更新特殊选项状态
     */
    fun updateSpecialState(vpAct: BaseVpAct?) {
        // A null activity, or one that is neither BaseUserOrderAct nor BaseArchivesShowAct, leaves
        // the flag unchanged.
        if (vpAct == null) {
            return
        }
        when (vpAct) {
            is BaseUserOrderAct -> {
                // The flag is cleared first and set true only when some entry has specialCode 1 or
                // 2. A list whose only special entries have code 5 leaves it false, because the
                // code 5 check assigns nothing.
                specialUploaded = false
                material?.upload?.apply {
                    when {
                        any { it.specialCode == 1 } -> specialUploaded = true
                        any { it.specialCode == 2 } -> specialUploaded = true
                        isNotEmpty() -> any { it.specialCode == 5 }
                    }
                }
            }

            is BaseArchivesShowAct -> {
                // Gives the same result as the user order branch: true only for a non-empty list
                // containing an entry with code 1 or 2, and false for a null or empty list.
                specialUploaded = when {
                    (material?.upload != null) -> {
                        when {
                            material?.upload?.isEmpty() == false -> {
                                when {
                                    material!!.upload!!.any { it.specialCode == 1 } -> true
                                    material!!.upload!!.any { it.specialCode == 2 } -> true
                                    else -> false
                                }
                            }
                            else -> false
                        }
                    }
                    else -> false
                }
            }
        }
    }

    fun isSpecialUploaded(): Boolean {
        return specialUploaded
    }

    /**
     * The flip is local only; nothing reaches the server until submit, which reads this flag to
     * choose between sending a request and clearing the card.
     */
    fun toggleSpecialUploaded() {
        specialUploaded = !specialUploaded
        rootView.showCardHint()
    }

    /*endregion*/

    /*region public */
    fun bindButtons(
            userOrder: UserOrder,
            applicant: Applicant,
            leftCameraButton: CameraButton?,
            rightCameraButton: CameraButton?) {
        // Nothing changes unless both buttons are non-null. Both are enabled first, so any branch
        // that does not disable them leaves them usable. Only the first entry's specialCode
        // chooses the mode. Code 0 treats the list as ordinary photos and binds each entry by pos.
        // Any other code shows upload state without binding entries.
        leftCameraButton?.let {
            rightCameraButton?.let {
                val uploadList = material?.upload
                val userOrderStatus = userOrder.orderStatus
                val applicantStatus = applicant.applicantStatus
                leftCameraButton.cameraEnable = true
                rightCameraButton.cameraEnable = true
                when {
                    // A recorded special option overrides any list contents, so photos cannot be
                    // retaken over it.
                    specialUploaded -> {
                        //特殊选项已上传时，禁止修改，重复拍照
                        leftCameraButton.cameraEnable = false
                        rightCameraButton.cameraEnable = false
                    }
                    (uploadList != null && uploadList.isNotEmpty()) -> {
                        //判断是否为已上传的普通选项
                        when (uploadList[0].specialCode) {
                            0 -> {
                                // Both buttons are reset to upload state before binding, so a side
                                // with no entry keeps upload state instead of showing an earlier
                                // photo. Entries whose pos is neither 1 nor 2 are skipped.
                                leftCameraButton.upload()
                                rightCameraButton.upload()
                                uploadList.forEach { obj ->
                                    when (obj.pos) {
                                        1 -> {
                                            bindUploadButton(obj, leftCameraButton, userOrderStatus, applicantStatus, applicant)
                                        }
                                        2 -> {
                                            bindUploadButton(obj, rightCameraButton, userOrderStatus, applicantStatus, applicant)
                                        }
                                    }
                                }
                            }
                            else -> {
                                leftCameraButton.upload()
                                rightCameraButton.upload()
                            }
                        }
                    }
                    else -> {
                        // With nothing uploaded, photos can be taken only while the order is
                        // pending action; in every other order status both buttons are disabled.
                        if (UserOrderUtils.isStatusPendingAction(userOrderStatus)) {
                            leftCameraButton.upload()
                            rightCameraButton.upload()
                        } else {
                            leftCameraButton.cameraEnable = false
                            rightCameraButton.cameraEnable = false
                        }
                    }
                }
            }
        }
    }

    fun bindCameraButtons(leftCameraButton: CameraButton?, rightCameraButton: CameraButton?) {
        // Unlike bindButtons, this ignores order and applicant status, and every photo with a URL
        // gets the plain example view whatever its review state. bindError stays true when the
        // list is null, empty or starts with a special entry, and both buttons then fall back to
        // upload state.
        leftCameraButton?.let {
            rightCameraButton?.let {
                if (specialUploaded) {
                    //特殊选项已上传时，禁止修改，重复拍照
                    leftCameraButton.cameraEnable = false
                    rightCameraButton.cameraEnable = false
                } else {
                    var bindError = true
                    if (material?.upload != null) {
                        if (material?.upload?.isNotEmpty() == true &&
                                material!!.upload!![0].specialCode == 0) {
                            bindError = false
                            leftCameraButton.upload()
                            rightCameraButton.upload()
                            material!!.upload!!.forEach { obj ->
                                when (obj.pos) {
                                    1 -> {
                                        if (TextUtil.isEmpty(obj.url)) {
                                            leftCameraButton.upload()
                                        } else {
                                            leftCameraButton.setBitmapUrl(obj.url)
                                            leftCameraButton.showPhotoExample()
                                        }
                                    }
                                    2 -> {
                                        if (TextUtil.isEmpty(obj.url)) {
                                            rightCameraButton.upload()
                                        } else {
                                            rightCameraButton.setBitmapUrl(obj.url)
                                            rightCameraButton.showPhotoExample()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (bindError) {
                        leftCameraButton.upload()
                        rightCameraButton.upload()
                    }
                }
            }
        }
    }

    /**
     * Returns false without querying when the button is null or the uiType is neither user order
     * nor archives. Otherwise the query only starts here and finishes asynchronously, so true
     * means "started", not "found".
     */
    fun queryBackIdCard(vpAct: BaseVpAct, backButton: CameraButton?): Boolean {
        if (backButton == null) {
            return false
        }
        when {
            vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder -> {
                queryApplicantIdCard(vpAct as BaseUserOrderAct, backButton.imgUrl, false)
            }
            vpAct.uiType == BaseVpAct.UiType.uiTypeArchives -> {
                queryArchivesIdCard(vpAct as BaseArchivesShowAct, false, backButton)
            }
            else -> return false
        }
        return true
    }

    /**
     * Always returns true, even when the uiType matches neither branch and no query is made.
     */
    fun queryFrontIdCard(vpAct: BaseVpAct, frontButton: CameraButton): Boolean {
        when {
            vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder -> {
                queryApplicantIdCard(vpAct as BaseUserOrderAct, frontButton.imgUrl, true)
            }
            vpAct.uiType == BaseVpAct.UiType.uiTypeArchives -> {
                queryArchivesIdCard(vpAct as BaseArchivesShowAct, true, frontButton)
            }
        }
        return true
    }

    /**
     * User order screens work out both the card view state and the hint; every other activity only
     * sets the tips visibility and hides the hint.
     */
    fun setupCameraButtons(vpAct: BaseVpAct,
                           takeIdCardFrontBtn: CameraButton,
                           takeIdCardBackBtn: CameraButton,
                           tips: View?) {
        when (vpAct) {
            is BaseUserOrderAct -> {
                refreshAllUserOrder(vpAct)
            }
            else -> {
                updateViewAndRefresh(tips)
            }
        }
    }

    /**
     * Special entries are removed first, so a new front photo replaces any special option and the
     * list keeps only ordinary photos. The image is stored at pos 1 only when event.code is 0,
     * using event.message as its URL. The name update and the hint still run for any code.
     */
    fun onFrontInfoAdded(act: BaseVpAct, event: IdCardFrontInfoActivity.IdCardFrontInfoAddSuccess) {
        removeSpecialUploads()
        if (event.code == 0) {
            setUploadImage(event.message, 1)
        }
        when {
            // Archives screens learn the new name and ID number through an EventBus event. User
            // order screens only update the in-memory applicant name.
            act.uiType == BaseVpAct.UiType.uiTypeArchives -> {
                val archivesDetailFrag = act as BaseArchivesShowAct
                postArchivesUpdate(archivesDetailFrag.archives, event.cardInfo)
            }
            act.uiType == BaseVpAct.UiType.uiTypeUserOrder -> {
                val userOrderAct = act as BaseUserOrderAct
                userOrderAct.applicant.applicantName = event.cardInfo.fullname
            }
        }
        rootView.showCardHint()
    }

    /**
     * Uses the same order as the front case: special entries are dropped, expiry state is applied,
     * and the back photo is stored at pos 2 only when uiFunction is 0.
     */
    fun onBackInfoAdded(act: BaseVpAct, event: IdCardBackInfoActivity.IdCardBackInfoAddSuccess) {
        removeSpecialUploads()
        applyBackInfo(event)
        if (event.uiFunction == 0) {
            setUploadImage(event.imgPath, 2)
        }
        rootView.showCardHint()
    }

    /**
     * Builds the upload request for one side and posts it as a sticky event. A subscriber that
     * registers after this call, such as the activity the query callbacks start right afterwards,
     * still receives it, and each post replaces the previous sticky event of this class. A null
     * material sends an empty name and elecId 0.
     */
    fun postCameraParam(act: BaseVpAct, type: IdentityCardFrag.TakeCameraIdentityType) {

        val elecUploadRequestParam = ElecUploadRequestParam()

        elecUploadRequestParam.elecName = material?.name ?: ""
        elecUploadRequestParam.suffix = "jpg"
        elecUploadRequestParam.elecId = material?.elecId ?: 0

        // Any material that is not MaterialRequired, including a null one, is sent as type 1.
        elecUploadRequestParam.materialType =
                if (material is MaterialRequired) 0 else 1

        when (type) {
            IdentityCardFrag.TakeCameraIdentityType.TYPE_FRONT -> {
                elecUploadRequestParam.pos = 1
            }
            IdentityCardFrag.TakeCameraIdentityType.TYPE_BACK -> {
                elecUploadRequestParam.pos = 2
            }
        }

        when {
            act.uiType == BaseVpAct.UiType.uiTypeUserOrder -> {
                val userOrderAct = act as BaseUserOrderAct
                elecUploadRequestParam.userOrderId = userOrderAct.userOrder.userOrderId
                elecUploadRequestParam.orderApplicantId = userOrderAct.applicant.orderApplicantId
                elecUploadRequestParam.mUiType = BaseVpAct.UiType.uiTypeUserOrder
            }
            act.uiType == BaseVpAct.UiType.uiTypeArchives -> {
                val archivesDetailFrag = act as BaseArchivesShowAct
                elecUploadRequestParam.archivesId = archivesDetailFrag.archives.archivesId
                elecUploadRequestParam.mUiType = BaseVpAct.UiType.uiTypeArchives
            }
        }
        EventBus.getDefault().postSticky(elecUploadRequestParam)
    }

    /**
     * 执行提交数据操作
     */
    fun submit(vpAct: BaseVpAct) {
        // Any other activity type does nothing.
        when {
            vpAct is BaseUserOrderAct -> {
                submitUserOrder(vpAct)
            }
            vpAct is BaseArchivesShowAct -> {
                submitArchives(vpAct)
            }
        }
    }

    fun submitArchives(vpAct: BaseArchivesShowAct) {
        // Archives skip the applicant and order checks of the user order path, so the flag alone
        // decides. No check against the already recorded side is made either, unlike
        // submitUserOrderElec.
        when {
            specialUploaded -> submitArchivesElec(vpAct)
            else -> {
                //没有修改数据，清除已上传数据
                rootView.clearCard()
            }
        }
    }

    private fun refreshView() {
        rootView.hideCardHint()
    }
    /*endregion*/

    /*region private */

    private fun refreshAllUserOrder(vpAct: BaseVpAct) {
        // The cast requires a BaseUserOrderAct, which setupCameraButtons guarantees by calling
        // this only in that branch. The card view state is set before the hint.
        vpAct as BaseUserOrderAct
        refreshUserOrderView(vpAct)
        updateUserOrderState(vpAct)
    }

    private fun updateViewAndRefresh(tips: View?) {
        updateViewVisibility(tips)
        refreshView()
    }

    /**
     * A missing elecId is sent as 0, and the special code is whichever card side the view reports
     * at this moment.
     */
    private fun buildArchivesElecParam(vpAct: BaseArchivesShowAct): DMArchivesElecSpecialHandleParam {
        return DMArchivesElecSpecialHandleParam(
                vpAct.archives.archivesId,
                material?.elecId ?: 0,
                rootView.getCardSide()
        )
    }

    private fun submitArchivesElec(vpAct: BaseArchivesShowAct) {
        val requestParam = buildArchivesElecParam(vpAct)
        // The subscriber is built with the uploading text, and only success is handled here. The
        // subscription goes through addDisposable2 like every other request in this presenter.
        DMArchivesElecSpecialHandleProtocol(requestParam)
                .executeWithLifecycle()
                .subscribeWith(object :
                        CommonSubscriber<DMArchivesElecSpecialHandle>(rootView, ResourceUtils.getString2(R.string.data_uploading_text)) {
                    override fun success(result: DMArchivesElecSpecialHandle) {
                        onSubmitSuccess(vpAct)
                    }
                })
                .apply { addDisposable2(this) }
    }

    fun submitUserOrder(vpAct: BaseUserOrderAct) {
        //当前模块已修改数据，去执行上传操作
        when {
            // For an applicant in status 2 the flag alone decides. For status 1 the order must
            // also be pending action. Every other combination clears the card without a request.
            vpAct.applicant.applicantStatus == 2 -> {
                when {
                    specialUploaded -> submitUserOrderElec(vpAct)
                    else -> {
                        //没有修改数据，清除已上传数据
                        rootView.clearCard()
                    }
                }
            }
            specialUploaded && (
                    vpAct.applicant.applicantStatus == 1
                            && UserOrderUtils.isStatusPendingAction(vpAct.userOrder.orderStatus)
                    ) -> submitUserOrderElec(vpAct)
            else -> rootView.clearCard()
        }
    }

    /**
     * getSubmitType returns 1 or 2 for a special entry already on record that was not rejected,
     * and 0 otherwise. For example, if the list holds one entry with specialCode 2 and elecStatus
     * 2, and the view side is 2, both sides equal 2 and the card is only cleared. If that entry
     * had elecStatus 3, getSubmitType gives 0 and the request is sent.
     */
    private fun submitUserOrderElec(vpAct: BaseUserOrderAct) {
        //所选特殊选项与已提交的相同时不再提交
        if (rootView.getCardSide() == getSubmitType()) {
            rootView.clearCard()
        } else {
            rootView.showLoadingToast(R.string.data_uploading_text)
            submitElecParam(buildElecSpecialParam(vpAct))
        }
    }

    /**
     * This subscriber gets no loading text of its own; submitUserOrderElec shows the loading toast
     * just before calling it. On success the local list is rewritten to match what was sent, and
     * only then are the toast and the delayed card update shown. A failure only shows the server
     * message and leaves the list and the flag as they were.
     */
    private fun submitElecParam(requestParam: ApplicantElecSpecialHandleParam) {
        ApplicantElecSpecialHandleProtocol(requestParam)
                .executeWithLifecycle()
                .subscribeWith(object :
                        CommonSubscriber<ApplicantElecSpecialHandle>(rootView, false) {
                    override fun success(result: ApplicantElecSpecialHandle) {
                        //上传操作成功，修改对象状态
                        resetUpload()
                        rootView.showSuccessToast(ResourceUtils.getString2(R.string.submit_success))
                        rootView.setCardDelay(1000)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .apply { addDisposable2(this) }
    }

    /**
     * material_type is assigned only for MaterialRequired (0) and MaterialOptional (1). For any
     * other material the field keeps whatever a new ApplicantElecSpecialHandleParam holds.
     */
    private fun buildElecSpecialParam(vpAct: BaseUserOrderAct): ApplicantElecSpecialHandleParam {
        val param = ApplicantElecSpecialHandleParam()
        param.user_order_id = vpAct.userOrder.userOrderId
        param.order_applicant_id = vpAct.applicant.orderApplicantId
        param.elec_id = material?.elecId ?: 0

        when (material) {
            is MaterialRequired -> param.material_type = 0
            is MaterialOptional -> param.material_type = 1
        }

        param.special_code = rootView.getCardSide()

        return param
    }

    /**
     * Handles archives submit success. Only on archives screens are the memo emptied and
     * expireStatus set to 0. The toast goes through the activity, while the delayed card update
     * gets 1000 through the view.
     */
    private fun onSubmitSuccess(vpAct: BaseVpAct?) {
        if (vpAct == null) {
            return
        }
        //上传操作成功，修改对象状态
        resetUpload()
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            material?.memo = ""
            material?.expireStatus = 0
        }
        vpAct.showSuccessToast(ResourceUtils.getString2(R.string.submit_success))
        rootView.setCardDelay(1000)
    }

    /**
     * Mirrors a successful special submission locally. The list is emptied and gets one entry with
     * pos 1, elecStatus 2 and the current card side as specialCode, so a later updateSpecialState
     * sees it as special when that side is 1 or 2. A null material stores nothing.
     */
    private fun resetUpload() {
        val upload = Upload()
        upload.pos = 1
        upload.elecStatus = 2
        upload.specialCode = rootView.getCardSide()

        if (material?.upload == null) {
            material?.upload = ArrayList()
        }

        material?.upload?.apply {
            clear()
            add(upload)
        }
    }

    /**
     * Despite the parameter name, this binds whichever button is passed, including the right one
     * for pos 2, and requires non-null upload and button. Without a URL the button stays in upload
     * state. With a URL, the badge depends on elecStatus only once the order is in progress or
     * done. Status 3 picks the changeable NoPass view only for applicant status 2 that is not
     * final, 0 picks the Pass view, and every other value shows the example, which is changeable
     * only for applicant status 2.
     */
    private fun bindUploadButton(
            upload: Upload?,
            leftCameraButton: CameraButton?,
            userOrderStatus: Int,
            applicantStatus: Int,
            applicant: Applicant) {
        if (TextUtil.isEmpty(upload!!.url)) {
            leftCameraButton!!.upload()
        } else {
            leftCameraButton!!.setBitmapUrl(upload.url)
            if (UserOrderUtils.isStatusInProgressOrDone(userOrderStatus)) {
                when (upload.elecStatus) {
                    3 -> if (applicantStatus == 2 && !ApplicantUtils.isInFinalStatus(applicant)) {
                        leftCameraButton.showPhotoExampleAndDataNoPass()
                    } else {
                        leftCameraButton.showPhotoExampleAndDataNoPassNoChange()
                    }
                    0 -> leftCameraButton.showPhotoExampleAndDataPass()
                    2 -> if (applicantStatus == 2) {
                        leftCameraButton.showPhotoExample()
                    } else {
                        leftCameraButton.showPhotoExampleAndNoChange()
                    }
                    else -> if (applicantStatus == 2) {
                        leftCameraButton.showPhotoExample()
                    } else {
                        leftCameraButton.showPhotoExampleAndNoChange()
                    }
                }
            } else {
                leftCameraButton.showPhotoExample()
            }
        }
    }

    /**
     * Code 1 is checked before code 2, so a list with unrejected entries of both codes returns 1.
     * Entries with elecStatus 3 never count, so a list of only rejected special entries returns 0.
     */
    private fun getSubmitType(): Int {
        if (material?.upload == null || material?.upload?.isEmpty() == true) {
            return 0
        }

        material?.upload?.let {
            //先检测通过
            return when {
                it.any { obj -> obj.specialCode == 1 && obj.elecStatus != 3 } -> 1
                it.any { obj -> obj.specialCode == 2 && obj.elecStatus != 3 } -> 2
                else -> 0
            }
        }

        return 0
    }

    /**
     * Gives the state code passed to the info activities. Archives always get 0. For a user order
     * with applicant status 2, a missing pos entry gives 2, elecStatus 3 or 2 gives 1 and 0 gives
     * 2. A null list also gives 2, because any() yields null, find() finds nothing and the null
     * elecStatus falls to else. For example, a pos 1 entry with elecStatus 3 returns 1.
     */
    private fun getPhotoState(vpAct: BaseVpAct, pos: Int): Int {
        var state: Int = 2

        when {
            vpAct.uiType == BaseVpAct.UiType.uiTypeArchives -> {
                state = 0
            }
            vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder -> {
                vpAct as BaseUserOrderAct
                val userOrderStatus = vpAct.userOrder.orderStatus
                when {
                    vpAct.applicant.applicantStatus == 2 -> {
                        val uploadList = material?.upload

                        state = when (uploadList?.any { it.pos == pos }) {
                            false -> 2
                            else -> {
                                val upload = uploadList?.find { it.pos == pos }
                                when (upload?.elecStatus) {
                                    3 -> 1
                                    0 -> 2
                                    2 -> 1
                                    else -> 2
                                }
                            }
                        }
                    }
                    else -> {
                        // For any applicant status other than 2, a pending order gives 0 and every
                        // other order status keeps the default 2.
                        if (UserOrderUtils.isStatusPendingAction(userOrderStatus)) {
                            state = 0
                        }
                    }
                }
            }
        }
        return state
    }

    /**
     * The loading toast appears before the request, and success hides it. The sticky upload
     * request is posted before the activity starts, so the activity can pick it up when it
     * subscribes. A failure shows the server message through an error toast.
     */
    private fun queryApplicantIdCard(vpAct: BaseUserOrderAct, url: String, isFront: Boolean) {
        rootView.showLoadingToast(R.string.loadingCN)
        val userOrderId = vpAct.userOrder.userOrderId
        val applicantId = vpAct.applicant.orderApplicantId
        ApplicantIdCardQueryProtocol(userOrderId, applicantId).executeWithLifecycle()
                .subscribeWith(object :
                        CommonSubscriber<IdCardInfo>(rootView, false) {
                    override fun success(result: IdCardInfo) {
                        rootView.hideLoading()
                        postCameraParam(vpAct, if (isFront) IdentityCardFrag.TakeCameraIdentityType.TYPE_FRONT else IdentityCardFrag.TakeCameraIdentityType.TYPE_BACK)
                        if (isFront) {
                            IdCardFrontInfoActivity.startForChange(
                                    vpAct,
                                    result,
                                    result.frontImg,
                                    getPhotoState(vpAct, 1))
                        } else {
                            IdCardBackInfoActivity.startWithChangeStatus(
                                    vpAct,
                                    result,
                                    result.backImg,
                                    getPhotoState(vpAct, 2))
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .apply { addDisposable2(this) }
    }

    /**
     * A null button returns before any request is made. On success the button's bigImg is saved
     * under the MD5 of the current time in milliseconds, which gives a different name on each
     * call. The sticky post and the activity launch then follow, as on the user order path.
     * getPhotoState always yields 0 here because this is an archives screen.
     */
    private fun queryArchivesIdCard(vpAct: BaseArchivesShowAct, isFront: Boolean, cameraButton: CameraButton?) {
        if (cameraButton == null) {
            return
        }
        DMArchivesIdCardQueryProtocol(vpAct.archives.archivesId)
                .executeWithLifecycle()
                .subscribeWith(object :
                        CommonSubscriber<IdCardInfo>(rootView) {
                    override fun success(result: IdCardInfo) {
                        Model.getInstance().saveBitmap(cameraButton!!.bigImg, Md5.md5Hex(Date().time.toString()))
                        postCameraParam(vpAct, if (isFront) IdentityCardFrag.TakeCameraIdentityType.TYPE_FRONT else IdentityCardFrag.TakeCameraIdentityType.TYPE_BACK)
                        rootView.hideLoading()
                        Log.e("idcard", result.toString() + "===" + cameraButton.imgUrl)
                        if (isFront) {
                            IdCardFrontInfoActivity.startForChange(
                                    vpAct,
                                    result,
                                    result.frontImg,
                                    getPhotoState(vpAct, 1))
                        } else {
                            IdCardBackInfoActivity.startWithChangeStatus(
                                    vpAct,
                                    result,
                                    result.backImg,
                                    getPhotoState(vpAct, 2))
                        }

                    }
                })
                .apply { addDisposable2(this) }
    }

    /** 根据订单、申请人信息设置视图按钮的状态 */
    private fun refreshUserOrderView(vpAct: BaseUserOrderAct) {

        // A cancelled or rejected applicant, as judged by isInFinalStatus, always gets
        // refreshCard, whatever the flag or the list holds.
        val applicant = vpAct.applicant

        //如果申请人已取消或已拒签则直接刷新页面
        if (ApplicantUtils.isInFinalStatus(applicant)) {
            rootView.refreshCard()
            return
        }

        //未上传时刷新
        val uploadList = material?.upload
        // With an empty or null list, the back tip appears only when specialUploaded is set, the
        // applicant is in status 1 and the order is pending action. Every other case refreshes the
        // card.
        if (uploadList == null || uploadList.isEmpty()) {
            when {
                specialUploaded -> when {
                    applicant.applicantStatus == 1 -> when {
                        UserOrderUtils.isStatusPendingAction(vpAct.userOrder.orderStatus) -> rootView.showBackCardTip()
                        else -> rootView.refreshCard()
                    }
                    else -> rootView.refreshCard()
                }
                else -> rootView.refreshCard()
            }
            return
        }

        // With a special option recorded, status 1 works as in the empty case. For status 2, the
        // card refreshes only when the list is exactly one entry whose specialCode equals the
        // view's side and whose elecStatus is 0; any other status 2 list shows the back tip.
        if (specialUploaded) {
            when {
                applicant.applicantStatus == 1 -> when {
                    UserOrderUtils.isStatusPendingAction(vpAct.userOrder.orderStatus) -> rootView.showBackCardTip()
                    else -> rootView.refreshCard()
                }
                applicant.applicantStatus == 2 -> when {
                    isUploadEmpty() -> rootView.showBackCardTip()
                    material?.upload?.size == 1 && material!!.upload!![0].specialCode == rootView.getCardSide() -> {
                        when (material?.upload?.get(0)?.elecStatus) {
                            0 -> rootView.refreshCard()
                            else -> rootView.showBackCardTip()
                        }
                    }
                    else -> rootView.showBackCardTip()
                }
                else -> rootView.refreshCard()
            }
        } else {
            // With ordinary photos, the pending and status checks run only when there are exactly
            // two entries with non-empty URLs. For example, two entries with elecStatus 2 and 2,
            // an order that is not pending and applicant status 2 give showBackCardTip. If all
            // entries are 0, or any is 3, the card refreshes first.
            when {
                isUploadEmpty() -> rootView.refreshCard()
                material?.upload?.size == 2
                        && material?.upload?.all { !TextUtil.isEmpty(it.url) }
                        ?: false ->
                    when {
                        material?.upload?.all { it.elecStatus == 0 } ?: false -> rootView.refreshCard()
                        material?.upload?.any { it.elecStatus == 3 } ?: false -> rootView.refreshCard()
                        UserOrderUtils.isStatusPendingAction(vpAct.userOrder.orderStatus) -> rootView.showBackCardTip()
                        applicant.applicantStatus == 2
                                && material?.upload?.all { it.elecStatus == 0 || it.elecStatus == 2 } ?: false ->
                            rootView.showBackCardTip()
                        else -> rootView.refreshCard()
                    }
                else -> rootView.refreshCard()
            }
        }
    }

    /** 根据订单、申请人的状态设置提示信息 */
    private fun updateUserOrderState(vpAct: BaseUserOrderAct) {
        // Status 1 hides the hint only while the order is pending action. In status 2, an empty
        // list, a single special entry that is not in status 0, any rejected entry or any single
        // entry hide it. Two entries that are all 0 show the front tip. Two mixed entries, or more
        // than two, leave the hint as it was. Every other applicant status shows the front tip.
        val applicant = vpAct.applicant
        val orderStatus = vpAct.userOrder.orderStatus
        when {
            applicant.applicantStatus == 1 -> when {
                UserOrderUtils.isStatusPendingAction(orderStatus) -> rootView.hideCardHint()
                else -> rootView.showFrontCardTip()
            }
            applicant.applicantStatus == 2 -> when {
                isUploadEmpty() -> rootView.hideCardHint()
                material?.upload?.size == 1 && (
                        material!!.upload!![0].specialCode == 1
                                || material!!.upload!![0].specialCode == 2
                        ) -> when (material!!.upload!![0].elecStatus) {
                    0 -> rootView.showFrontCardTip()
                    else -> rootView.hideCardHint()
                }
                material?.upload?.any { it.elecStatus == 3 } ?: false -> rootView.hideCardHint()
                material?.upload?.size == 1 -> rootView.hideCardHint()
                material?.upload?.size == 2 -> when {
                    material?.upload?.all { it.elecStatus == 0 } ?: false -> rootView.showFrontCardTip()
                    else -> {
                    }
                }
            }
            else -> rootView.showFrontCardTip()
        }
    }

    /** 根据特殊选项和上传状态设置提示信息 */
    private fun updateViewVisibility(tips: View?) {
        // Order matters: specialUploaded is checked first and leaves the tips view untouched. For
        // example, two entries with elecStatus 0 and 2 and expireStatus 0 make the tips visible.
        // If either entry were 3, or expireStatus were nonzero, they would be hidden.
        when {
            specialUploaded -> rootView.showBackCardTip()
            isUploadEmpty() -> tips?.visibility = View.GONE
            material?.upload?.size == 2
                    && material?.upload?.any { it.elecStatus == 3 } != true
                    && material?.expireStatus == 0 -> tips?.visibility = View.VISIBLE
            else -> tips?.visibility = View.GONE
        }
    }

    /**
     * A newly taken photo always starts as an ordinary entry, with specialCode 0, in elecStatus 2.
     */
    private fun buildUpload(url: String, pos: Int): Upload {
        val upload = Upload()
        upload.pos = pos
        upload.url = url
        upload.elecStatus = 2
        upload.specialCode = 0
        return upload
    }

    private fun setUploadImage(url: String, pos: Int) {
        // A null list is replaced by a one-entry list, and an empty list gets the entry appended.
        // Otherwise an existing entry at the same pos is reset in place (URL, specialCode 0,
        // elecStatus 2, memo cleared) or a new one is appended, so each pos keeps at most one
        // entry from this method. With a null material nothing is stored.
        when {
            material?.upload != null -> {
                when {
                    material?.upload?.isEmpty() == true -> {

                        val upload = buildUpload(url, pos)
                        material!!.upload!!.add(upload)
                    }
                    else -> {
                        val findPos = material!!.upload!!.find { it.pos == pos }
                        if (findPos != null) {
                            findPos.url = url
                            findPos.specialCode = 0
                            findPos.elecStatus = 2
                            findPos.memo = ""
                        } else {
                            val upload = buildUpload(url, pos)
                            material?.upload?.add(upload)
                        }
                    }
                }
            }
            else -> {
                val uploadList = ArrayList<Upload>()
                uploadList.add(buildUpload(url, pos))
                material?.upload = uploadList
            }
        }
    }

    private fun removeSpecialUploads() {
        // Entries with any nonzero specialCode are removed through the iterator, so the shared
        // list itself is shortened in place while it is walked. A null list returns at once.
        val uploadList = material?.upload ?: return
        if (uploadList.isNotEmpty()) {
            val iterator = uploadList.iterator()
            while (iterator.hasNext()) {
                val upload = iterator.next()
                if (upload.specialCode != 0) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * A null material counts as empty as well.
     */
    private fun isUploadEmpty(): Boolean {
        return material?.upload == null || material?.upload?.isEmpty() ?: true
    }

    /**
     * A null archives sends nothing. The event carries archivesId in type, the full name in value
     * and the ID number in text.
     */
    private fun postArchivesUpdate(archives: DMArchives?, cardInfo: IdCardInfo) {
        if (archives == null) {
            return
        }
        val event = DMArchivesUpdateInfoEvent()
        event.type = archives.archivesId
        event.value = cardInfo.fullname
        event.text = cardInfo.idNo
        EventBus.getDefault().post(event)
    }

    /**
     * Only an expireStatus of 0 changes the material; any other value leaves memo and expiry as
     * they were.
     */
    private fun applyBackInfo(success: IdCardBackInfoActivity.IdCardBackInfoAddSuccess) {
        if (success.expireStatus == 0) {
            material?.expireStatus = 0
            material?.memo = ""
        }
    }

    /**
     * On user order screens the three fields are blanked first, so memos from an earlier list do
     * not remain. For pos 1, specialCode 1 or 2 shows the memo as the card image text, and a
     * rejected ordinary entry shows it as the error. For pos 2 only a rejected entry fills the
     * number. Later entries with the same pos overwrite earlier ones.
     */
    fun fillMemos(vpAct: BaseVpAct) {
        when (vpAct) {
            is BaseUserOrderAct -> {
                val uploads = material?.upload
                rootView.showCardImage("")
                rootView.showCardError("")
                rootView.setCardNumber("")
                uploads?.forEach {
                    when (it.pos) {
                        1 -> when (it.specialCode) {
                            1, 2 -> rootView.showCardImage(it.memo)
                            else -> if (it.elecStatus == 3) {
                                rootView.showCardError(it.memo)
                            }
                        }
                        2 -> when (it.elecStatus) {
                            3 -> rootView.setCardNumber(it.memo)
                            else -> { }
                        }
                    }
                }
            }
            is BaseArchivesShowAct -> {
                // Only MaterialCommElec is handled. An expireStatus of 0 shows the face tip and
                // returns before the name is set; any other value puts the memo, or an empty
                // string, into the card name. Other material types change nothing.
                when (material) {
                    is MaterialCommElec -> {
                        if ((material as MaterialCommElec).expireStatus == 0) {
                            rootView.showFaceTip()
                            return
                        }
                        rootView.setCardName(material?.memo ?: "")
                    }
                }
            }
        }
    }


    /*endregion*/
}
