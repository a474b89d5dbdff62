/*
 * Holds one applicant archive as parsed from JSON by Gson, adding expiry counts, electronic
 * material lists and list display state to the Applicant fields it extends. Fields tagged with
 * SerializedName map to snake_case server keys. The untagged ones hold list state such as
 * selection, ordering, enablement and divider visibility. Sorting with compareTo orders entries by
 * selectIndex.
 */
package com.caltarel.bean.result.archives

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.material.MaterialCommElec
import com.caltarel.bean.result.user.applicant.material.MaterialUsedElec
import com.caltarel.bean.result.visainfo.TipsContent

import java.io.Serializable

class DMArchives : Applicant, Serializable, Comparable<DMArchives> {

    @SerializedName("expire_status")
    var expireStatus: Int = 0

    @SerializedName("exist_arch_elec")
    var existArchElec: Int = 0

    @SerializedName("expire_num")
    var expireNum: Int = 0

    @SerializedName("used_tips")
    var usedTips: TipsContent? = null

    @SerializedName("comm_elec")
    var commElecList: List<MaterialCommElec>? = null

    @SerializedName("used_elec")
    var usedElecList: List<MaterialUsedElec>? = null

    enum class ApplicantParamSelectStatus {
        SELECTED, UNSELECTED
    }

    @SerializedName("fullname")
    var fullName: String = ""

    /**
     * Selection is a two-value enum and starts UNSELECTED; with no SerializedName, Gson uses the
     * key isSelect.
     */
    var isSelect: ApplicantParamSelectStatus = ApplicantParamSelectStatus.UNSELECTED

    @SerializedName("dest_photo")
    var destPhoto: String = ""

    /**
     * Sort key read by compareTo; lower values sort first.
     */
    var selectIndex: Int = 0

    var enable: Boolean = true

    var isNewAddApplicant: Boolean = false

    // 表明设置是否要隐藏列表item间的间隔线
    var isShowLineView: Boolean = true

    // 表明是否要弹框
    var isShowDialogWhenChangeIdentity: Boolean = true

    @SerializedName("passport_number")
    var passportNumber: String = ""

    @SerializedName("id_no")
    var idNo: String = ""

    @SerializedName("application_url")
    var applicationUrl: String = ""

    constructor() : super() {}

    /**
     * Builds an archive from five identity values. identityId and archivesId are inherited from
     * Applicant, and every other field keeps its default.
     */
    constructor(
        applicant_name: String,
        identityId: Int,
        passportNumber: String,
        idNo: String,
        archivesId: Int
    ) : super() {
        this.fullName = applicant_name
        this.identityId = identityId
        this.passportNumber = passportNumber
        this.idNo = idNo
        this.archivesId = archivesId
    }

    /**
     * Returns the difference of the selectIndex values. With 2 and 5 the result is -3, so this
     * entry sorts first, and equal indexes give 0.
     */
    override fun compareTo(other: DMArchives): Int {
        return this.selectIndex - other.selectIndex
    }

    override fun toString(): String {
        return "DMArchives{" + "expireStatus=" + expireStatus +
                "', usedTips=" + usedTips +
                ", commElecList=" + commElecList +
                ", usedElecList=" + usedElecList +
                ", fullName='" + fullName + '\''.toString() +
                ", isSelect=" + isSelect +
                ", destPhoto='" + destPhoto + '\''.toString() +
                ", selectIndex=" + selectIndex +
                ", enable=" + enable +
                ", passportNumber='" + passportNumber + '\''.toString() +
                ", idNo='" + idNo + '\''.toString() +
                ", archivesId=" + archivesId +
                '}'.toString()
    }
}
