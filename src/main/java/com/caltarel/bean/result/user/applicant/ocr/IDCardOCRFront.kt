package com.caltarel.bean.result.user.applicant.ocr

import com.google.gson.annotations.SerializedName
import com.caltarel.utils.DateUtils
import java.io.Serializable

/**
 * OCR识别身份证正面接口实体类
 */
/*
    type 	string 	返回类型
    id_number 	string 	返回 身份证号
    name 	string 	返回 用户姓名
    sex 	string 	返回 性别
    address 	string 	返回 地址
    birthday 	string 	返回 生日
    people 	string 	返回 民族
*/
class IDCardOCRFront : Serializable {

    /**
     * Every field defaults to empty, so a key missing from the response reads as "" rather than
     * null.
     */
    @SerializedName("address")
    var address: String = ""
    @SerializedName("birthday")
    var birthday: String = ""
    @SerializedName("id_number")
    var id_number: String = ""
    @SerializedName("name")
    var name: String = ""
    @SerializedName("people")
    var people: String = ""
    @SerializedName("sex")
    var sex: String = ""
    @SerializedName("type")
    var type: String = ""

    /**
     * Converts the OCR birthday into the request format, e.g. "1990年01月02日" becomes "1990-01-02".
     */
    fun getNetReqBirthday(): String = DateUtils.convertDateFormat(birthday, "yyyy年MM月dd日", "yyyy-MM-dd")

    /**
     * Lists every field, so the output includes the ID number and name.
     */
    override fun toString(): String {
        return "IDCardOCRFront{" +
                "address='" + address + '\''.toString() +
                ", birthday='" + birthday + '\''.toString() +
                ", id_number='" + id_number + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", people='" + people + '\''.toString() +
                ", sex='" + sex + '\''.toString() +
                ", type='" + type + '\''.toString() +
                '}'.toString()
    }

    companion object
}
