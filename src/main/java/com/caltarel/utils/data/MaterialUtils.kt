/*
 * Computes per-applicant material progress counts for visa orders and sets the state of
 * CameraButton views from uploaded material data. getMaterialCounts and getCancelMaterialCounts
 * walk the attr-0 entries of a required-material list, send each by its pattern value to one of
 * three private counters, and return a two-slot array. isOrderMaterialsComplete compares those two
 * slots for each applicant. The camera methods read only the first Upload of a MaterialObj and
 * pick a CameraButton display call from its url, elecStatus and expireStatus, plus the order or
 * applicant status. The object keeps no mutable state, so its methods can be called in any order.
 */
package com.caltarel.utils.data

import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.material.Material
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialRequired
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.bean.viewbean.VisaDetailMaterialType
import com.caltarel.ui.view.CameraButton

object MaterialUtils {

    private val tag: String = MaterialUtils::class.java.simpleName

    /**
     * 已上传图片中最大的位置，没有上传时为0
     */
    @JvmStatic
    fun maxPos(uploads: List<Upload>?): Int {
        // A null or empty list gives 0; otherwise the raw maximum is returned, so a list whose
        // only entry has pos -1 yields -1, not 0.
        return uploads?.maxOfOrNull { it.pos } ?: 0
    }

    /**
     * 第一个空着的位置（从1起）；没有上传列表时为0
     */
    @JvmStatic
    fun firstElecPos(uploads: List<Upload>?): Int {
        // A null list returns 0 while an empty list returns 1, so 0 means there is no list at all.
        if (uploads == null) return 0
        var pos = 1
        // Rescans the whole list for each candidate until one is free: positions 1, 2, 4 give 3,
        // and positions 2, 3 give 1.
        while (uploads.any { it.pos == pos }) pos++
        return pos
    }

    /**
     * materials参数已完成计数:result[0]
     * materials参数总数:result[1]
     */
    fun getMaterialCounts(userOrder: UserOrder, applicant: Applicant): IntArray {
        // Each examined item adds exactly one to slot 1 and at most one to slot 0, so the two
        // slots are equal only when every examined item met its increment condition.
        var unfinishedCount = 0
        var totalPlanCount = 0
        // The id photo slot joins the total whenever the order asks for one, even if the applicant
        // has no idPhoto; in that case slot 0 gets nothing for it.
        if (userOrder.idPhoto != null) {
            val idPhoto = applicant.idPhoto
            if (idPhoto != null && isCheckableStatus(idPhoto.idPhotoStatus)) {
                // Assigning instead of incrementing gives the same result, because nothing has
                // touched the counter before this step.
                unfinishedCount = 1
            }
            totalPlanCount++
        }
        applicant.material?.let {
            // Only attr 0 entries count, so attrs [0, 1, 0] add two to the total. Pattern 3 goes
            // to the marital check, pattern 1 to the special upload check, and any other pattern
            // to the generic upload check.
            it.materialRequiredList?.filter { it.attr == 0 }?.forEach {
                totalPlanCount++
                if (it.pattern == 3) {
                    unfinishedCount = countMaritalMissing(applicant, it, unfinishedCount)
                } else if (it.pattern == 1) {
                    unfinishedCount = countSpecialUploadMissing(it, unfinishedCount)
                } else {
                    unfinishedCount = countUnfilledRequired(it, unfinishedCount)
                }
            }
        }
        return intArrayOf(unfinishedCount, totalPlanCount)
    }

    /**
     * 判断订单内所有资料是否都提交了
     * @return true :全部提交了  false:不满足此条件
     */
    fun isOrderMaterialsComplete(order: UserOrder?): Boolean {
        // A null order or a null applicant list counts as complete.
        order?.let {
            it.applicantList?.forEach {
                val counts = getMaterialCounts(order, it)
                // This return sits inside an inline forEach, so it exits the whole function at the
                // first applicant whose two slots differ.
                if (counts[0] != counts[1]) {
                    return false
                }
            }
            return true
        }
        return true
    }

    /**
     * Runs the same walk as getMaterialCounts over the applicant's cancelVisaMaterial required
     * list but has no id photo slot. A missing material object or list returns [0, 0].
     */
    fun getCancelMaterialCounts(applicant: Applicant): IntArray {
        var totalPlanCount = 0
        var unfinishedCount = 0
        val cancelVisaMaterial = applicant.cancelVisaMaterial
        val materialRequiredList = cancelVisaMaterial?.materialRequiredList

        if (cancelVisaMaterial != null && materialRequiredList != null) {
            materialRequiredList.filter { it.attr == 0 }.forEach {
                totalPlanCount++

                if (it.pattern == 3) {
                    unfinishedCount = countMaritalMissing(applicant, it, unfinishedCount)
                } else if (it.pattern == 1) {
                    unfinishedCount = countSpecialUploadMissing(it, unfinishedCount)
                } else {
                    unfinishedCount = countUnfilledRequired(it, unfinishedCount)
                }
            }
        }
        return intArrayOf(unfinishedCount, totalPlanCount)
    }

    /**
     * Counts attr 1 entries across both the required and the optional lists; a null material or a
     * null list adds nothing.
     */
    fun countPrimaryMaterials(applicant: Applicant): Int {
        var totalPlanCount = 0
        val requiredList = applicant.material?.materialRequiredList
        requiredList?.let {
            totalPlanCount += requiredList.count { it.attr == 1 }
        }
        val optionalList = applicant.material?.materialOptionalList
        optionalList?.let {
            totalPlanCount += optionalList.count { it.attr == 1 }
        }
        return totalPlanCount
    }

    /**
     * 判断订单中是否存在材料
     */
    fun hasApplicantWithMaterials(userOrder: UserOrder): Boolean {
        // The !! throws NullPointerException when applicantList is null, so callers must pass an
        // order whose list is loaded. The loop stops at the first applicant with a nonzero count,
        // and an empty list gives false.
        userOrder.applicantList!!.forEach { applicant ->
            if (countPrimaryMaterials(applicant) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Adds one only when the list holds real entries and none of them has elecStatus 3 or 1 with a
     * positive pos. For example, [(pos 1, elecStatus 2)] adds one, while [(pos 1, elecStatus 1)]
     * does not.
     */
    private fun countUnfilledRequired(applicant: MaterialRequired, unfinishedCount: Int): Int {
        val uploadList = applicant.upload
        when {
            uploadList == null || uploadList.isEmpty() -> {
                return unfinishedCount
            }
            // A lone entry at pos -1 is treated like an empty list and leaves the count unchanged.
            uploadList.size == 1 && uploadList[0].pos == -1 -> {
                return unfinishedCount
            }
            else -> {
                val isAnyValid = uploadList.any { it != null && (it.elecStatus == 3 || it.elecStatus == 1) && it.pos > 0 }
                return if (isAnyValid) {
                    unfinishedCount
                } else {
                    unfinishedCount + 1
                }
            }
        }
    }

    /**
     * With exactly two uploads, adds one when neither has elecStatus 3 or 1. With one upload or
     * three or more, only the first is read: it adds one when its specialCode is 1 or 2 and its
     * elecStatus is not 3. A null or empty list adds nothing.
     */
    private fun countSpecialUploadMissing(applicant: MaterialRequired, unfinishedCount: Int): Int {
        val uploadList = applicant.upload
        if (uploadList != null) {
            if (uploadList.size == 2) {
                val isAllInvalid = !uploadList.indices.any {
                    uploadList[it].elecStatus == 3 || uploadList[it].elecStatus == 1
                }
                return if (isAllInvalid) unfinishedCount + 1 else unfinishedCount
            } else if (uploadList.isNotEmpty()) {
                if (uploadList[0].specialCode == 1 || uploadList[0].specialCode == 2) {
                    if (uploadList[0].elecStatus != 3) {
                        return unfinishedCount + 1
                    }
                }
            }
        }
        return unfinishedCount
    }

    /**
     * An applicant with maritalStatus 0 never adds. Otherwise one is added when a first upload
     * exists and its elecStatus is not 3.
     */
    private fun countMaritalMissing(applicant: Applicant, materialRequired: MaterialRequired, unfinishedCount: Int): Int {
        var count = unfinishedCount
        if (applicant.maritalStatus != 0) {
            val uploadList = materialRequired.upload
            if (uploadList != null && uploadList.isNotEmpty()) {
                if (uploadList[0].elecStatus != 3) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * A null material disables the button. When the first upload has a url, expireStatus 1 shows
     * the no-pass state without setting the bitmap; any other value loads the url before showing
     * the example.
     */
    fun showMaterialCamera(material: MaterialObj?, singleDataCameraTake: CameraButton) {
        if (material == null) {
            singleDataCameraTake.setCameraEnable(false)
            return
        }

        val uploadList = material.upload
        // upload() is used when the list is empty or TextUtil.isEmpty returns true for the first url.
        if (uploadList== null || uploadList.isEmpty() || TextUtil.isEmpty(uploadList[0].url)) {
            singleDataCameraTake.upload()
        }else {
            if (material.expireStatus == 1) {
                singleDataCameraTake.showPhotoExampleAndDataNoPass()
            } else {
                singleDataCameraTake.setBitmapUrl(uploadList[0].url)
                singleDataCameraTake.showPhotoExample()
            }
        }
    }

    /**
     * Unlike showMaterialCamera, the first url is loaded in both branches, and it is set after the
     * show call rather than before it.
     */
    fun showPassportCamera(passport: MaterialObj?, mTakePassport: CameraButton) {
        if (passport == null) {
            mTakePassport.setCameraEnable(false)
            return
        }
        val uploadList= passport.upload
        if (uploadList == null || uploadList.isEmpty() || TextUtil.isEmpty(uploadList[0].url)) {
            mTakePassport.upload()
        }else {
            if (passport.expireStatus == 1) {
                mTakePassport.showPhotoExampleAndDataNoPass()
            } else {
                mTakePassport.showPhotoExample()
            }
            mTakePassport.setBitmapUrl(uploadList[0].url)
        }
    }

    fun updateCameraButton(obj: MaterialObj?, userOrder: UserOrder, applicant: Applicant, cameraBtn: CameraButton) {
        if (obj == null) {
            cameraBtn.setCameraEnable(false)
            return
        }
        // Before the order reaches the statuses checked by isStatusInProgressOrDone, the display
        // depends on applicantStatus and the first upload's elecStatus. After that point it
        // depends only on whether any upload exists.
        val isStepTwoPayed = UserOrderUtils.isStatusInProgressOrDone(userOrder.orderStatus)
        val applicantStatus = applicant.applicantStatus
        val uploadList = obj.upload
        if (!isStepTwoPayed) {
            if (uploadList == null || uploadList.isEmpty()) {
                // Without uploads, only applicantStatus 2 can start an upload; every other status
                // disables the button.
                if (applicantStatus == 2) {
                    cameraBtn.upload()
                } else {
                    cameraBtn.setCameraEnable(false)
                }
            } else {
                // The url is set before the status switch, so an elecStatus outside 0, 2 and 3
                // leaves the bitmap loaded but makes no state call.
                cameraBtn.setBitmapUrl(uploadList[0].url)
                if (applicantStatus == 2) {
                    if (uploadList[0].elecStatus == 3) {
                        if (ApplicantUtils.isInFinalStatus(applicant)) {
                            cameraBtn.showPhotoExampleAndDataNoPassNoChange()
                        } else {
                            cameraBtn.showPhotoExampleAndDataNoPass()
                        }
                    } else if (uploadList[0].elecStatus == 2) {
                        cameraBtn.showPhotoExample()
                    } else if (uploadList[0].elecStatus == 0) {
                        cameraBtn.showPhotoExampleAndDataPass()
                    }
                } else {
                    // For any applicantStatus other than 2, elecStatus 3 ends in the no-change
                    // no-pass state whether or not isInFinalStatus is true, and elecStatus 2 uses
                    // the no-change example.
                    if (uploadList[0].elecStatus == 3) {
                        if (ApplicantUtils.isInFinalStatus(applicant)) {
                            cameraBtn.showPhotoExampleAndDataNoPassNoChange()
                        } else {
                            cameraBtn.showPhotoExampleAndDataNoPassNoChange()
                        }
                    } else if (uploadList[0].elecStatus == 2) {
                        cameraBtn.showPhotoExampleAndNoChange()
                    } else if (uploadList[0].elecStatus == 0) {
                        cameraBtn.showPhotoExampleAndDataPass()
                    }
                }
            }
        } else {
            // Past that order status, neither applicantStatus nor elecStatus is read.
            if (uploadList== null || uploadList.isEmpty()) {
                cameraBtn.upload()
            } else {
                cameraBtn.setBitmapUrl(uploadList[0].url)
                cameraBtn.showPhotoExample()
            }
        }
    }

    /**
     * Sorts entries into buckets by attr 0, 1 or 2, taking the required list first and then the
     * optional list and keeping their order; other attr values are dropped. Buckets are created
     * lazily, so only non-empty ones yield a VisaDetailMaterialType, in type order 0, 1, 2. For
     * example, required attrs [1, 0] and optional attrs [1, 5] give type 0 with one item and type
     * 1 with two.
     */
    fun groupMaterialsByAttr(selectedMaterial: Material): List<VisaDetailMaterialType> {
        val typeList = arrayListOf<VisaDetailMaterialType>()
        var requiredMaterials: ArrayList<MaterialObj>? = null
        var optionalMaterials: ArrayList<MaterialObj>? = null
        var otherMaterials: ArrayList<MaterialObj>? = null
        selectedMaterial.materialRequiredList?.forEach {
            when (it.attr) {
                0 -> {
                    if (requiredMaterials==null) {
                        requiredMaterials = ArrayList()
                    }
                    requiredMaterials!!.add(it)
                }
                1 -> {
                    if (optionalMaterials==null) {
                        optionalMaterials = ArrayList()
                    }
                    optionalMaterials!!.add(it)
                }
                2 -> {
                    if (otherMaterials==null) {
                        otherMaterials = ArrayList()
                    }
                    otherMaterials!!.add(it)
                }
            }
        }

        selectedMaterial.materialOptionalList?.forEach {
            when (it.attr) {
                0 -> {
                    if (requiredMaterials==null) {
                        requiredMaterials = ArrayList()
                    }
                    requiredMaterials!!.add(it)
                }
                1 -> {
                    if (optionalMaterials==null) {
                        optionalMaterials = ArrayList()
                    }
                    optionalMaterials!!.add(it)
                }
                2 -> {
                    if (otherMaterials==null) {
                        otherMaterials = ArrayList()
                    }
                    otherMaterials!!.add(it)
                }
            }
        }
        requiredMaterials?.let {
            val type = VisaDetailMaterialType()
            type.type = 0
            type.materials = it
            typeList.add(type)
        }
        optionalMaterials?.let {
            val type = VisaDetailMaterialType()
            type.type = 1
            type.materials = it
            typeList.add(type)
        }
        otherMaterials?.let {
            val type = VisaDetailMaterialType()
            type.type = 2
            type.materials = it
            typeList.add(type)
        }
        return typeList
    }

    /**
     * Statuses 2 and 0 are the ones that let the id photo add to slot 0 in getMaterialCounts.
     */
    private fun isCheckableStatus(idPhotoStatus: Int): Boolean {
        return idPhotoStatus == 2 || idPhotoStatus == 0
    }

    /**
     * Returns true for a null object as well as for a null or empty upload list.
     */
    fun isUploadEmpty(materialObj: MaterialObj?): Boolean {
        val uploadList = materialObj?.upload
        return uploadList==null || uploadList.isEmpty()
    }

    /**
     * Appends the memos of uploads with elecStatus 3 or 1 in list order, with no separator; when
     * nothing matches, the result is an empty string.
     */
    fun joinValidMemos(uploadList:MutableList<Upload>?): String {
        if (uploadList==null || uploadList.isEmpty()) {
            return ""
        }
        var result = ""
        uploadList.forEach {
            if (it.elecStatus == 3 || it.elecStatus == 1) {
                result += it.memo
            }
        }
        return result
    }
}
