/*
 * Holds the OCR result for the back of an ID card, filled by Gson from the serialized names. The
 * two getters split `validity` at '-' and turn one half into a "yyyy年MM月dd日" date. Each getter
 * stores its result in `issueStart` or `expireEnd`, so `toString` shows those values only after
 * the getters have run.
 */
package com.caltarel.bean.result.user.applicant.ocr

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.caltarel.R
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import java.io.Serializable

class IDCardOCRBack : Serializable {

    @SerializedName("issue_authority")
    var issueAuthority: String = ""
    @SerializedName("type")
    var type: String = ""
    @SerializedName("validity")
    var validity: String = ""//yyyy.MM.dd-yyyy.MM.dd
    /**
     * Only the getters write `issueStart` and `expireEnd`. Until a getter runs, both stay "".
     */
    var issueStart = ""//有效期开始时间
    var expireEnd = ""//有效期结束时间

    //获取有效期开始时间
    val issueStartByValidities: String
        get() {
            // Trailing empty parts are dropped. "2015.03.01-2035.03.01" gives two parts, while
            // "2015.03.01-" gives one, which returns "".
            val validityTemp = validity.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Cleared first so that a bad or misshaped `validity` leaves "" and not an earlier
            // value.
            issueStart = ""
            if (validityTemp.size == 2) {
                try {
                    issueStart = DateUtils.convertDateFormat(validityTemp[0], OCR_IDCARD_BACK_BIRTHDAY_DATE_FORMART,
                            "yyyy年MM月dd日")
                    return issueStart
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }

            } else {
                return ""
            }
        }

    //获取有效期结束时间
    val expireTimeByValidities: String
        get() {
            val validityTemp = validity.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            expireEnd = ""
            if (validityTemp.size == 2) {
                try {
                    // If the end half contains the `long_time` string, the result is the fixed
                    // "3000年01月01日". Otherwise the end half is converted from "yyyy.MM.dd".
                    expireEnd = if (validityTemp[1].contains(ResourceUtils.getString2(R.string.long_time)) || TextUtils.equals(expireEnd, "3000-01-01"))
                        "3000年01月01日"
                    else
                        DateUtils.convertDateFormat(validityTemp[1], OCR_IDCARD_BACK_BIRTHDAY_DATE_FORMART, "yyyy年MM月dd日")
                    return expireEnd
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }

            } else {
                return ""
            }
        }

    override fun toString(): String {
        return "IDCardOCRBack{" +
                "issueAuthority='" + issueAuthority + '\''.toString() +
                ", type='" + type + '\''.toString() +
                ", validity='" + validity + '\''.toString() +
                ", issueStart='" + issueStart + '\''.toString() +
                ", expireEnd='" + expireEnd + '\''.toString() +
                '}'.toString()
    }

    companion object {
        /**
         * Input pattern for both halves of `validity`.
         */
        private val OCR_IDCARD_BACK_BIRTHDAY_DATE_FORMART = "yyyy.MM.dd"
    }
}
