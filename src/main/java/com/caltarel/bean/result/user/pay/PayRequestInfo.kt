/*
 * Holds the fields returned for starting a payment: a timestamp, app and partner ids, a prepay id,
 * a nonce string, a package value and a sign, plus a separate alipay string. Gson fills each field
 * from its JSON key, and every field defaults to 0 or an empty string. Several request types
 * extend it without adding fields, so they all share this shape.
 */
package com.caltarel.bean.result.user.pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class PayRequestInfo : Serializable {
    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("appid")
    var appid: String = ""

    @SerializedName("partnerid")
    var partnerid: String = ""

    @SerializedName("prepayid")
    var prepayid: String = ""

    @SerializedName("noncestr")
    var noncestr: String = ""

    /**
     * package is a Kotlin keyword, so the property is named packageX while the JSON key stays
     * package.
     */
    @SerializedName("package")
    var packageX: String = ""

    @SerializedName("sign")
    var sign: String = ""

    @SerializedName("alipay")
    var alipay: String = ""

    /**
     * Lists every field except alipay, quoting the strings, so a fresh instance gives
     * PayRequestInfo{appid='', partnerid='', prepayid='', noncestr='', timestamp=0, packageX='',
     * sign=''}.
     */
    override fun toString(): String {
        return "PayRequestInfo{" +
                "appid='" + appid + '\''.toString() +
                ", partnerid='" + partnerid + '\''.toString() +
                ", prepayid='" + prepayid + '\''.toString() +
                ", noncestr='" + noncestr + '\''.toString() +
                ", timestamp=" + timestamp +
                ", packageX='" + packageX + '\''.toString() +
                ", sign='" + sign + '\''.toString() +
                '}'.toString()
    }
}
