/*
 * Gson-mapped, Serializable result of an ID card query, whose property names match the JSON keys.
 * Every string defaults to empty and gender defaults to 0, so absent keys leave these values in
 * place.
 */
package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApplicantIdCardQuery:Serializable
{
    @SerializedName("id_no") var id_no:String = ""  //证件号
    @SerializedName("fullname") var fullname: String =""  //证件姓名
    @SerializedName("gender") var gender:Int = 0 // 性别
    @SerializedName("nation") var nation:String =""  //民族
    @SerializedName("birthday") var birthday: String=""  //生日
    @SerializedName("address") var address:String = ""  //证件地址
    // Issue and expiry dates are kept as the raw strings from JSON; nothing here parses them.
    @SerializedName("issue_authority") var issue_authority:String = ""
    @SerializedName("issue_date") var issue_date:String = ""
    @SerializedName("expire_date") var expire_date:String = ""
    // Front and back image values are plain strings passed through unchanged.
    @SerializedName("front_img") var front_img:String = ""
    @SerializedName("back_img") var back_img:String = ""

    // Quotes every string property but leaves gender unquoted; the output carries the full card
    // data, including id_no and address.
    override fun toString(): String {
        return "ApplicantIdCardQuery{" +
                "id_no='" + id_no + '\''.toString() +
                ", fullname='" + fullname + '\''.toString() +
                ", gender=" + gender +
                ", nation='" + nation + '\''.toString() +
                ", birthday='" + birthday + '\''.toString() +
                ", address='" + address + '\''.toString() +
                ", issue_authority='" + issue_authority + '\''.toString() +
                ", issue_date='" + issue_date + '\''.toString() +
                ", expire_date='" + expire_date + '\''.toString() +
                ", front_img='" + front_img + '\''.toString() +
                ", back_img='" + back_img + '\''.toString() +
                '}'.toString()
    }
}
