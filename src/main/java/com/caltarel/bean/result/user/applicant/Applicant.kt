/*
 * Gson-mapped, Serializable record of one applicant, plus client-only flags for list selection and
 * position. isAllElecDataPreTrialPass turns material, elecStatus, application and idPhoto into a
 * 0/1 flag. It falls back to elecPass when material is absent. Two equality helpers compare
 * interview data between applicants. copyApplicant refreshes a fixed subset of fields from a
 * response with the same orderApplicantId. getApplicantIdentityId falls back from identityId to
 * the material's identityId, then to 1.
 */
package com.caltarel.bean.result.user.applicant

import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.insurance.ApplicantInsurance
import com.caltarel.bean.result.user.DepartDate
import com.caltarel.bean.result.user.ElecMaterial
import com.caltarel.bean.result.user.ShareLink
import com.caltarel.bean.result.user.applicant.material.CancelVisaMaterial
import com.caltarel.bean.result.user.applicant.material.IdPhoto
import com.caltarel.bean.result.user.applicant.material.Material

import java.io.Serializable

open class Applicant : Serializable {
    companion object {
        private val TAG = Applicant::class.java.simpleName
    }

    /**
     * 是否被选中用于取消保险
     */
    var isSelectForInsuranceCancel: Boolean = false

    /**
     * 申请人保险
     */
    @SerializedName("applicant_insurance")
    var applicantInsurance: ApplicantInsurance? = null

    /**
     * Checked by isInChangedInterviewTime against 9, 11, 12 and 13, and overwritten by
     * copyApplicant.
     */
    @SerializedName("applicant_status")
    var applicantStatus: Int = 0

    @SerializedName("archives_id")
    var archivesId: Int = 0

    /**
     * Null here sends isAllElecDataPreTrialPass to the elecPass branch and stops
     * getApplicantIdentityId's fallback to the material.
     */
    @SerializedName("material")
    var material: Material? = null

    @SerializedName("marital_status")
    var maritalStatus: Int = 0

    /**
     * Only a non-null photo whose idPhotoStatus is not 0 blocks the pass flag; a null photo does
     * not.
     */
    @SerializedName("id_photo")
    var idPhoto: IdPhoto? = null

    @SerializedName("application")
    var application: Application = Application()

    @SerializedName("cancel_visa_material")
    var cancelVisaMaterial: CancelVisaMaterial? = null

    //面签相关信息
    @SerializedName("interview")
    var interview: Interview = Interview()


    /**
     * 是否被选中用于修改面签时间
     */
    var isSelectForChangeInterviewDate: Boolean = false

    /**
     * 是否为列表中的最后一项
     */
    var isListLast: Boolean = false
        get() = field

    @SerializedName("cancel_visa_status")
    var cancelVisaStatus: Int = 0

    @SerializedName("elec_visa")
    var elecVisa: String = ""

    @SerializedName("reject_refund")
    var rejectRefund: Int = 0

    @SerializedName("applicant_name")
    var applicantName: String = ""

    /**
     * -1 means unset; getApplicantIdentityId then falls back to the material's identityId.
     */
    @SerializedName("identity_id")
    var identityId = -1 //该申请人的身份ID

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("sell_price")
    var sellPrice: Int = 0

    /**
     * Key that copyApplicant matches on; two instances both left at -1 also count as a match.
     */
    @SerializedName("order_applicant_id")
    var orderApplicantId = -1

    @SerializedName("visa_date")
    var visaDate: String = ""

    @SerializedName("progress")
    var progress: Int = 0

    //最早可预约日期
    @SerializedName("earliest_date")
    var appointmentEarliestDate = ""

    /**
     * 电子材料是否通过
     */
     @SerializedName("elec_pass")
    var elecPass = 0

    /**
     * 电子材料上传进度
     */
    @SerializedName("elec_upload_rate")
    var elecUploadRate = 0

    /**
     * Defaults to 1, so the material-based pass check yields 1 only after the server sends 0.
     */
    @SerializedName("elec_status")
    var elecStatus = 1

    @SerializedName("depart_date")
    var departDate: DepartDate = DepartDate()

    @SerializedName("elec_material")
    var elecMaterial: ElecMaterial = ElecMaterial()

    @SerializedName("share_link")
    var shareLink: ShareLink = ShareLink()

    /**
     * 是否需要申请表
     */
    @SerializedName("need_application")
    var needApplication = 0

    /**
     * 是否需要纸质材料
     */
    @SerializedName("need_paper")
    var needPaper = 0

    /**
     * 面签状态
     */
    @SerializedName("interview_status")
    var interviewStatus = 0

    /**
     * 电子材料是否全部预审通过（1 通过，0 未通过）
     */
    fun isAllElecDataPreTrialPass(): Int {
        // Stays 0 unless a branch below sets it; with material present and elecStatus not 0 the
        // result is 0.
        var isElecPass = 0
        if (material != null) {
            if (elecStatus == 0) {
                // A non-zero applicationStatus returns 0 before idPhoto is looked at.
                if (this.application != null && this.application.applicationStatus != 0)
                    return isElecPass //申请表未通过, return
                if (this.idPhoto != null && this.idPhoto!!.idPhotoStatus != 0)
                    return isElecPass //证件照未通过, return
                // Example: material present, elecStatus 0, applicationStatus 0, idPhoto null gives
                // 1.
                isElecPass = 1
            }
        } else {
            //无材料时直接使用电子材料通过标识
            isElecPass = this.elecPass
        }
        return isElecPass
    }

    /**
     * Returns false for null or non-Applicant input. If exactly one side has an embassyAddress, it
     * also returns false. With no address on either side, both interview times must pass
     * isInterviewTimeOk and be equal per TextUtils.equals. With both addresses, the times and
     * visaEmbassyId must match.
     */
    fun equalsSameInterviewNotice(o: Any?): Boolean {
        if (o == null) return false
        if (o is Applicant) {
            if (interview != null && o.interview != null) {
                if (interview.embassyAddress != null && o.interview.embassyAddress == null) return false
                if (interview.embassyAddress == null && o.interview.embassyAddress != null) return false
                if (interview.embassyAddress == null && o.interview.embassyAddress == null) {
                    //均无大使馆地址时，只比较已确定的面签时间
                    return interview.isInterviewTimeOk() && o.interview.isInterviewTimeOk() && TextUtils.equals(interview.interviewTime, o.interview.interviewTime)
                }
                // Both addresses are non-null here because every mixed or both-null case returned
                // above.
                return TextUtils.equals(interview.interviewTime, o.interview.interviewTime) && interview.embassyAddress!!.visaEmbassyId == o.interview.embassyAddress!!.visaEmbassyId
            }
        }
        return false
    }

    /**
     * Delegates to Interview.equalsSelectInterviewDate; null or non-Applicant input gives false.
     */
    fun equalsSameSelectInterviewDate(o: Any?): Boolean {
        if (o == null) {
            return false
        }
        return if (o is Applicant) {
            if (interview != null && o.interview != null) {
                interview!!.equalsSelectInterviewDate(o.interview)
            } else false
        } else false

    }

    /**
     * Does nothing for null or a different orderApplicantId. Object fields are assigned by
     * reference, not cloned. Name, order id, selection flags and the elec, depart, share and need
     * fields keep their current values.
     */
    fun copyApplicant(applicant: Applicant?) {
        if (applicant == null || applicant.orderApplicantId != this.orderApplicantId) {
            return
        }
        this.rejectRefund = applicant.rejectRefund
        this.applicantStatus = applicant.applicantStatus
        this.material = applicant.material
        this.maritalStatus = applicant.maritalStatus
        this.idPhoto = applicant.idPhoto
        this.application = applicant.application
        this.cancelVisaMaterial = applicant.cancelVisaMaterial
        this.interview = applicant.interview
        this.interviewStatus = applicant.interviewStatus
        this.sellPrice = applicant.sellPrice
        this.identityId = applicant.identityId
        this.cancelVisaStatus = applicant.cancelVisaStatus
        this.elecVisa = applicant.elecVisa
    }

    override fun toString(): String {
        return "Applicant{" +
                "isSelectForChangeInterviewDate=" + isSelectForChangeInterviewDate +
                ", rejectRefund=" + rejectRefund +
                ", orderApplicantId=" + orderApplicantId +
                ", applicantName='" + applicantName + '\''.toString() +
                ", sellPrice=" + sellPrice +
                ", applicantStatus=" + applicantStatus +
                ", identityId=" + identityId +
                ", material=" + material +
                ", maritalStatus=" + maritalStatus +
                ", idPhoto=" + idPhoto +
                ", application=" + application +
                ", cancelVisaMaterial=" + cancelVisaMaterial +
                ", cancelVisaStatus=" + cancelVisaStatus +
                ", elecVisa='" + elecVisa + '\''.toString() +
                ", interview=" + interview +
                ", interviewStatus=" + interviewStatus +
                '}'.toString()
    }

    /**
     * Example: identityId -1 with material.identityId 5 gives 5. With material.identityId -1 it
     * gives 1. With material null it stays -1.
     */
    fun getApplicantIdentityId(): Int {
        var identityId = this.identityId
        if (identityId == -1) {
            if (this.material != null) {
                identityId =
                        if (this.material!!.identityId == -1)
                            1
                        else
                            this.material!!.identityId

            }
        }
        return identityId
    }

    /**
     * True only when applicantStatus is one of 9, 11, 12 or 13 and interviewStatus equals 1.
     */
    fun isInChangedInterviewTime(): Boolean {
        return (this.applicantStatus == 9 || this.applicantStatus == 11 || this.applicantStatus == 12 || this.applicantStatus == 13) &&
                this.interviewStatus == 1
    }
}
