/*
 * Holds identity-card data from both card sides. Gson maps snake_case server keys onto the front
 * fields (number, name, gender, nation, birthday, address), the back fields (issuing authority,
 * issue and expiry dates) and the image URLs. The companion checks decide whether each side is
 * complete. The computed properties convert between the stored gender code and its text, and
 * reformat stored yyyy-MM-dd dates as yyyy年MM月dd日 for display. Reading genderStr can rewrite
 * gender, so even a getter call may change the object.
 */
package com.caltarel.bean.result.archives

import android.text.TextUtils

import com.blankj.utilcode.util.TextUtil
import com.google.gson.annotations.SerializedName
import com.caltarel.R
import com.caltarel.bean.result.user.applicant.ImgObj
import com.caltarel.bean.result.user.applicant.ocr.IDCardOCRBack
import com.caltarel.bean.result.user.applicant.ocr.IDCardOCRFront
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils

import java.io.Serializable

class IdCardInfo : Serializable {

    companion object {

        /**
         * 证件基本信息是否完整
         */
        fun isFrontInfoComplete(idCardOCRFront: IdCardInfo): Boolean {
            // All five text fields must pass TextUtil.isEmpty. Gender must be exactly 0 or 1; any other
            // value fails the check.
            return (!TextUtil.isEmpty(idCardOCRFront.birthday)
                    && !TextUtil.isEmpty(idCardOCRFront.address)
                    && !TextUtil.isEmpty(idCardOCRFront.idNo)
                    && !TextUtil.isEmpty(idCardOCRFront.fullname)
                    && !TextUtil.isEmpty(idCardOCRFront.nation)
                    && (idCardOCRFront.gender == 0 || idCardOCRFront.gender == 1))
        }

        /**
         * 证件有效期信息是否完整
         */
        fun isBackInfoComplete(back: IdCardInfo): Boolean {
            // Counts empty back-side fields; the side is complete only when none of
            // issueAuthority, expireDate and issueDate is empty.
            var i = 0

            if (TextUtil.isEmpty(back.issueAuthority)) {
                i++
            }

            if (TextUtil.isEmpty(back.expireDate)) {
                i++
            }

            if (TextUtils.isEmpty(back.issueDate)) {
                i++
            }

            return i == 0
        }
    }

    private var mIdCardFront: IDCardOCRFront? = null

    private var mIdCardBack: IDCardOCRBack? = null

    /** -------------- Front id card info   --------------- */

    @SerializedName("img_obj")
    var imgObj: ImgObj? = null

    @SerializedName("id_no")
    var idNo = ""

    @SerializedName("fullname")
    var fullname = ""

    /**
     * Defaults to 0, a valid code, so an unset gender still passes isFrontInfoComplete.
     */
    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("nation")
    var nation = ""

    @SerializedName("birthday")
    var birthday = ""

    @SerializedName("address")
    var address = ""

    @SerializedName("issue_authority")
    var issueAuthority = ""

    @SerializedName("issue_date")
    var issueDate = ""

    @SerializedName("expire_date")
    var expireDate = ""

    @SerializedName("url")
    var imgUrl: String = ""

    @SerializedName("front_img")
    var frontImg: String = ""

    @SerializedName("back_img")
    var backImg: String = ""

    @SerializedName("cropped_image")
    var croppedImage: String = ""

    // 0 为男, 1 为女; 其他值按女处理并重置为 1
    var genderStr: String
        get() = when (gender) {
            0 -> "男"
            1 -> "女"
            else -> {
                gender = 1
                "女"
            }
        }
        set(genderStr) {
            // A string other than the two exact labels leaves gender unchanged; for example,
            // setting "M" keeps the previous code.
            if (TextUtil.equals(genderStr, "男")) {
                gender = 0
            } else if (TextUtil.equals(genderStr, "女")) {
                gender = 1
            }
        }

    /**
     * 年份显示内容
     */
    val issueStartShow: String
        get() {
            // Any exception from the conversion is printed, and an empty string is returned
            // instead.
            try {
                return DateUtils.convertDateFormat(
                    issueDate,
                    "yyyy-MM-dd",
                    "yyyy年MM月dd日"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

    /**
     * 年份显示内容
     */
    val expireEndShow: String
        get() {
            try {
                // A long-term card, whose expiry contains the localized long_time string or equals
                // 3000-01-01, is shown as the fixed date 3000年01月01日 without parsing.
                if (expireDate.contains(ResourceUtils.getString2(R.string.long_time))
                    || TextUtils.equals(
                        expireDate,
                        "3000-01-01"
                    )
                ) {
                    return "3000年01月01日"
                }

                // Other expiry values go through the same yyyy-MM-dd conversion as issueStartShow,
                // and failures also yield an empty string.
                return DateUtils.convertDateFormat(
                    expireDate,
                    "yyyy-MM-dd",
                    "yyyy年MM月dd日"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

    /**
     * Lists the parsed text fields and the image URLs; imgObj and croppedImage are left out.
     */
    override fun toString(): String {
        return "IdCardInfo(imgUrl='" + imgUrl +
                "',idNo='" + idNo +
                "', fullname='" + fullname + '\'' +
                ", gender=" + gender +
                ", nation='" + nation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", issueAuthority='" + issueAuthority + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", frontImg=" + frontImg +
                ", backImg=" + backImg + ")"
    }
}
