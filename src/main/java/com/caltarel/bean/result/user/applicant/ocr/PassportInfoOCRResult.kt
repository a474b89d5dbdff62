/*
 * Holds the passport fields parsed from an OCR scan and turns them into a PassportInfo: pinyin
 * names come from the first MRZ line, birth and issue places from the first "/" segment, and dates
 * are rewritten from the DATE_UPLOAD_FORMAT pattern to "yyyy-MM-dd". Gender becomes 0 only when
 * sex equals "男", otherwise 1. Each of the three dates exists in two forms: the raw field in
 * DATE_UPLOAD_FORMAT and a cached display string in "yyyy年MM月dd日". The paired setters write both
 * forms; the display getters rebuild the cache only while it is empty; the NetReq getters give
 * "yyyy-MM-dd", or "" for an empty raw date.
 */
package com.caltarel.bean.result.user.applicant.ocr

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.annotations.SerializedName
import com.caltarel.R
import com.caltarel.bean.result.PassportInfo
import com.caltarel.mvp.Model
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import java.io.Serializable

/**
 * @描述: 证件信息 ocr 扫描结果 bean
 * Bean 中没有判空
 */
class PassportInfoOCRResult: Serializable {
    companion object {
        private val TAG = PassportInfoOCRResult::class.java.simpleName
        /**
         * Pattern of the raw birthday, issue_date and validity strings; every conversion in this
         * class goes to or from it.
         */
        private var DATE_UPLOAD_FORMAT: String = "yyyy MMM dd"
    }

    @SerializedName("type")
    var type:String = ""

    @SerializedName("first_name")
    var first_name:String = ""//名字

    @SerializedName("last_name")
    var last_name:String = ""//姓氏

    @SerializedName("passport_number")
    var passport_number:String = ""//护照号码

    @SerializedName("name")
    var name:String = ""


    @SerializedName("country_code")
    var country_code:String = ""

    @SerializedName("passport_nation")
    var passport_nation:String = ""

    @SerializedName("passport_line1")
    var passport_line1:String = ""//长的mrz码一行
    @SerializedName("passport_line2")
    var passport_line2:String = ""//长的mrz码二行



    @SerializedName("sex")
    var sex:String = ""

    @SerializedName("birthday")
    var birthday:String = ""

    @SerializedName("birthplace")
    var birthplace:String = ""

    @SerializedName("issue_date")
    var issue_date:String = ""

    @SerializedName("issue_place")
    var issue_place:String = ""

    @SerializedName("validity")
    var validity:String = ""

    //展示格式的日期
    private var mBirthdayShow = ""
    private var mIssueDateShow = ""
    private var mValidityShow = ""

    /**
     * 转化为 passportInfo
     */
    fun getPassportInfo(passportInfo: PassportInfo?):PassportInfo{
        // A null argument gets a fresh PassportInfo; a non-null one is changed in place, so any
        // field not written below keeps its earlier value.
        val passportInfo = passportInfo ?: PassportInfo()
        passportInfo.fullname = name
        passportInfo.surnameCn = last_name
        passportInfo.nameCn = first_name

        //拼音姓名
        if(!TextUtil.isEmpty(country_code) && !TextUtil.isEmpty(passport_line1)){
            //首先找到国家码的位置,开始索引加上国家码长度
            val beginIndex = passport_line1.indexOf(country_code)
            //找到 << 和 <<< 的位置
            val firstEnd = passport_line1.indexOf("<<")
            // A "<<<" match also contains "<<", so when both are found secondEnd is never below
            // firstEnd.
            val secondEnd = passport_line1.indexOf("<<<")
            // Skips parsing when the country code is missing, when the first "<<" comes before it,
            // or when there is no "<<<" (secondEnd is -1); the pinyin fields are then left
            // unchanged.
            if (beginIndex<0 || firstEnd<beginIndex || secondEnd<firstEnd) {
                //未查到
            }else{
                //截取中间, +2 跳过 <<
                try {
                    // Example: "P<CHNLI<<MING<<<<" with country code "CHN" gives beginIndex 2 and
                    // firstEnd 7, so the surname is substring(5, 7) = "LI".
                    val surnamePinyin = passport_line1.substring(beginIndex+country_code.length, firstEnd)
                    // In the same example secondEnd is 13, so the name is substring(9, 13) =
                    // "MING". With "P<CHNLI<<<" both ends are 7, so the name is "".
                    val namePinyin = if (secondEnd > firstEnd) passport_line1.substring(firstEnd+2, secondEnd) else ""
                    passportInfo.surnamePinyin = surnamePinyin
                    passportInfo.namePinyin = namePinyin
                } catch (e: Exception) {
                    // Any substring failure is only printed, which leaves the pinyin fields as
                    // they were.
                    e.printStackTrace()
                }
            }
        }else{
            //未识别正确
        }


        //出生地点：BEIJING/CHN 取第一个
        if(!TextUtil.isEmpty(birthplace)){
            // "BEIJING/CHN" splits into ["BEIJING", "CHN"]; trailing empty pieces are dropped, and
            // only the first piece is used.
            val birthPlaces = birthplace.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // If Model does not know the first piece as a province, both birth-place fields are
            // cleared rather than left unchanged.
            if(Model.getInstance().getProvinceIndex(birthPlaces[0])<0){
                passportInfo.birthPlaceCn = ""
                passportInfo.birthPlacePinyin = ""
            }else{
                passportInfo.birthPlaceCn = birthPlaces[0]
                // The pinyin comes from Model's province name for that first piece, not from the
                // OCR text.
                passportInfo.birthPlacePinyin = Model.getInstance().getProvinceName(birthPlaces[0])
            }
        }

        //签发地点 BEIJING/CHN 取第一个
        if(!TextUtil.isEmpty(issue_place)){
            val issuePlaces = issue_place.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            LogUtils.d(TAG, "getPassportInfo: issuePlaces[0]->" + issuePlaces[0])
            val length = issuePlaces.size
            // Same province check as for the birth place; an unknown place clears both issue-place
            // fields.
            if(Model.getInstance().getProvinceIndex(issuePlaces[0])<0){
                passportInfo.issuePlaceCn = ""
                passportInfo.issuePlacePinyin = ""
            }else{
                passportInfo.issuePlaceCn = issuePlaces[0]
                passportInfo.issuePlacePinyin = Model.getInstance().getProvinceName(issuePlaces[0])
            }
        }

        //性别
        passportInfo.gender = if (TextUtils.equals("男", sex)) 0 else 1

        passportInfo.passportNumber = passport_number


        //出生日期
        val date = DateUtils.convertDateFormat(birthday, DATE_UPLOAD_FORMAT, "yyyy-MM-dd")
        passportInfo.birthday = date

        //签发日期
        val issueDate = DateUtils.convertDateFormat(issue_date, DATE_UPLOAD_FORMAT, "yyyy-MM-dd")
        passportInfo.issueDate = issueDate

        //失效日期
        val expireDate = DateUtils.convertDateFormat(validity, DATE_UPLOAD_FORMAT, "yyyy-MM-dd")
        passportInfo.expireDate = expireDate

        //如果是 CHN,由于 ocr识别结果不能识别签发机关，因此使用默认的签发机关
        if("CHN".equals(country_code)){
            // Only a country code of exactly "CHN" fills the issue authority from string
            // resources; for other codes the authority fields are not touched.
            val issueAuthorityCn = ResourceUtils.getString2(R.string.def_issue_authority_passport_text)
            passportInfo.issueAuthorityCn = issueAuthorityCn
            val issueAuthorityEn = ResourceUtils.getString2(R.string.def_issue_authorith_passport_en_text)
            passportInfo.issueAuthorityEn = issueAuthorityEn
        }
        // This is the argument object when one was passed, not a copy.
        return passportInfo
    }

    /**
     * set passport birthday
     */
    fun setPassportBirthday(birthday:String){
        this.birthday = birthday
        // Keeps the display cache in step with the new raw value, so birthdayShow does not return
        // a stale string.
        mBirthdayShow = DateUtils.convertDateFormat(birthday, DATE_UPLOAD_FORMAT, "yyyy年MM月dd日")
    }

    /**
     * 展示的 showBirthday
     * 如果为空，应该从 birthday 里面 format 一下
     */
    var birthdayShow:String
        get() {
            if(TextUtil.isEmpty(mBirthdayShow)){
                // Rebuilt only while the cache is empty; an empty conversion result is therefore
                // attempted again on each read.
                mBirthdayShow = DateUtils.convertDateFormat(birthday, DATE_UPLOAD_FORMAT, "yyyy年MM月dd日")
            }
            return mBirthdayShow
        }
        set(birthdayShow) {
            this.mBirthdayShow = birthdayShow
            // Reverses the display conversion so the raw field stays in the upload pattern.
            this.birthday = DateUtils.convertDateFormat(birthdayShow, "yyyy年MM月dd日", DATE_UPLOAD_FORMAT)
        }

    /**
     * 网络请求的 birthday
     */
    fun getBirthdayNetReq():String{
        // An empty birthday returns "" without calling the converter.
        if(TextUtil.isEmpty(birthday))
            return ""
        return DateUtils.convertDateFormat(birthday, DATE_UPLOAD_FORMAT, "yyyy-MM-dd")
    }

    /**
     * 通过接口返回的结果再来set show
     */
    fun setIssueDate(issueDate:String){
        this.issue_date = issueDate
        // Writes the raw date and its display form together, the same as setPassportBirthday.
        mIssueDateShow = DateUtils.convertDateFormat(issueDate, DATE_UPLOAD_FORMAT, "yyyy年MM月dd日")
    }


    /**
     * 展示的 showIssueDate
     * 如果为空，应该从 issueDate 里面 format 一下
     */
    var issueDateShow:String
        get() {
            if(TextUtil.isEmpty(mIssueDateShow)){
                // Lazily fills the display cache from issue_date, the same as birthdayShow.
                mIssueDateShow = DateUtils.convertDateFormat(issue_date, DATE_UPLOAD_FORMAT, "yyyy年MM月dd日")
            }
            return mIssueDateShow
        }
        set(issueDateShow) {
            this.mIssueDateShow = issueDateShow
            // Converts the display form back to the upload pattern for issue_date.
            this.issue_date = DateUtils.convertDateFormat(issueDateShow, "yyyy年MM月dd日", DATE_UPLOAD_FORMAT)
        }

    /**
     * 网络请求的 issueDate
     */
    fun getIssueDateNetReq():String{
        if(TextUtil.isEmpty(issue_date))
            return ""
        // Same rule as getBirthdayNetReq: empty gives "", otherwise "yyyy-MM-dd".
        return DateUtils.convertDateFormat(issue_date, DATE_UPLOAD_FORMAT, "yyyy-MM-dd")
    }



    /**
     * show expire date
     */
    fun setValidityShow(validityShow:String){
        this.mValidityShow = validityShow
        // Display-side setter for validity; it stores the display text and derives the raw value
        // in the upload pattern.
        this.validity = DateUtils.convertDateFormat(validityShow, "yyyy年MM月dd日", DATE_UPLOAD_FORMAT)
    }

    /**
     * 通过接口返回的结果再来set show
     */
    fun setPassportValidity(validity:String){
        this.validity = validity
        // Raw-side setter for validity; it derives the display cache from the raw value.
        mValidityShow = DateUtils.convertDateFormat(validity, DATE_UPLOAD_FORMAT, "yyyy年MM月dd日")
    }

    /**
     * 展示的 showValidity
     * 如果为空，应该从 validity 里面 format 一下
     */
    fun getValidayShow():String{
        if(TextUtil.isEmpty(mValidityShow))
            // The cache is filled from validity only while it is empty.
            mValidityShow = DateUtils.convertDateFormat(validity, DATE_UPLOAD_FORMAT, "yyyy年MM月dd日")
        return mValidityShow
    }

    /**
     * 网络请求的 validity
     */
    fun getValidayNetReq():String{
        if(TextUtil.isEmpty(validity))
            return ""
        // An empty validity gives ""; otherwise it is rewritten to "yyyy-MM-dd" for the request.
        return DateUtils.convertDateFormat(validity, DATE_UPLOAD_FORMAT, "yyyy-MM-dd")
    }
}
