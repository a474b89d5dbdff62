package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 大洲签证情况查询
 */
class VisaContinentCountryBriefQuery : Serializable {
    /**
     * 大洲ID
     */
    @SerializedName("continent_id")
    var continentId: Int = 0
    /**
     * 大洲名称
     */
    @SerializedName("continent_name")
    var continentName: String = ""
    /**
     * 大洲icon
     */
    @SerializedName("continent_pic")
    var continentPic: String = ""
    /**
     * 国家简单信息
     */
    @SerializedName("visa_country")
    var countries: List<Country>? = null
    /**
     * 国家数量
     */
    @SerializedName("total_country")
    var totalCountry: Int = 0
}
