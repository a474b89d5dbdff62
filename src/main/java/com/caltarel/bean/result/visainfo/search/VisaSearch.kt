package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.Country
import java.io.Serializable

/**
 * 签证查询请求参数
 */
class VisaSearch : Serializable {
    //返回国家列表
    @SerializedName("country")
    var countryList: List<Country>? = null
    //返回热门国家列表
    @SerializedName("hot_country")
    var hotCountry: List<Country>? = null
}
