/*
 * Counts flagged material items for one applicant, separately for electronic uploads, paper
 * deliveries, cancel-visa materials and interview reject materials. Each public counter starts at
 * zero and passes a running total through private helpers; each helper takes the count so far,
 * adds at most one per qualifying item and returns the new total. Electronic items (attr 0) are
 * routed by pattern to one of four upload checks, while paper items (attr 1) look only at the
 * first express record. Null objects or lists add nothing.
 */
package com.caltarel.utils.data

import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialOptional
import com.caltarel.bean.result.user.applicant.material.MaterialRequired

object ApplicantDataUtils {

    fun countElecErrors(applicant: Applicant): Int {
        var errorCount = 0
        // The ID photo adds one extra error when its status is 3; a null photo adds nothing.
        if (applicant.idPhoto?.idPhotoStatus == 3) {
            errorCount++
        }
        // The block is skipped when material is null, so the result is then just the photo count;
        // required items are counted before optional ones, though the order does not change the
        // sum.
        applicant.material?.apply {
            var newErrorCount = getElecRequireErrorCount(errorCount, materialRequiredList)
            newErrorCount = getElecOptionalErrorCount(newErrorCount, materialOptionalList)
            errorCount = newErrorCount
        }
        return errorCount
    }

    /**
     * Only paper items count here, with no ID photo check; a null material gives 0.
     */
    fun countPaperErrors(applicant: Applicant): Int {
        var errorCount = 0
        applicant.material?.apply {
            var newErrorCount = countRequiredPaperErrors(errorCount, materialRequiredList)
            newErrorCount = countOptionalPaperErrors(newErrorCount, materialOptionalList)
            errorCount = newErrorCount
        }
        return errorCount
    }

    fun countCancelVisaElecErrors(applicant: Applicant): Int {
        var errorCount = 0
        // Applies the same pattern checks as countElecErrors to cancelVisaMaterial, without the ID
        // photo.
        applicant.cancelVisaMaterial?.apply {
            var newErrorCount = getElecRequireErrorCount(errorCount, materialRequiredList)
            newErrorCount = getElecOptionalErrorCount(newErrorCount, materialOptionalList)
            errorCount = newErrorCount
        }
        return errorCount
    }

    fun getRejectVisaElecDataErrorCount(applicant: Applicant): Int {
        var errorCount = 0
        applicant.interview?.apply {
            // This return leaves the whole function, so a null reject list yields 0.
            val materialRejectListTemp = materialReject ?: return 0
            // Only attr 0 reject materials are checked, each adding at most one; for example,
            // uploads with statuses 2 and 1 and style 1 match the any check and add one.
            materialRejectListTemp.filter { it.attr == 0 }.forEach { rejectMaterial ->
                rejectMaterial.upload?.apply {
                    if (isEmpty()) return@forEach
                    // A single upload with style 0 counts only for status 3; status 1 adds nothing
                    // here, unlike in countObjElecErrors.
                    if (size == 1 && rejectMaterial.style == 0) {
                        if (this[0].elecStatus == 3) {
                            errorCount++
                        }
                        return@forEach
                    }
                    if (any { it.elecStatus == 3 || it.elecStatus == 1 }) {
                        errorCount++
                        return@forEach
                    }
                }
            }
        }
        return errorCount
    }

    // Electronic materials only (attr == 0); the check depends on the material's pattern
    private fun getElecRequireErrorCount(
        oldErrorCount: Int,
        materialRequiredList: List<MaterialRequired>?
    ): Int {
        var errorCount = oldErrorCount
        // A null list returns the incoming count unchanged; each remaining entry is cast to
        // MaterialObj before its check.
        materialRequiredList?.filter { it.attr == 0 }?.forEach {
            when {
                1 == it.pattern -> {
                    errorCount = countObjUrlOrElecErrors(errorCount, it as MaterialObj)
                }
                3 == it.pattern -> {
                    errorCount = countObjAnyElecErrors(errorCount, it as MaterialObj)
                }
                2 == it.pattern -> {
                    errorCount = countObjSingleElecErrors(errorCount, it as MaterialObj)
                }
                else -> {
                    // Any pattern other than 1, 2 or 3, including 0, falls back to
                    // countObjElecErrors.
                    errorCount = countObjElecErrors(errorCount, it as MaterialObj)
                }
            }
        }
        return errorCount
    }

    // Electronic materials only (attr == 0); the check depends on the material's pattern
    private fun getElecOptionalErrorCount(
        oldErrorCount: Int,
        materialOptionalList: List<MaterialOptional>?
    ): Int {
        var errorCount = oldErrorCount
        materialOptionalList?.filter { it.attr == 0 }?.forEach {
            when {
                1 == it.pattern -> {
                    errorCount = countObjUrlOrElecErrors(errorCount, it as MaterialObj)
                }
                3 == it.pattern -> {
                    errorCount = countObjAnyElecErrors(errorCount, it as MaterialObj)
                }
                2 == it.pattern -> {
                    errorCount = countObjSingleElecErrors(errorCount, it as MaterialObj)
                }
                else -> {
                    errorCount = countObjElecErrors(errorCount, it as MaterialObj)
                }
            }
        }
        return errorCount
    }

    /**
     * Adds at most one. A null or empty upload list leaves the count unchanged. A single upload
     * with style 0 counts when its status is 3 or 1; otherwise any upload with status 3 or 1
     * counts. Example: oldErrorCount 2 and one upload with status 1 and style 0 gives 3.
     */
    private fun countObjElecErrors(oldErrorCount: Int, materialRequired: MaterialObj): Int {
        var errorCount = oldErrorCount
        materialRequired.upload?.let { uploadList ->
            if (uploadList.isEmpty()) return oldErrorCount
            if (uploadList.size == 1 && materialRequired.style == 0) {
                if (uploadList[0].elecStatus == 3 || uploadList[0].elecStatus == 1) {
                    errorCount++
                }
                return errorCount
            }
            if (uploadList.any { it.elecStatus == 3 || it.elecStatus == 1 }) {
                errorCount++
                return errorCount
            }
        }
        return errorCount
    }

    // Paper materials only (attr == 1)
    private fun countRequiredPaperErrors(
        errorCount: Int,
        materialRequiredList: List<MaterialRequired>?
    ): Int {
        var newErrorCount = errorCount
        materialRequiredList ?: return errorCount
        // Each attr 1 item adds one when its first express entry has paper_status 4; later entries
        // are ignored, and null or empty express lists add nothing. Example: starting at 1, two
        // items whose first statuses are 4 and 2 give 2.
        materialRequiredList.filter { it.attr == 1 }.forEach {
            it.express?.let { expressList ->
                if (expressList.isEmpty()) return@forEach
                newErrorCount += if (expressList[0].paper_status == 4) 1 else 0
            }
        }
        return newErrorCount
    }

    // Paper materials only (attr == 1)
    private fun countOptionalPaperErrors(
        errorCount: Int,
        materialOptionalList: List<MaterialOptional>?
    ): Int {
        var newErrorCount = errorCount
        materialOptionalList ?: return errorCount
        // Follows the same rule as countRequiredPaperErrors, applied to the optional list.
        materialOptionalList.filter { it.attr == 1 }.forEach {
            it.express?.let { expressList ->
                if (expressList.isEmpty()) return@forEach
                newErrorCount += if (expressList[0].paper_status == 4) 1 else 0
            }
        }
        return newErrorCount
    }

    /**
     * Adds at most one. Status 3 on any upload counts first; failing that, exactly one upload
     * whose url is non-empty by TextUtil.isEmpty also counts. Example: one upload with status 2
     * and a url adds one, while two uploads with no status 3 add nothing.
     */
    private fun countObjUrlOrElecErrors(oldErrorCount: Int, materialObj: MaterialObj): Int {
        var errorCount = oldErrorCount
        materialObj.upload?.let { uploadList ->
            if (uploadList.isEmpty()) return oldErrorCount
            if (uploadList.any { it.elecStatus == 3 }) {
                errorCount++
                return errorCount
            }
            if (uploadList.size == 1 && !TextUtil.isEmpty(uploadList[0].url)) {
                errorCount++
                return errorCount
            }
        }
        return errorCount
    }

    /**
     * Counts only when the list holds exactly one upload with status 3; with two or more uploads
     * nothing is added, whatever their statuses.
     */
    private fun countObjSingleElecErrors(oldErrorCount: Int, materialObj: MaterialObj): Int {
        var errorCount = oldErrorCount
        materialObj.upload?.let { uploadList ->
            if (uploadList.isEmpty()) return oldErrorCount
            if (uploadList.size == 1 && uploadList[0].elecStatus == 3) {
                errorCount++
                return errorCount
            }
        }
        return errorCount
    }

    /**
     * Adds one if any upload has status 3; status 1 is not counted, unlike in countObjElecErrors.
     */
    private fun countObjAnyElecErrors(oldErrorCount: Int, materialObj: MaterialObj): Int {
        var errorCount = oldErrorCount
        materialObj.upload?.let { uploadList ->
            if (uploadList.isEmpty()) return oldErrorCount
            if (uploadList.any { it.elecStatus == 3 }) {
                errorCount++
                return errorCount
            }
        }
        return errorCount
    }

}
