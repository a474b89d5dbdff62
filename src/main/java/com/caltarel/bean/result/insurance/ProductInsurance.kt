/*
 * Holds a product's insurance offer as Gson maps it: insurance type, free days and the recommended
 * product list. CurrentInsuranceData picks from that list, preferring an entry whose default is 1.
 * toString prints the type and the list but leaves out freeDays.
 */
package com.caltarel.bean.result.insurance

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 产品保险数据
 */
class ProductInsurance : Serializable {

    /**
     * 保险类型
     */
    @SerializedName("insurance_type")
    var insuranceType: Int = 0

    /**
     * 免费天数
     */
    @SerializedName("free_days")
    var freeDays: Int = 0
    /**
     * 推荐保险列表
     */
    @SerializedName("recommend_insurance")
    var recommendInsuranceList: ArrayList<RecommendProductInsurance>? = null

    override fun toString(): String {
        return "ProductInsurance(insuranceType=$insuranceType, recommendInsuranceList=${recommendInsuranceList.toString()})"
    }

    companion object {
        private val TAG = ProductInsurance::class.java.simpleName
    }
}
