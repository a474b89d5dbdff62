/*
 * Serializable Gson data class with a product total defaulting to 0 and a nullable product list;
 * equality compares both values.
 */
package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.VisaProduct
import java.io.Serializable

data class VisaHomepageProductSearch(
        @SerializedName("total_count")
        var totalCount: Int = 0,
        @SerializedName("visa_product")
        var visaProductList: List<VisaProduct>? = null) : Serializable
