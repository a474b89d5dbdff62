/*
 * Request body for sharing a visa product by email; identityIds is serialized under identity_set
 * as a JSON array of integers.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class VisaProductShareParam : Serializable {

    /**
     * 签证产品 ID
     */
    @SerializedName("visa_product_id")
    var visaProductId: Int = 0

    /**
     * 邮箱
     */
    @SerializedName("email")
    var email: String = ""

    /**
     * 拼团人 ID
     */
    @SerializedName("identity_set")
    var identityIds = ArrayList<Int>()
}
