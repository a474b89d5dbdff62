/*
 * Pairs a visa country id with its nested VisaStrategy, which stays null when absent.
 */
package com.caltarel.bean.result.visainfo.visastrategy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VisaStrategyBriefQuery : Serializable
{
    @SerializedName("visa_country_id")
    var visaCountryId: Int = 0
    @SerializedName("visa_strategy")
    var visaStrategy: VisaStrategy? = null
}
