/*
 * Gson target for scheme arguments whose ID fields all start at -1, so an ID key absent from the
 * JSON stays -1 and reads as unset.
 */
package com.caltarel.bean.result.push

import com.google.gson.annotations.SerializedName

class SchemeArgs {

    @SerializedName("continent_id")
    val continentId: Int = -1

    @SerializedName("visa_country_id")
    val visaCountryId: Int = -1

    @SerializedName("visa_product_id")
    val visaProductId: Int = -1

    @SerializedName("user_order_id")
    val userOrderId: Int = -1

    @SerializedName("order_applicant_id")
    val orderApplicantId: Int = -1

    /**
     * Private, so outside code sees needAuth only through toString.
     */
    @SerializedName("need_auth")
    private val needAuth: Int = 0

    @SerializedName("url")
    val webUrl: String = ""

    companion object {

        /**
         * 各 ID 字段的默认值
         */
        val defaultContinentId: Int = -1

        /**
         * Returns -1, the value every ID field starts with, so a parsed ID can be compared against
         * it.
         */
        fun defaultId(): Int = defaultContinentId
    }

    override fun toString(): String {
        return "SchemeArgs(continentId=$continentId, visaCountryId=$visaCountryId, visaProductId=$visaProductId, userOrderId=$userOrderId, orderApplicantId=$orderApplicantId, needAuth=$needAuth, webUrl='$webUrl')"
    }


}
