/*
 * Carries one visa search result, with its country, products, province code and visa types, as
 * Gson maps them from JSON; showProductList exposes the products to readers.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 签证搜索列表，产品简要的相关信息
 * 用区分签证列表中的省签列表
 */

class VisaProductBriefQuery : Serializable {
    @SerializedName("visa_country")
    var visaCountry: Country? = null

    @SerializedName("product_list")
    var visaProductList: List<VisaProduct>? = null

    @SerializedName("province_code")
    var productCode: Int? = null

    @SerializedName("visa_type_list")
    var visaTypeList: MutableList<VisaType>? = null

    /**
     * Copies each product into a new ArrayList, so edits to the result never reach
     * visaProductList; an empty or absent source gives null, not an empty list.
     */
    val showProductList: MutableList<VisaProduct>?
        get() {
            val originProductList = this@VisaProductBriefQuery.visaProductList
            return if (originProductList != null && !originProductList.isEmpty()) {
                val productList = ArrayList<VisaProduct>()
                for (visaProduct in originProductList) {
                    productList.add(visaProduct)
                }
                productList
            } else {
                null
            }
        }

    /**
     * True when every filter tag is among the product's tags, and a null or empty filter matches
     * any product; for example, filter [a] gives true for tags [a, b] and false for no tags.
     */
    private fun isIncludeTagList(filterTagList: List<String>?, visaProduct: VisaProduct): Boolean {
        if (filterTagList == null || filterTagList.isEmpty()) {
            return true
        }
        val visaTypeTagList = visaProduct.tagList
        if (visaTypeTagList == null || visaTypeTagList.isEmpty()) {
            return false
        }
        for (tag in filterTagList) {
            if (!visaTypeTagList.contains(tag)) {
                return false
            }
        }
        return true
    }

    override fun toString(): String {
        return "VisaProductBriefQuery(" +
                "visaCountry=" + visaCountry +
                ", visaProductList=" + visaProductList +
                ")"
    }
}
