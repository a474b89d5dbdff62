/*
 * Holds the visa home page payload that Gson fills from JSON, each property bound to one key by
 * @SerializedName, and is Serializable so it can be passed around whole.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.qa.QaQuestion

import java.io.Serializable

class VisaHomePagerV3 : Serializable {

    @SerializedName("banner")
    var banner: List<BannerV3>? = null

    @SerializedName("continent")
    var continentList: ArrayList<Continent>? = null

    @SerializedName("hot_country")
    var countryList: List<Country>? = null

    @SerializedName("order")
    var orderInfo: VisaHomeOrderInfo? = null

    @SerializedName("hot_qa")
    var hotQaList: List<QaQuestion>? = null

    @SerializedName("operation_banner")
    var operationBanner: OperationBanner? = null

    @SerializedName("statistics")
    var statistics: Statistics? = null

    @SerializedName("popularity_theme")
    var theme: List<Any>? = null

    /**
     * Unlike the nullable fields above, the two video strings stay empty rather than null when the
     * response leaves them out.
     */
    @SerializedName("video_url")
    var videoUrl: String = ""

    @SerializedName("video_size")
    var videoSize: String = ""
}
