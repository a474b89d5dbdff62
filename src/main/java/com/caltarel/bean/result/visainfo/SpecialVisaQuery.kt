/*
 * Gson model of a special visa activity: two integer ids defaulting to 0, an optional banner and a
 * nullable country list left null when absent.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class SpecialVisaQuery : Serializable{

    @SerializedName("visa_country_id")
    var maxVisaCountryId : Int = 0

    @SerializedName("max_strategy_id")
    var maxStrategyId : Int = 0
    /**
     * 活动背景
     */
    @SerializedName("activity_banner")
    var activityBanner : ActivityBanner? = null

    /**
     * 活动国家
     */
    @SerializedName("country")
    var specialVisaList: ArrayList<Country>? = null
}
