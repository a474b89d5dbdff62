/*
 * Drives the multi-file upload screen for one material. From the order, applicant and cancel-visa
 * status it decides whether the add button is shown, disabled or hidden, which memo text or error
 * state the view shows, and whether the screen counts as ready. An upload goes from
 * buildUploadParam to uploadToOss, which puts the file on OSS, stores the returned object key and
 * calls submitElec; submitElec picks one of three submit endpoints and, on success, records the
 * file through addUpload. The mutable material and its upload list are the shared state:
 * addUpload, onElecDeleted and submitSpecialCode change it, and the refresh and add-state methods
 * read it back. Methods taking a BaseVpAct branch on its UI type and cast it, so the activity must
 * be of the matching class.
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
import com.caltarel.bean.param.ElecDeleteParam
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
import com.caltarel.mvp.BaseMvpFragView
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.BaseView
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.order.upload.IMultiDataUploadContract
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.document.GeneralPdfAct
import com.caltarel.ui.activity.document.WordWebViewAct
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.holder.MultiDataUploadAddMoreHolder.MultiAdd
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.MaterialUtils
import com.caltarel.utils.data.UserOrderUtils
import com.lordanor.osslib.ImpOssUploadCallback
import org.greenrobot.eventbus.EventBus

/**
 * The view goes both to BasePresenter and into uploadView. The material may be null, and each
 * reader below handles a null material or null upload list in its own way.
 */
class MultiDataUploadPresenter(mMultiDataUploadView: IMultiDataUploadContract.IView, material: MaterialObj?) : BasePresenter<IMultiDataUploadContract.IView>(mMultiDataUploadView), IMultiDataUploadContract.Presenter {
    /**
     * Kept with the contract type so the callbacks in uploadToOss and submitElec can cast it to
     * BaseView and BaseMvpFragView.
     */
    private val uploadView: IMultiDataUploadContract.IView = mMultiDataUploadView
    var material: MaterialObj? = material
    /**
     * The pos that addUpload looks for when it replaces an existing entry. Nothing in this class
     * assigns it, so callers set it before a re-upload. With the default 0, a list whose entries
     * all have pos 1 or more falls through to the elecStatus 1 search.
     */
    var position: Int = 0
    /**
     * The "no more uploads" flag. onTemporaryNoAddClick flips it, updateChecked recomputes it, and
     * the add-state, refresh and submit decisions read it.
     */
    private var checked: Boolean = false


    /**
     * Flips the flag and refreshes the tip; onSubmitClick later turns the flipped value into a
     * special code 5 or 6 request.
     */
    fun onTemporaryNoAddClick() {
        checked = !checked
        rootView.showUploadTip()
    }

    /**
     * Does nothing when act is null. Here position selects the submit endpoint in submitElec and
     * is not the pos stored on the upload.
     */
    fun uploadToOss(act: BaseVpAct?, position: Int, localFile: String,
                    param: ElecUploadRequestParam
    ) {
        if (act != null) {
            OssUploadModel.upload(uploadView as BaseView,
                    OssUploadParam(localFile),
                    object : ImpOssUploadCallback() {
                        override fun onSuccess(filePath: String, objKey: String, putObjectRequest: PutObjectRequest, result: PutObjectResult) {
                            // The object key has to be on param before submitElec runs, because
                            // the submit protocol is built from param.
                            param.objKey = objKey
                            submitElec(position, param, localFile, act)
                        }

                        override fun onFailure(errorMsg: String, clientException: ClientException?, serviceException: ServiceException?) {
                            uploadView.showErrorToast(errorMsg)
                        }
                    })
        }
    }

    /**
     * Each branch subscribes through addDisposable2 with executeWithLifecycle. On success each
     * records the file locally, updates the view and lets a ReSubmitActivity redraw; on failure
     * each shows the API error message.
     */
    private fun submitElec(position: Int, param: ElecUploadRequestParam,
                           localFile: String, act: BaseVpAct?
    ) {

        when {
            // This is the parameter, not the field: 1 routes to the cancel-visa endpoint even when
            // the material is a reject material.
            position == 1 -> {
                addDisposable2(ApplicantCancelVisaElecSubmitProtocol(param).executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<ApplicantCancelVisaElecSubmit>(uploadView as BaseMvpFragView, false) {
                            override fun success(data: ApplicantCancelVisaElecSubmit) {
                                // addUpload returns param.pos unchanged, so removeUploadAt
                                // receives the pos the request was built with.
                                val position = addUpload(localFile, param.pos)
                                uploadView.removeUploadAt(position)
                                uploadView.showSuccessToast(R.string.data_upload_success)
                                uploadView.showUploadTip()
                                // This activity call is the only step that differs between the
                                // three branches: resetFragment here, showFragment and
                                // refreshFragment below.
                                if (act is ReSubmitActivity) {
                                    act.resetFragment()
                                }
                                uploadView.finishUpload()
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                uploadView.showErrorToast(apiError.message)
                            }
                        }))

            }
            isRejectMaterial() -> {
                addDisposable2(ApplicantRejectVisaElecSubmitProtocol(param).executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<ApplicantRejectVisaElecSubmit>(uploadView as BaseMvpFragView, false) {
                            override fun success(data: ApplicantRejectVisaElecSubmit) {
                                val position = addUpload(localFile, param.pos)
                                uploadView.removeUploadAt(position)
                                uploadView.showSuccessToast(R.string.data_upload_success)
                                uploadView.showUploadTip()
                                if (act is ReSubmitActivity) {
                                    act.showFragment()
                                }
                                uploadView.finishUpload()
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                uploadView.showErrorToast(apiError.message)
                            }
                        }))
            }
            else -> {
                addDisposable2(ElecSubmitProtocol(param).executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<ElecSubmit>(uploadView as BaseMvpFragView, false) {
                            override fun success(data: ElecSubmit) {
                                val position = addUpload(localFile, param.pos)
                                uploadView.removeUploadAt(position)
                                uploadView.showSuccessToast(R.string.data_upload_success)
                                uploadView.showUploadTip()
                                if (act is ReSubmitActivity) {
                                    act.refreshFragment()
                                }
                                uploadView.finishUpload()
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                uploadView.showErrorToast(apiError.message)
                            }
                        }))

            }
        }
    }

    /**
     * True when the user ticked the no-add option or updateChecked found a special code 6 entry.
     */
    override fun isUploadReady(): Boolean {
        return checked
    }

    /**
     * For a user-order activity with applicantStatus 2, the view is shown only when the list holds
     * one of the two special-code placeholders. Any other status hides it, an archives activity
     * hides it, and any other activity type leaves the visibility untouched.
     */
    fun updateVisibility(act: BaseVpAct?, view: View?) {
        if (act is BaseUserOrderAct) {
            if (act.getApplicant().applicantStatus == 2) {
                // A null list hides the view and returns early; the isNullOrEmpty check below then
                // only catches an empty list.
                val uploads = material?.upload ?: run {
                    view?.visibility = View.GONE
                    return
                }
                when {
                    uploads.isNullOrEmpty() -> view?.visibility = View.GONE
                    else -> when {
                        // These pairs match the placeholder submitSpecialCode writes (code 5 with
                        // elecStatus 1, code 6 with elecStatus 2), so the view comes back after
                        // either special submit.
                        uploads.any { it.specialCode == 5 && it.elecStatus == 1 } -> view?.visibility = View.VISIBLE
                        uploads.any { it.specialCode == 6 && it.elecStatus == 2 } -> view?.visibility = View.VISIBLE
                        else -> view?.visibility = View.GONE
                    }

                }

            } else {
                view?.visibility = View.GONE

            }
        } else if (act is BaseArchivesShowAct) {
            view?.visibility = View.GONE

        }

    }

    /**
     * Recomputes the flag from the material. For an activity of neither type the flag keeps its
     * previous value.
     */
    fun updateChecked(vpAct: BaseVpAct) {

        if (vpAct is BaseUserOrderAct) {
            val uploads = material?.upload ?: run {
                checked = false
                return
            }
            checked = when {
                uploads.isNullOrEmpty() -> false
                else -> when {
                    // Code 6 wins when both codes are present; a list with only code 5, or with
                    // neither, gives false. Example: codes [5, 6] give true and codes [5] give
                    // false.
                    uploads.any { it.specialCode == 6 } -> true
                    uploads.any { it.specialCode == 5 } -> false
                    else -> false
                }

            }
        } else if (vpAct is BaseArchivesShowAct) {
            checked = false
        }

    }


    /**
     * Reject materials take their own submit endpoint, add-state rules and refresh rules
     * throughout this class.
     */
    fun isRejectMaterial(): Boolean {
        return material is MaterialReject
    }

    /**
     * Validates the first interview reject entry locally before sending the whole order and
     * applicant to the reject-submit endpoint.
     */
    fun submitReject(context: Context, userOrder: UserOrder, applicant: Applicant) {
        // Throws if interview or materialReject is null or the list is empty. Only the first
        // reject entry's uploads are validated.
        val materialRejects = applicant.interview!!.materialReject!!
        val upload = materialRejects[0].upload
        if (upload.isNullOrEmpty()) {
            rootView.showErrorToast(ResourceUtils.getString2(R.string.please_upload_reject_data))
            return
        }
        // The return inside this inlined forEach leaves submitReject itself, so one upload with
        // elecStatus 3 or 1 stops the request after a single toast.
        upload.forEach {
            if (it.elecStatus == 3 || it.elecStatus == 1) {
                rootView.showErrorToast(ResourceUtils.getString2(R.string.please_upload_reject_data))
                return
            }
        }

        addDisposable2(ApplicantInterviewRejectElecSubmitProtocol(userOrder, applicant).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ApplicantInterviewRejectElecSubmit>(rootView, false) {
                    override fun success(data: ApplicantInterviewRejectElecSubmit) {
                        onSubmitted(applicant, userOrder)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                }))

    }

    /**
     * Shows a fixed success message, updates the applicant and notifies listeners, refreshes the
     * tip, then passes 1000 to the view's setUploadDelay.
     */
    private fun onSubmitted(applicant: Applicant, order: UserOrder) {
        rootView.showSuccessToast("资料已提交，我们将尽快为您审核")
        markSubmitted(applicant, order)
        rootView.showUploadTip()
        rootView.setUploadDelay(1000)

    }

    private fun markSubmitted(applicant: Applicant, order: UserOrder) {
        // The reject branch of refreshUserOrderState maps status 15 straight to refreshUploads.
        // The field is changed on the passed Applicant before the event is posted.
        applicant.applicantStatus = 15
        val userOrderEvent = UserOrderEvent()
        // Listeners on the default EventBus receive the order together with this page index.
        userOrderEvent.pageIndex = 100008
        userOrderEvent.userOrder = order
        EventBus.getDefault().post(userOrderEvent)
    }

    /**
     * User-order screens get the status-driven state; archives screens and any other UI type
     * always get viewShow.
     */
    fun getAddMoreState(vpAct: BaseVpAct, upload: Upload): MultiAdd {
        return when {
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder -> {
                userOrderAddState(vpAct, upload)
            }
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives -> {
                archivesAddState()
            }
            else -> {
                MultiAdd.viewShow
            }
        }
    }

    private fun archivesAddState(): MultiAdd {
        return MultiAdd.viewShow

    }

    /**
     * The branches are tried in order and the first match wins, so a pending-action order shows
     * the button before any applicant or cancel status is looked at.
     */
    private fun userOrderAddState(act: BaseVpAct, upload: Upload): MultiAdd {
        // The cast throws ClassCastException if a user-order UI type is reported by an activity of
        // another class.
        act as BaseUserOrderAct
        val orderStatus = act.getUserOrder().orderStatus
        val applicantStatus = act.getApplicant().applicantStatus

        val cancelVisa = act.getUserOrder().cancelVisa
        val cancelStatus = act.getApplicant().cancelVisaStatus
        var step: Int = 0
        // Only ReSubmitActivity supplies a step; every other activity is treated as step 0.
        if (act is ReSubmitActivity) {
            step = act.getStep()
        }

        when {

            UserOrderUtils.isStatusPendingAction(orderStatus) -> {
                return MultiAdd.viewShow
            }
            step == 0 && applicantStatus == 2 -> return applicantAddState(act.getApplicant())
            isRejectMaterial() && applicantStatus == 16 ->
                return rejectAddState()
            isRejectMaterial() && applicantStatus == 14 ->
                return MultiAdd.viewShow
            // This test comes before the cancel-visa branch, so for pos 1 cancel statuses 2 and 4
            // give viewCannotClick at any step.
            upload.pos == 1 &&
                    (cancelStatus == 2 ||
                            cancelStatus == 4) ->
                return MultiAdd.viewCannotClick

            // Only reached with step 1, orderStatus 8 and cancelVisa 1. Cancel statuses 1 and any
            // value other than 2, 3 or 4 show the button; 2 and 4 disable it.
            step == 1 && orderStatus == 8 && cancelVisa == 1 -> {
                return when (cancelStatus) {
                    1 ->
                        return MultiAdd.viewShow
                    2 ->
                        return MultiAdd.viewCannotClick
                    // With cancel status 3 the outcome matches rejectAddState: a ticked box hides
                    // the button, and with it unticked, rejected entries or an all-zero list
                    // disable it. Example: unticked, statuses [2, 2], no code 5 gives viewShow.
                    3 -> {
                        // any upload marked with special code 5 hides the add button
                        val isEmpty = material?.upload?.run {
                            any { it.specialCode == 5 }
                        } ?: false
                        when {
                            isEmpty -> MultiAdd.viewNone
                            !checked -> when {
                                hasRejectedUpload(material) -> MultiAdd.viewCannotClick
                                isListAllZero(material) -> MultiAdd.viewCannotClick
                                cancelStatus == 3 -> MultiAdd.viewShow
                                else -> MultiAdd.viewCannotClick

                            }
                            else -> MultiAdd.viewNone
                        }
                    }

                    4 ->
                        return MultiAdd.viewCannotClick
                    else -> MultiAdd.viewShow
                }

            }

            else -> return MultiAdd.viewCannotClick

        }

    }

    /**
     * Used for reject materials at applicantStatus 16: a code 5 entry hides the button, and so
     * does a ticked box.
     */
    private fun rejectAddState(): MultiAdd {
        val isEmpty = material?.upload?.run {
            any { it.specialCode == 5 }
        } ?: false
        when {
            isEmpty -> return MultiAdd.viewNone

            !checked -> when {

                // hasRejectedUpload already returns true for a null or empty list, so
                // isListAllZero here only sees non-empty lists.
                hasRejectedUpload(material) -> return MultiAdd.viewCannotClick
                isListAllZero(material) -> return MultiAdd.viewCannotClick
                else -> return MultiAdd.viewShow

            }
            else -> return MultiAdd.viewNone
        }
    }

    /**
     * Used at step 0 with applicantStatus 2. The button is disabled by any rejected entry, by a
     * missing, empty or all-zero list, or by a final applicant status; otherwise it is shown.
     */
    private fun applicantAddState(applicant: Applicant): MultiAdd {

        when {

            hasRejectedUpload(material) -> return MultiAdd.viewCannotClick
            isListAllZero(material) -> return MultiAdd.viewCannotClick
            ApplicantUtils.isInFinalStatus(applicant) -> return MultiAdd.viewCannotClick
            else -> return MultiAdd.viewShow


        }
    }

    /**
     * Other UI types leave the memo area unchanged.
     */
    fun refreshButtons(vpAct: BaseVpAct, step: Int) {
        when {
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder -> {
                showMemos(vpAct as BaseUserOrderAct, step)

            }
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives -> {

                showEmpty()

            }
        }


    }

    /**
     * Chooses between refreshUploads and showUploadError for the current material; other UI types
     * do nothing.
     */
    fun refreshUploadState(vpAct: BaseVpAct, step: Int) {
        when {
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder -> {
                refreshUserOrderState(vpAct, step)

            }
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives -> {
                refreshArchivesState()

            }
        }


    }

    /**
     * A missing or empty list refreshes the uploads, while any entry at all switches to the error
     * state.
     */
    private fun refreshArchivesState() {
        val upload = material?.upload ?: run {
            rootView.refreshUploads()
            return
        }
        when {
            upload.isNotEmpty() ->
                rootView.showUploadError()


            else -> rootView.refreshUploads()
        }

    }

    /**
     * The checks are ordered and the first match decides; most branches return right away.
     */
    private fun refreshUserOrderState(vpAct: BaseVpAct, step: Int) {
        val applicant = (vpAct as BaseUserOrderAct).getApplicant()
        val applicantStatus = applicant.applicantStatus
        val cancelVisaStatus = applicant.cancelVisaStatus

        when {
            ApplicantUtils.isInFinalStatus(applicant) -> {
                rootView.refreshUploads()
                return
            }
            // After this branch the list is known to be non-null and non-empty, which the [0]
            // reads under status 2 rely on.
            material?.upload.isNullOrEmpty() -> {
                rootView.refreshUploads()
                return
            }

            // Unlike isListAllZero, hasAllElecZero is false for a missing or empty list, but such
            // lists have already returned above.
            hasAllElecZero() -> {
                rootView.refreshUploads()
                return
            }
            // Example: cancelVisaStatus 1 with one entry at elecStatus 1 makes isCancelPending
            // true, so the uploads refresh. Status 3 with no passed entry falls through to
            // showUploadError.
            vpAct.getUserOrder().orderStatus == 8 &&
                    step == 1 -> {
                if (cancelVisaStatus == 2
                        || isCancelPending(cancelVisaStatus)
                        || isCancelApproved(cancelVisaStatus)
                ) {
                    rootView.refreshUploads()
                    return
                }

                rootView.showUploadError()
                return
            }
            // Status 14 refreshes when the list is empty or any entry is at elecStatus 1; status
            // 16 refreshes when an entry has passed. Any other status changes nothing before the
            // return.
            isRejectMaterial() -> {
                when (applicantStatus) {
                    14 -> {
                        when {
                            MaterialUtils.isUploadEmpty(material)
                                    || hasElecStatusOne(material?.upload) ->
                                rootView.refreshUploads()
                            else -> rootView.showUploadError()
                        }
                    }
                    15 -> {
                        rootView.refreshUploads()
                        return
                    }
                    16 -> {
                        when {
                            ApplicantUtils.hasPassedUploadItem(material) ->
                                rootView.refreshUploads()
                            else -> rootView.showUploadError()

                        }
                    }


                }

                return

            }
            // When the order is not pending action the uploads always refresh. When it is pending
            // action, the status-14 rule above applies.
            applicantStatus == 1 -> {
                if (UserOrderUtils.isStatusPendingAction(vpAct.getUserOrder().orderStatus))
                    when {
                        MaterialUtils.isUploadEmpty(material)
                                || hasElecStatusOne(material?.upload) ->
                            rootView.refreshUploads()

                        else -> rootView.showUploadError()
                    }
                else
                    rootView.refreshUploads()
                return

            }


            // The branches are tried in order: a ticked box is tested first, then a passed entry,
            // then the all 2-or-0 list.
            applicantStatus == 2 -> {
                when {
                    // When ticked, a first entry carrying code 5 or 6 shows the error state; only
                    // index 0 is inspected.
                    checked -> when {
                        material?.upload!![0].specialCode == 5 -> rootView.showUploadError()
                        material?.upload!![0].specialCode == 6 -> rootView.showUploadError()
                        else -> rootView.refreshUploads()

                    }
                    ApplicantUtils.hasPassedUploadItem(material) ->
                        rootView.refreshUploads()

                    // Example, assuming no entry has passed: statuses [2, 0] with code 5 on the
                    // first entry refresh the uploads, while the same list with code 0 first shows
                    // the error.
                    material?.upload?.all {
                        it.elecStatus == 2 || it.elecStatus == 0
                    } == true -> when {
                        material?.upload!![0].specialCode == 5 -> rootView.refreshUploads()
                        material?.upload!![0].specialCode == 6 -> rootView.refreshUploads()
                        else -> rootView.showUploadError()
                    }
                    else -> rootView.refreshUploads()


                }
                return


            }
            else -> rootView.showUploadError()

        }
    }


    /**
     * Applies a delete event only when it belongs to this screen's order and applicant (or
     * archive) and to this material's elecId.
     */
    fun onElecDeleted(vpAct: BaseVpAct, elec: ElecDeleteParam) {
        when {
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder -> {
                vpAct as BaseUserOrderAct
                when {
                    elec.userOrderId == vpAct.getUserOrder().
                            userOrderId && elec.orderApplicantId == vpAct.getApplicant().orderApplicantId -> {
                        // deleteObjList must be non-null and non-empty; only its first entry is
                        // applied.
                        val obj = elec.deleteObjList!!.get(0)
                        val elecId = obj.elec_id
                        if (elecId == material?.elecId) {
                            material?.deleteUpload(elecId, obj.pos)
                            // When the list becomes empty, ManageInfoActivity is switched to its
                            // pending fragment state.
                            if (material!!.upload!!.isEmpty() && vpAct is ManageInfoActivity) {
                                vpAct.applyFragPendingState()
                            }
                        }
                    }
                }
            }
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives -> {
                vpAct as BaseArchivesShowAct
                if (elec.archivesId == vpAct.getArchives().archivesId) {
                    val obj = elec.deleteObjList!!.get(0)
                    val elecId = obj.elec_id
                    if (elecId == material?.elecId) {
                        material?.deleteUpload(elecId, obj!!.pos)
                    }
                }

            }
        }
        // Runs for every UI type, even when nothing matched or was deleted.
        rootView.showUploadTip()

    }

    /**
     * Fills the request from the material, the view's upload count and the activity's ids,
     * normalises the target pos, posts the result as a sticky event and returns it.
     */
    fun buildUploadParam(vpAct: BaseVpAct, type: Int): ElecUploadRequestParam {
        var pos: Int = type
        val param = ElecUploadRequestParam()
        param.pagerType = rootView.getUploadCount()
        param.elecName = material?.name ?: ""
        param.elecId = material?.elecId ?: 0
        // Other MaterialObj types, such as MaterialReject, leave materialType unassigned here,
        // while submitSpecialCode sends 1 for them.
        when (material) {
            is MaterialRequired -> param.materialType = 0
            is MaterialOptional -> param.materialType = 1
        }

        param.mUiType = vpAct.getUiType()

        when {
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder -> {
                vpAct as BaseUserOrderAct
                param.orderApplicantId = vpAct.getApplicant().orderApplicantId
                param.userOrderId = vpAct.getUserOrder().userOrderId
            }
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives -> {
                vpAct as BaseArchivesShowAct
                param.archivesId = vpAct.getArchives().archivesId
            }

        }
        // Every request built here is tagged with the "jpg" suffix, whatever the local file is.
        param.suffix = "jpg"

        // Zero or negative becomes 1. Above maxPos, the pos drops to firstElecPos when that value
        // lies in 1 until pos. Example: type 5, maxPos 3, firstElecPos 2 gives pos 2; firstElecPos
        // 0 keeps pos 5.
        when (pos <= 0) {
            true -> pos = 1
            else -> when {
                pos > MaterialUtils.maxPos(material?.upload) -> {
                    val min = MaterialUtils.firstElecPos(material?.upload)
                    when {
                        min in 1..(pos - 1) -> pos = min
                    }
                }
            }
        }
        param.pos = pos
        // As a sticky event it stays available to subscribers that register after this call.
        EventBus.getDefault().postSticky(param)
        return param
    }

    /**
     * For reject materials at status 16 or 14 the reject submit runs. Otherwise the checkbox is
     * turned into a special-code request when it disagrees with the stored code, and otherwise
     * setUploadDelay(0) is called. Archives screens simply go back.
     */
    fun onSubmitClick(vpAct: BaseVpAct) {

        when {
            vpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder -> {

                vpAct as BaseUserOrderAct
                when {
                    isRejectMaterial() &&
                            (vpAct.getApplicant().applicantStatus
                                    == 16 ||
                                    vpAct.getApplicant().applicantStatus
                                    == 14

                                    ) ->
                        submitReject(vpAct, vpAct.getUserOrder(), vpAct.getApplicant())

                    else -> {
                        val uploads = material?.upload ?: run {
                            rootView.setUploadDelay(0)
                            return
                        }
                        when {
                            uploads.isNullOrEmpty() ->
                                rootView.setUploadDelay(0)
                            else -> when {
                                // Code 5 is tested first, so a list holding both codes follows
                                // this rule. Ticked with code 5 sends 6; unticked with code 6
                                // sends 5.
                                uploads.any { it.specialCode == 5 } -> when {
                                    checked -> submitSpecialCode(vpAct, 6)
                                    else -> rootView.setUploadDelay(0)

                                }
                                uploads.any { it.specialCode == 6 } -> when {
                                    checked -> rootView.setUploadDelay(0)
                                    else -> submitSpecialCode(vpAct, 5)

                                }
                                else -> rootView.setUploadDelay(0)

                            }

                        }
                    }

                }
            }

            vpAct.getUiType() == BaseVpAct.UiType.uiTypeArchives -> vpAct.onBackPressed()

        }

    }


    /**
     * Sends the special code for this material. On success the local list is overwritten so that
     * updateChecked and updateVisibility see the new code without a reload.
     */
    private fun submitSpecialCode(act: BaseUserOrderAct,
                                  specialCode: Int
    ) {
        rootView.showLoadingToast(R.string.loadingCN)
        val param = ApplicantElecSpecialHandleParam()
        param.elec_id = material?.elecId ?: 0
        // Unlike buildUploadParam, every type other than MaterialRequired is sent as 1.
        param.material_type = when (material) {
            is MaterialRequired -> 0
            is MaterialOptional -> 1
            else -> 1

        }
        param.order_applicant_id = act.getApplicant().orderApplicantId
        param.user_order_id = act.getUserOrder().userOrderId
        param.special_code = specialCode
        addDisposable2(ApplicantElecSpecialHandleProtocol(param).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ApplicantElecSpecialHandle>(rootView, false) {
                    override fun success(data: ApplicantElecSpecialHandle) {
                        // On success the whole list is replaced by one placeholder at pos 1 that
                        // carries the new special code. Code 5 becomes elecStatus 1 and code 6
                        // becomes elecStatus 2, which is what updateChecked and updateVisibility
                        // read back later.
                        when (material?.upload) {
                            null -> material?.upload = ArrayList<Upload>()
                            else -> material?.upload?.clear()
                        }
                        material?.upload?.add(Upload().apply {
                            url = ""
                            pos = 1
                            memo = ""
                            this.specialCode = specialCode
                            when {
                                specialCode == 5 -> elecStatus = 1
                                specialCode == 6 -> elecStatus = 2
                            }

                        })
                        rootView.showUploadTip()
                        // Note that this path calls setUploadTimeout, while onSubmitted calls
                        // setUploadDelay, both with 1000.
                        rootView.setUploadTimeout(1000)

                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }

                }))

    }

    /**
     * The match is by substring and ".doc" is tested first, so a URL containing both ".doc" and
     * ".pdf" opens the Word viewer. A missing template passes an empty URL to the image viewer.
     */
    fun openTemplate(context: Context, view: View) {
        val url = material?.template ?: ""
        when {
            url.contains(".docx") || url.contains(".doc") -> {
                WordWebViewAct.start(context, "", "", material?.name ?: "", url)


            }
            url.contains(".pdf") -> {
                GeneralPdfAct.start(context, "", "", material?.name ?: "", url)
            }
            else -> SingleBigImageActivity.openImage(context, url)

        }
    }

    /**
     * Missing or empty lists give false here but true in isListAllZero; the two are not
     * interchangeable.
     */
    private fun hasAllElecZero(): Boolean {
        return material?.upload?.run {
            return@run when {
                isNullOrEmpty() -> false
                else -> all { it.elecStatus == 0 }
            }
        } ?: false

    }

    /**
     * Cancel status 1 counts as pending when the list is missing or empty, or when any entry is at
     * elecStatus 1. Every other status gives false.
     */
    private fun isCancelPending(cancelVisaStatus: Int): Boolean {
        when (cancelVisaStatus) {
            1 -> {
                val upload = material?.upload ?: return true
                return when {
                    upload.isEmpty() -> true
                    else -> hasElecStatusOne(upload)
                }
            }
            else -> return false
        }
    }

    /**
     * Cancel status 3 counts as approved only when ApplicantUtils reports a passed entry.
     */
    private fun isCancelApproved(cancelVisaStatus: Int): Boolean {
        when (cancelVisaStatus) {
            3 -> return ApplicantUtils.hasPassedUploadItem(material)
            else -> return false

        }
    }

    /**
     * Only step 1 can be true; showMemos pairs this with isApplicantApproved, so steps 0 and 1
     * both reduce to hasPassedUploadItem.
     */
    private fun isApplicantPending(step: Int): Boolean {
        when (step) {
            1 -> {
                return ApplicantUtils.hasPassedUploadItem(material)

            }


            else -> return false
        }
    }

    /**
     * Only step 0 can be true, which is the complement of isApplicantPending.
     */
    private fun isApplicantApproved(step: Int): Boolean {
        when (step) {
            0 -> {
                return ApplicantUtils.hasPassedUploadItem(material)

            }


            else -> return false
        }

    }

    /**
     * True only for a reject material that has a passed entry, independent of step.
     */
    private fun isRejectApplicant(): Boolean {
        when {
            isRejectMaterial() -> return ApplicantUtils.hasPassedUploadItem(material)
            else -> return false
        }


    }


    /**
     * A missing or empty list counts as all zero, which disables the add button in the add-state
     * methods.
     */
    private fun isListAllZero(obj: MaterialObj?): Boolean {
        val uploadList = obj?.upload ?: return true
        return when {
            uploadList.isEmpty() -> true
            else -> uploadList.all { it.elecStatus == 0 }
        }
    }


    /**
     * A missing or empty list counts as rejected, so callers disable the add button before any
     * elecStatus check.
     */
    private fun hasRejectedUpload(obj: MaterialObj?): Boolean {
        val uploadList = obj?.upload ?: return true
        return when {
            uploadList.isEmpty() -> true
            else -> uploadList.any { it.elecStatus == 3 }
        }
    }

    /**
     * Records a freshly uploaded file as an entry with elecStatus 2. It creates the list, fills an
     * empty one, replaces a matching entry, or appends.
     */
    fun addUpload(filePath: String, pos: Int): Int {
        val upload = Upload()
        upload.elecStatus = 2
        upload.url = filePath
        upload.pos = pos
        when (val uploads = material?.upload) {
            null -> {

                material?.upload = arrayListOf(upload)


            }
            else -> when {
                uploads.isEmpty() ->
                    uploads.add(upload)
                else -> {
                    // replace the upload at the remembered position
                    var notInPos = false
                    var notInOne = false

                    var size = uploads.size
                    for (i in 0 until size) {
                        val existing = uploads[i]
                        // Matching uses the presenter's position field, not the pos argument; the
                        // new entry still carries the argument.
                        val position = this@MultiDataUploadPresenter.position
                        if (existing.pos == position) {
                            uploads.removeAt(i)
                            uploads.add(i, upload)
                            notInPos = true
                            break
                        }
                    }
                    if (!notInPos) {
                        // otherwise replace the first upload with elecStatus 1
                        size = uploads.size
                        for (i in 0 until size) {
                            val existing = uploads[i]

                            when (existing.elecStatus) {
                                // Only the first entry at elecStatus 1 is swapped in place; the
                                // break keeps the index valid after the remove and add.
                                1 -> {
                                    uploads.removeAt(i)
                                    uploads.add(i, upload)
                                    notInOne = true
                                    break
                                }


                            }
                        }

                    }
                    // nothing replaced, append at the end
                    if (!notInPos && !notInOne) {
                        uploads.add(uploads.size, upload)

                    }
                }
            }
        }
        // Returns the argument even when another entry was replaced. Example: field position 2
        // over pos [1, 2, 3] replaces the second entry with one at pos 4, and 4 is returned.
        return upload.pos
    }

    /**
     * A pending-action order clears the memo area. When a passed entry exists (or, at other steps,
     * a reject material has one), the memos of rejected or elecStatus 1 entries are shown;
     * otherwise the area is cleared.
     */
    private fun showMemos(vpAct: BaseUserOrderAct, step: Int) {
        when {
            UserOrderUtils.isStatusPendingAction(vpAct.getUserOrder().orderStatus) -> {
                rootView.clearUploads()

            }
            isApplicantPending(step) ||
                    isApplicantApproved(step) ||
                    isRejectApplicant() -> {
                // Each kept memo is followed by a newline, so memos "a" and "b" give "a\nb\n".
                // Empty memos and the literal text "null" are skipped.
                val sb = StringBuilder()
                val filter = material?.run {
                    upload?.filter {
                        (it.elecStatus == 3 ||
                                it.elecStatus == 1) &&
                                !TextUtil.isEmpty(it.memo) &&
                                it.memo != "null"
                    }
                }

                if (filter != null) {
                    for (upload in filter) {
                        sb.append(upload.memo + "\n")
                    }

                }
                rootView.showUploadImage(sb.toString())
            }
            else -> showEmpty()
        }
    }

    private fun showEmpty() {
        rootView.clearUploads()

    }

    /**
     * Returns false for a null or empty list, and otherwise true when at least one entry has
     * elecStatus 1.
     */
    private fun hasElecStatusOne(list: List<Upload>?): Boolean {
        when {
            list.isNullOrEmpty() -> return false
            else -> {
                val filter = list!!.filter { it.elecStatus == 1 }
                return when {
                    filter.isEmpty() -> false
                    else -> true
                }

            }

        }
    }
}
