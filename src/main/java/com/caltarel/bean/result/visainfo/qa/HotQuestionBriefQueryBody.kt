package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述：问答列表
 */
data class HotQuestionBriefQueryBody(@SerializedName("body")
                                var qa: Qa?) : Serializable
