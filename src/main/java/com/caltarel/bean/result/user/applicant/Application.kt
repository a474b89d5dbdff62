/*
 * Holds one application-form record that Gson reads through the snake_case keys in
 * @SerializedName, and is Serializable so the whole object can be passed along. Every string
 * defaults to empty rather than null, status starts at -1 and applicationStatus starts at 0.
 */
package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Application : Serializable {
    /**
     * 申请表下载地址
     */
    @SerializedName("application_url")
    var applicationUrl = ""

    /**
     * 申请表签名
     */
    @SerializedName("signature")
    var signature = ""


    /**
     * 申请表状态
     */
    @SerializedName("application_status")
    var applicationStatus: Int = 0

    /**
     * 基础材料审核状态
     */
    @SerializedName("status")
    var status = -1

    /**
     * 审核意见
     */
    @SerializedName("memo")
    var memo = ""

    override fun toString(): String {
        return "Application{" +
                "application_url='" + applicationUrl + '\''.toString() +
                ", signature='" + signature + '\''.toString() +
                ", application_status=" + applicationStatus +
                ", memo='" + memo + '\''.toString() +
                '}'.toString()
    }
}
