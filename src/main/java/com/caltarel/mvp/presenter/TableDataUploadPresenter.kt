/*
 * Presenter for table-data entry on an applicant's material: it decides editability, fills the
 * view from the material's uploads, and submits form contents and supplementary notes. Each entry
 * point casts the activity to BaseUserOrderAct; requests are registered via addDisposable2, and on
 * success the in-memory material is changed before the view refreshes.
 */
package com.caltarel.mvp.presenter

import com.caltarel.R
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.param.ApplicantMaterialTableSubmitParam
import com.caltarel.bean.result.user.applicant.ApplicantMaterialTableSubmit
import com.caltarel.bean.result.user.applicant.ApplicantSupplementaryNoteUpdate
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.ApplicantMaterialTableSubmitProtocol
import com.caltarel.http.protocol.user.ApplicantSupplementaryNoteUpdateProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.upload.ITableDataUploadContract
import com.caltarel.utils.ToastUtils
import com.caltarel.utils.data.MaterialUtils

/**
 * des:表格数据录入功能Presenter
 */
class TableDataUploadPresenter constructor(view: ITableDataUploadContract.IView, var material: MaterialObj?)
    : BasePresenter<ITableDataUploadContract.IView>(view) {
    companion object {
        private val TAG = TableDataUploadPresenter::class.java.simpleName
    }

    override fun onActivityReady(vpAct: BaseVpAct) {
    }

    /**
     * Orders waiting to pay are always editable; paid orders only when applicant status is 2 and
     * the material reports couldEdit; any other order, or a null material on a paid order, gives
     * false.
     */
    override fun canEdit(vpAct: BaseVpAct): Boolean {
        val act = vpAct as BaseUserOrderAct
        val order = act.userOrder
        return when {
            order.waitToPay -> true
            order.hasPaid -> {
                act.applicant.applicantStatus == 2 && material?.couldEdit() ?: false
            }
            else -> false
        }
    }

    /**
     * Shows the empty state when the material has nothing waiting, failed or under investigation;
     * otherwise passes upload text, invalid files and note, allowing edits only for applicant
     * status 2, which is narrower than canEdit. A null material leaves the view unchanged.
     */
    override fun loadUploadView(vpAct: BaseVpAct) {
        (vpAct as BaseUserOrderAct).applicant.run {
            material?.run m@ {
                //判断当前顾客信息状态，顾客是否有不合格的资料需要上传
                if (!hasWaitUpload() && !hasFailure() && !hasInvestigating()) {
                    view.showEmptyState()
                } else {
                    val uploadText = MaterialUtils.getUploadText(upload)
                    val invalidFiles = MaterialUtils.getInvalidFiles(upload)
                    view.showUploadData(uploadText, invalidFiles, this@m.supplementaryNote, applicantStatus == 2)
                }
            }
        }
    }

    override fun updateButtons(vpAct: BaseVpAct) {
        if (canEdit(vpAct)) {
            view.showEditMode()
        } else {
            view.showViewMode()
        }
    }

    /**
     * Validates the form, then submits the material's elecId and tableContent for the applicant;
     * nothing happens while material is null.
     */
    override fun confirmBntClick(vpAct: BaseVpAct) {
        material?.run m@ {
            // Any required item with an empty answer blocks submission, and the return leaves
            // confirmBntClick itself because run is inline.
            val bad = this@m.tableContent.stream().anyMatch { it.isRequired && it.answer.isEmpty() }
            if (bad) {
                ToastUtils.showLongToast("有必填项未填写，请先填写再保存")
                return
            }
            view.showLoadingToast(R.string.loadingCN)
            val mvpAct = vpAct as BaseUserOrderAct
            val param = ApplicantMaterialTableSubmitParam().apply {
                orderApplicantId = mvpAct.applicant.orderApplicantId
                elecId = this@m.elecId
                tableContent = this@m.tableContent
            }
            addDisposable2(ApplicantMaterialTableSubmitProtocol(param).executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<ApplicantMaterialTableSubmit>(view, false) {
                        override fun success(data: ApplicantMaterialTableSubmit) {
                            view.showSuccessToast(R.string.submit_success)
                            // The uploads become one entry, reusing the first existing upload or a
                            // new one, holding copy() results of the submitted items with
                            // elecStatus 2, empty url and pos 1.
                            material?.run {
                                val newUpload = upload?.firstOrNull() ?: Upload()
                                newUpload.url = ""
                                newUpload.pos = 1
                                newUpload.tableContent = this@m.tableContent.map { it.copy() }.toList()
                                newUpload.elecStatus = 2
                                upload = arrayListOf(newUpload)
                            }
                            view.refreshPage()
                            // The delay is in milliseconds, so the screen closes one second after
                            // refreshing.
                            view.finishAfterDelay(1000)
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            view.showErrorToast(apiError.message)
                        }
                    }))
        }
    }

    /**
     * An empty node deletes the note and a non-empty one adds it; material must be set, because
     * the !! on its elecId throws before any request is made.
     */
    override fun updateSupplementaryNote(vpAct: BaseVpAct, node: String) {
        val applicant = (vpAct as BaseUserOrderAct).applicant
        applicant.run {
            addDisposable2(ApplicantSupplementaryNoteUpdateProtocol(orderApplicantId, node, 3,
                    material?.elecId!!).executeWithLifecycle().subscribeWith(object : CommonSubscriber<ApplicantSupplementaryNoteUpdate>(view, false) {
                override fun success(data: ApplicantSupplementaryNoteUpdate) {
                    view.hideLoading()
                    val isAddNew = node.isNotEmpty()
                    if (isAddNew) {
                        view.showSuccessToast("添加成功")
                    } else {
                        view.showSuccessToast("删除成功")
                    }
                    // The note is stored locally; only an added note moves the material to
                    // investigating before it is handed to updateMaterialObject.
                    material?.run {
                        this.supplementaryNote = node
                        if (isAddNew) {
                            toInvestigating()
                        }
                        updateMaterialObject(this)
                    }
                    view.refreshPage()
                }

                override fun failure(apiError: ApiErrorModel) {
                    super.failure(apiError)
                    view.hideLoading()
                    view.showErrorToast(apiError.message)
                }
            }))
        }
    }
}
