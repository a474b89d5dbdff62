package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.Country
import java.io.Serializable

/**
 * 签证产品联想请求返回参数
 */
class SearchAssociation(
        @SerializedName("country")
        var countryList: List<Country>) : Serializable
