/*
 * Holds a country's visa strategy as Gson reads it: summary numbers and text, plus nested lists of
 * embassies, visa types (Information) and Q&A entries. Lists whose keys are missing stay null,
 * while missing numbers and strings keep zero and empty defaults.
 */
package com.caltarel.bean.result.visainfo.visastrategy

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.qa.QaQuestion
import java.io.Serializable
import java.util.ArrayList

class VisaStrategy : Serializable
{
    @SerializedName("visa_strategy_id")
    var visaStrategyId: Int = 0
    @SerializedName("introduction")
    var brief = ""
    @SerializedName("difficulty")
    var difficulty: Int = 0
    @SerializedName("vote")
    var vote: Int = 0
    @SerializedName("voteup_count")
    var voteupCount: Int = 0
    @SerializedName("update_time")
    var updateTime = ""
    @SerializedName("total_count")
    var totalCount: Int = 0
    @SerializedName("tips")
    var tips = ""
    @SerializedName("visa_embassy")
    var visaEmbassy: ArrayList<VisaEmbassy>? = null
    @SerializedName("information")
    var information: ArrayList<Information>? = null
    // Typed as List rather than ArrayList, unlike the other collections here.
    @SerializedName("qa")
    var countryQaList: List<QaQuestion>? = null

    // Leaves out totalCount and countryQaList; the visaEmbassy and information lists print through
    // each element's own toString.
    override fun toString(): String
    {
        return "VisaStrategy(visaStrategyId=$visaStrategyId, brief='$brief', difficulty=$difficulty, vote=$vote, voteupCount=$voteupCount, updateTime='$updateTime', tips='$tips', visaEmbassy=$visaEmbassy, information=$information)"
    }

}
