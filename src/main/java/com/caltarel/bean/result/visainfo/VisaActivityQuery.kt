/*
 * Visa activity response: optional banner plus a product list, each left null by Gson when its key
 * is absent.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VisaActivityQuery : Serializable {

    @SerializedName("activity_banner")
    var banner: ActivityBanner? = null
    /**
     * 产品列表
     */
    @SerializedName("visa_products")
    var visaProducts: List<VisaProduct>? = null

}
