/*
 * Sets how a CameraButton looks, and whether its camera is enabled, for one upload slot of one
 * material, and forwards a slot's upload request as an event bus message. bindMaterial stores the
 * material and whether it is a MaterialReject. bindCameraUpload then routes by the activity's
 * uiType: archive screens get a url-only check, and user-order screens get one of four helpers
 * picked from the order status, the ReSubmitActivity step and that flag. The helpers branch on url
 * presence, checkFlag, elecStatus, specialCode and the current applicant's status fields.
 * bindMaterial must run first, since some branches read the stored material with !!.
 */
package com.caltarel.mvp.presenter

import com.blankj.utilcode.util.TextUtil
import com.caltarel.base.basevp.BaseArchivesShowAct
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialReject
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.mvp.contract.order.upload.IMultiItemHolderContract
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.view.CameraButton
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.EventBusUtils
import com.caltarel.utils.data.UserOrderUtils

class MultiItemHolderPresenter(private val mMultiItemHolderView: IMultiItemHolderContract.IView) : IMultiItemHolderContract.Presenter {
    companion object {
        private val TAG = MultiItemHolderPresenter::class.java.simpleName
    }

    /**
     * Material of the slot being bound; it stays null until bindMaterial runs, and bindUpload
     * passes it on as it is.
     */
    private var materialObj: MaterialObj? = null
    /**
     * Set on each bindMaterial call; in updateUserOrderButton it selects the rejected-material
     * rules over the default ones.
     */
    private var isMaterialReject: Boolean = false

    /**
     * The type test is made once here, so later branches read the flag rather than the type.
     */
    override fun bindMaterial(materialObj: MaterialObj) {
        this.materialObj = materialObj
        isMaterialReject = materialObj is MaterialReject
    }

    /**
     * Only the two uiTypes tested here do anything; any other uiType leaves the button untouched.
     * The user-order path casts the activity to BaseUserOrderAct, so an activity reporting that
     * uiType must be one.
     */
    override fun bindCameraUpload(vpAct: BaseVpAct, cameraButton: CameraButton, upload: Upload, checkFlag: Boolean) {
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            updateUserOrderButton(vpAct as BaseUserOrderAct, cameraButton, upload, checkFlag)
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            updateArchivesButton(cameraButton, upload)
        }
    }

    /**
     * Sends the ids the receiver needs plus upload.pos, the slot index. The step comes only from a
     * ReSubmitActivity and is 0 for every other user-order activity. Any other uiType sends
     * nothing.
     */
    override fun bindUpload(vpAct: BaseVpAct, upload: Upload) {
        if (vpAct.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            val userOrderId = (vpAct as BaseUserOrderAct).userOrder.userOrderId
            val orderApplicantId = vpAct.currentApplicant.orderApplicantId
            val step = if (vpAct is ReSubmitActivity) vpAct.step else 0
            EventBusUtils.postElecUploadForOrder(userOrderId, orderApplicantId, materialObj, upload.pos, step)
        } else if (vpAct.uiType == BaseVpAct.UiType.uiTypeArchives) {
            val archivesId = (vpAct as BaseArchivesShowAct).archives.archivesId
            EventBusUtils.postElecUploadForArchives(archivesId, materialObj, upload.pos)
        }
    }

    /**
     * Archive screens show just two states, decided by the url alone; elecStatus and the order are
     * not consulted.
     */
    private fun updateArchivesButton(button: CameraButton, upload: Upload?) {
        // A null upload is treated the same as one whose url fails the TextUtil.isEmpty check: it shows
        // the upload state.
        if (upload == null || TextUtil.isEmpty(upload.url)) {
            /**
             * 未上传
             */
            button.upload()
        } else {
            /**
             * 已上传
             */
            button.showPhotoExample()
        }
    }

    /**
     * Orders for which UserOrderUtils.isStatusPendingAction holds go to the locked rules with no
     * reset. Every other status first resets the button to the upload state with the camera
     * enabled, so any case a helper does not handle keeps that default. For example, a slot with
     * no url, checkFlag false, elecStatus 2 and a specialCode other than 6 reaches no call in
     * updateDefaultStatusButton and stays uploadable.
     */
    private fun updateUserOrderButton(act: BaseUserOrderAct, button: CameraButton, upload: Upload, checkFlag: Boolean) {
        val orderStatus = act.userOrder.orderStatus
        if (UserOrderUtils.isStatusPendingAction(orderStatus)) {
            updateLockedButton(button, upload)
        } else {
            val step = if (act is ReSubmitActivity) act.step else 0
            button.upload()
            button.setCameraEnable(true)
            // Status 8 at step 1 takes priority over the reject flag, so a MaterialReject in that
            // state uses the cancel-visa rules.
            if (orderStatus == 8 && step == 1) {
                /**
                 * step1
                 */
                updateCancelVisaButton(button, upload, act, orderStatus, checkFlag)
            } else if (isMaterialReject) {
                /**
                 * 已被拒
                 */
                updateRejectedButton(button, upload, act, orderStatus, checkFlag)
            } else {
                /**
                 * 默认
                 */
                updateDefaultStatusButton(button, upload, act, orderStatus, checkFlag)
            }
        }
    }

    /**
     * 默认审核状态
     */
    private fun updateDefaultStatusButton(button: CameraButton, upload: Upload, act: BaseUserOrderAct, orderStatus: Int, checkFlag: Boolean) {
        // A missing url or a pos of -1 counts as an empty slot. With checkFlag set, the camera
        // stays enabled only for elecStatus 3 while applicantStatus is 2 and isInFinalStatus is
        // false; every other case disables it.
        if (TextUtil.isEmpty(upload.url) || upload.pos == -1) {
            if (checkFlag) {
                if (upload.elecStatus == 3) {
                    if (act.currentApplicant.applicantStatus != 2
                            || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                    ) {
                        button.setCameraEnable(false)
                    } else {
                        button.setCameraEnable(true)
                    }
                } else {
                    button.setCameraEnable(false)
                }
            } else {
                // Without checkFlag, elecStatus 1 and 3 depend on the order: while
                // isStatusInProgressOrDone is false, the camera stays enabled.
                if (upload.elecStatus == 1 || upload.elecStatus == 3) {
                    if (UserOrderUtils.isStatusInProgressOrDone(orderStatus)) {
                        // specialCode 5 is gated only by the applicant and skips the sibling check
                        // below.
                        if (upload.specialCode == 5) {
                            button.upload()
                            if (act.currentApplicant.applicantStatus != 2
                                    || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                            ) {
                                button.setCameraEnable(false)
                            } else {
                                button.setCameraEnable(true)
                            }
                        } else {
                            if (upload.elecStatus == 1) {
                                button.upload()
                            } else {
                                button.upload()
                            }
                            /**
                             * 同一材料中有不通过的上传时不可拍照
                             */
                            if (materialObj!!.upload != null && materialObj!!.upload!!.any { it.elecStatus == 3 }) {
                                button.setCameraEnable(false)
                                return
                            }
                            if (act.currentApplicant.applicantStatus != 2
                                    || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                            ) {
                                button.setCameraEnable(false)
                            } else {
                                button.setCameraEnable(true)
                            }
                        }
                    } else {
                        button.setCameraEnable(true)
                    }
                } else {
                    // Here checkFlag is false. So elecStatus 0 disables the camera, elecStatus 2
                    // with specialCode 6 stays uploadable with the camera on, and other values
                    // keep the reset defaults.
                    if (upload.elecStatus == 0) {
                        button.setCameraEnable(false)
                    } else if (upload.elecStatus == 2 && upload.specialCode == 6) {
                        if (checkFlag) {
                            button.setCameraEnable(false)
                        } else {
                            button.upload()
                            button.setCameraEnable(true)
                        }
                    }
                }
            }
        } else {
            // With a url present, the display state follows elecStatus; a value outside 0 to 3
            // keeps the upload state set by the reset.
            if (upload.elecStatus == 0) {
                button.showPhotoExampleAndDataPass()

            } else if (upload.elecStatus == 2) {
                // A photo with elecStatus 2 offers a change only while applicantStatus is 2 and
                // isInFinalStatus is false.
                if (act.currentApplicant.applicantStatus != 2
                        || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                ) {
                    button.showPhotoExampleAndNoChange()
                } else {
                    button.showPhotoExample()
                }
            } else if (upload.elecStatus == 1) {
                // elecStatus 1 goes back to the upload state while isStatusInProgressOrDone is
                // false. Once it holds, only specialCode 5 can still offer a change.
                if (UserOrderUtils.isStatusInProgressOrDone(orderStatus)) {
                    if (upload.specialCode == 5) {
                        if (act.currentApplicant.applicantStatus != 2
                                || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                        ) {
                            button.showPhotoExampleAndNoChange()
                        } else {
                            button.showPhotoExample()
                        }
                    } else {
                        button.showPhotoExampleAndNoChange()
                    }
                } else {
                    button.upload()
                }
            } else if (upload.elecStatus == 3) {
                // && binds tighter than ||, so this reads as (applicantStatus != 2 &&
                // cancelVisaStatus != 3) || isInFinalStatus. Example: applicantStatus 5,
                // cancelVisaStatus 3 and not final give false || false, so
                // showPhotoExampleAndDataNoPass runs.
                if (act.currentApplicant.applicantStatus != 2
                        && act.currentApplicant.cancelVisaStatus != 3
                        || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                ) {
                    button.showPhotoExampleAndDataNoPassNoChange()
                } else {
                    button.showPhotoExampleAndDataNoPass()
                }
            }
        }
    }

    /**
     * 材料已被拒
     */
    private fun updateRejectedButton(button: CameraButton, upload: Upload, act: BaseUserOrderAct, orderStatus: Int, checkFlag: Boolean) {
        // Same tree as the default rules, but the applicant gate is applicantStatus 16 instead of
        // 2. An empty slot with elecStatus 2 has no specialCode 6 case here, so it keeps the reset
        // state.
        if (TextUtil.isEmpty(upload.url) || upload.pos == -1) {
            if (checkFlag) {
                if (upload.elecStatus == 3) {
                    if (act.currentApplicant.applicantStatus != 16
                            || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                    ) {
                        button.setCameraEnable(false)
                    } else {
                        button.setCameraEnable(true)
                    }
                } else {
                    button.setCameraEnable(false)
                }
            } else {
                if (upload.elecStatus == 1 || upload.elecStatus == 3) {
                    if (UserOrderUtils.isStatusInProgressOrDone(orderStatus)) {
                        if (upload.specialCode == 5) {
                            button.upload()
                            if (act.currentApplicant.applicantStatus != 16
                                    || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                            ) {
                                button.setCameraEnable(false)
                            } else {
                                button.setCameraEnable(true)
                            }
                        } else {
                            if (upload.elecStatus == 1) {
                                button.upload()
                            } else {
                                button.upload()
                            }
                            /**
                             * 同一材料中有不通过的上传时不可拍照
                             */
                            if (materialObj!!.upload != null && materialObj!!.upload!!.any { it.elecStatus == 3 }) {
                                button.setCameraEnable(false)
                                return
                            }
                            if (act.currentApplicant.applicantStatus != 16
                                    || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                            ) {
                                button.setCameraEnable(false)
                            } else {
                                button.setCameraEnable(true)
                            }
                        }
                    } else {
                        button.setCameraEnable(true)
                    }
                } else {
                    // Only elecStatus 0 is handled; elecStatus 2 and other values keep the reset
                    // state with the camera enabled.
                    if (upload.elecStatus == 0) {
                        button.setCameraEnable(false)
                    }
                }
            }
        } else {
            if (upload.elecStatus == 0) {
                button.showPhotoExampleAndDataPass()
            } else if (upload.elecStatus == 2) {
                // A photo with elecStatus 2 can be changed while applicantStatus is 14 or 16;
                // isInFinalStatus is not checked here.
                if (act.currentApplicant.applicantStatus == 14) {
                    button.showPhotoExample()
                } else if (act.currentApplicant.applicantStatus == 16) {
                    button.showPhotoExample()
                } else {
                    button.showPhotoExampleAndNoChange()
                }
            } else if (upload.elecStatus == 1) {
                if (UserOrderUtils.isStatusInProgressOrDone(orderStatus)) {
                    button.showPhotoExampleAndNoChange()
                } else {
                    button.upload()
                }
            } else if (upload.elecStatus == 3) {
                // Reads as (applicantStatus != 2 && applicantStatus != 16) || isInFinalStatus. So
                // a photo with elecStatus 3 stays changeable at applicantStatus 2 or 16 unless
                // isInFinalStatus holds.
                if (act.currentApplicant.applicantStatus != 2
                        && act.currentApplicant.applicantStatus != 16
                        || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                ) {
                    button.showPhotoExampleAndDataNoPassNoChange()
                } else {
                    button.showPhotoExampleAndDataNoPass()
                }
            }
        }
    }

    /**
     * 订单状态为8且处于step1
     */
    private fun updateCancelVisaButton(button: CameraButton, upload: Upload, act: BaseUserOrderAct, orderStatus: Int, checkFlag: Boolean) {
        // Gated on cancelVisaStatus 3 instead of applicantStatus. Empty slots are set to the
        // upload state again here before the camera flag is decided.
        if (TextUtil.isEmpty(upload.url) || upload.pos == -1) {
            button.upload()
            if (checkFlag) {
                if (upload.elecStatus == 3) {
                    if (act.currentApplicant.cancelVisaStatus != 3
                            || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                    ) {
                        button.setCameraEnable(false)
                    } else {
                        button.setCameraEnable(true)
                    }
                } else {
                    button.setCameraEnable(false)
                }
            } else {
                // elecStatus 1 and 3 without checkFlag follow the same sequence as the default
                // rules, with the cancelVisaStatus gate in place of the applicant one.
                if (upload.elecStatus == 1 || upload.elecStatus == 3) {
                    if (UserOrderUtils.isStatusInProgressOrDone(orderStatus)) {
                        if (upload.specialCode == 5) {
                            button.upload()
                            if (act.currentApplicant.cancelVisaStatus != 3
                                    || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                            ) {
                                button.setCameraEnable(false)
                            } else {
                                button.setCameraEnable(true)
                            }
                        } else {
                            if (upload.elecStatus == 1) {
                                button.upload()
                            } else {
                                button.upload()
                            }
                            /**
                             * 同一材料中有不通过的上传时不可拍照
                             */
                            if (materialObj!!.upload != null && materialObj!!.upload!!.any { it.elecStatus == 3 }) {
                                button.setCameraEnable(false)
                                return
                            }
                            if (act.currentApplicant.cancelVisaStatus != 3
                                    || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                            ) {
                                button.setCameraEnable(false)
                            } else {
                                button.setCameraEnable(true)
                            }
                        }
                    } else {
                        button.setCameraEnable(true)
                    }
                } else {
                    // Any other elecStatus keeps the upload state with the camera enabled.
                    if (upload.elecStatus == 0) {
                        button.setCameraEnable(false)
                    }
                }
            }
        } else {
            if (upload.elecStatus == 0) {
                button.showPhotoExampleAndDataPass()
            } else if (upload.elecStatus == 2) {
                // cancelVisaStatus 1 or 3 allows changing a photo with elecStatus 2; any other
                // value locks it.
                if (act.currentApplicant.cancelVisaStatus == 1) {
                    button.showPhotoExample()
                } else if (act.currentApplicant.cancelVisaStatus == 3) {
                    button.showPhotoExample()
                } else {
                    button.showPhotoExampleAndNoChange()
                }
            } else if (upload.elecStatus == 1) {
                if (UserOrderUtils.isStatusInProgressOrDone(orderStatus)) {
                    button.showPhotoExampleAndNoChange()
                } else {
                    button.upload()
                }
            } else if (upload.elecStatus == 3) {
                // Same combined condition as the default rules: changeable at applicantStatus 2 or
                // cancelVisaStatus 3, unless isInFinalStatus holds.
                if (act.currentApplicant.applicantStatus != 2
                        && act.currentApplicant.cancelVisaStatus != 3
                        || ApplicantUtils.isInFinalStatus(act.currentApplicant)
                ) {
                    button.showPhotoExampleAndDataNoPassNoChange()
                } else {
                    button.showPhotoExampleAndDataNoPass()
                }
            }
        }
    }

    /**
     * Reached without the reset, so the camera flag is never set here. A slot with a url and an
     * elecStatus other than 1 or 2 keeps whatever state the button already had.
     */
    private fun updateLockedButton(button: CameraButton, upload: Upload) {
        if (TextUtil.isEmpty(upload.url) || upload.pos == -1) {
            button.upload()
        } else if (upload.elecStatus == 1) {
            button.upload()
        } else if (upload.elecStatus == 2) {
            button.showPhotoExample()
        }
    }
}
