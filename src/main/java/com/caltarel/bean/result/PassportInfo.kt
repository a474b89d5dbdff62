/*
 * Holds one passport record as Gson maps it from the JSON keys given by each @SerializedName, and
 * is Serializable so the whole object can be passed along. Every field starts with a default
 * (empty string, 0, -1 for gender, or null), so a reply that omits a key keeps that default.
 * equals and hashCode cover the same 19 fields, which keeps the two consistent for sets and maps.
 * The image fields, imgObj and mUiType are left out of both. Three computed properties reformat
 * the stored date strings for display each time they are read.
 */
package com.caltarel.bean.result

import com.google.gson.annotations.SerializedName
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.result.user.applicant.ImgObj
import com.caltarel.utils.DateUtils
import java.io.Serializable

class PassportInfo: Serializable
{
    // 护照号码
    @SerializedName("passport_number")
    var passportNumber = ""

    // 中文姓
    @SerializedName("surname_cn")
    var surnameCn = ""

    // 拼音姓
    @SerializedName("surname_pinyin")
    var surnamePinyin = ""

    // 中文名
    @SerializedName("name_cn")
    var nameCn = ""

    // 拼音名
    @SerializedName("name_pinyin")
    var namePinyin = ""

    // 拼音全名
    @SerializedName("fullname")
    var fullname = ""

    // 性别
    @SerializedName("gender")
    var gender = -1

    // 出生日期
    @SerializedName("birthday")
    var birthday = ""

    // 中文出生地
    @SerializedName("birth_place_cn")
    var birthPlaceCn = ""

    // 拼音出生地
    @SerializedName("birth_place_pinyin")
    var birthPlacePinyin = ""

    // 中文签发地
    @SerializedName("issue_place_cn")
    var issuePlaceCn = ""

    // 拼音签发地
    @SerializedName("issue_place_pinyin")
    var issuePlacePinyin = ""

    // 签发日期
    @SerializedName("issue_date")
    var issueDate = ""

    // 有效期至
    @SerializedName("expire_date")
    var expireDate = ""

    // 签发机关中文
    @SerializedName("issue_authority_cn")
    var issueAuthorityCn = ""

    // 签发机关英文
    @SerializedName("issue_authority_en")
    var issueAuthorityEn = ""

    // 档案 id
    @SerializedName("archives_id")
    var archivesId = 0

    // 订单申请人 id
    @SerializedName("order_applicant_id")
    var orderApplicantId = 0

    // 订单 id
    @SerializedName("user_order_id")
    var userOrderId = 0

    // 护照照片
    @SerializedName("img")
    var img = ""

    // 网络护照照片
    @SerializedName("url")
    var url = ""

    // 裁切后照片
    @SerializedName("cropped_image")
    var croppedImg = ""

    // The only nullable mapped field, read from the key "Img_obj" with a capital I. It and the
    // three image strings above it are not part of equals or hashCode, so two records that differ
    // only in images compare equal. The mUiType field below has no @SerializedName and is likewise
    // excluded.
    @SerializedName("Img_obj")
    var imgObj : ImgObj? = null

    // 界面类型
    var mUiType : BaseVpAct.UiType? = null

    // Builds a debug string labelled with the JSON key names rather than the Kotlin property
    // names. archivesId, croppedImg, imgObj and mUiType are not printed.
    override fun toString(): String
    {
        return "PassportInfo{" +
                "user_order_id=" + userOrderId +
                ", order_applicant_id=" + orderApplicantId +
                ", passport_number='" + passportNumber + '\'' +
                ", surname_cn='" + surnameCn + '\'' +
                ", surname_pinyin='" + surnamePinyin + '\'' +
                ", name_cn='" + nameCn + '\'' +
                ", name_pinyin='" + namePinyin + '\'' +
                ", fullname='" + fullname + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", birth_place_cn='" + birthPlaceCn + '\'' +
                ", birth_place_pinyin='" + birthPlacePinyin + '\'' +
                ", issue_place_cn='" + issuePlaceCn + '\'' +
                ", issue_place_pinyin='" + issuePlacePinyin + '\'' +
                ", issue_date='" + issueDate + '\'' +
                ", expire_date='" + expireDate + '\'' +
                ", issue_authority_cn='" + issueAuthorityCn + '\'' +
                ", issue_authority_en='" + issueAuthorityEn + '\'' +
                ", img='" + img + '\'' +
                ",url'" + url
    }

    // Folds the 19 fields that equals compares, using the usual multiply-by-31 step, so equal
    // records always get equal hashes. Int arithmetic wraps on overflow, which does no harm to a
    // hash. Example: userOrderId 1 and orderApplicantId 2 give 31 * 1 + 2 = 33 before
    // passportNumber is mixed in.
    override fun hashCode(): Int
    {
        var result = userOrderId
        result = 31 * result + orderApplicantId
        result = 31 * result + passportNumber.hashCode()
        result = 31 * result + surnameCn.hashCode()
        result = 31 * result + surnamePinyin.hashCode()
        result = 31 * result + nameCn.hashCode()
        result = 31 * result + namePinyin.hashCode()
        result = 31 * result + fullname.hashCode()
        // gender and archivesId are Ints, so they are added directly rather than through
        // hashCode(). The default gender of -1 adds -1 at this step.
        result = 31 * result + gender
        result = 31 * result + birthday.hashCode()
        result = 31 * result + birthPlaceCn.hashCode()
        result = 31 * result + birthPlacePinyin.hashCode()
        result = 31 * result + issuePlaceCn.hashCode()
        result = 31 * result + issuePlacePinyin.hashCode()
        result = 31 * result + issueDate.hashCode()
        result = 31 * result + expireDate.hashCode()
        result = 31 * result + issueAuthorityCn.hashCode()
        result = 31 * result + issueAuthorityEn.hashCode()
        result = 31 * result + archivesId
        return result
    }

    // Compares the same 19 fields that hashCode uses, one by one, and returns false at the first
    // mismatch. String fields compare by content through !=.
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        // Comparing javaClass instead of using "is" means an instance of a subclass never equals a
        // PassportInfo, which keeps equals symmetric. A null argument also returns false here,
        // because null?.javaClass is null.
        if (other?.javaClass != javaClass) return false

        // This cast cannot throw, because the class check above has already passed. It smart-casts
        // other so the lines below can read its fields.
        other as PassportInfo

        if (userOrderId != other.userOrderId) return false
        if (orderApplicantId != other.orderApplicantId) return false
        if (passportNumber != other.passportNumber) return false
        if (surnameCn != other.surnameCn) return false
        if (surnamePinyin != other.surnamePinyin) return false
        if (nameCn != other.nameCn) return false
        if (namePinyin != other.namePinyin) return false
        if (fullname != other.fullname) return false
        if (gender != other.gender) return false
        if (birthday != other.birthday) return false
        if (birthPlaceCn != other.birthPlaceCn) return false
        if (birthPlacePinyin != other.birthPlacePinyin) return false
        if (issuePlaceCn != other.issuePlaceCn) return false
        if (issuePlacePinyin != other.issuePlacePinyin) return false
        if (issueDate != other.issueDate) return false
        if (expireDate != other.expireDate) return false
        if (issueAuthorityCn != other.issueAuthorityCn) return false
        if (issueAuthorityEn != other.issueAuthorityEn) return false
        if (archivesId != other.archivesId) return false

        return true
    }

    /**
     * 暴露的下面三个可视字段用于UI显示
     */
    val birthdayShow: String
        get() = DateUtils.convertDateFormat(birthday, "yyyy-MM-dd", "yyyy年MM月dd日")

    // Like birthdayShow, this is recomputed from the raw string on every read, so it reflects
    // later changes to issueDate.
    val issueDateShow: String
        get() = DateUtils.convertDateFormat(issueDate, "yyyy-MM-dd", "yyyy年MM月dd日")

    // Formats expireDate the same way on each read; what comes out for a malformed input is
    // decided by DateUtils.
    val validayShow: String
        get() = DateUtils.convertDateFormat(expireDate, "yyyy-MM-dd", "yyyy年MM月dd日")

    companion object
    {
        private val TAG = PassportInfo::class.java.simpleName
    }
}
