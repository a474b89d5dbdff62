package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 公告
 */
data class Notice(@SerializedName("content")
                  var content: String = "",
                  @SerializedName("id")
                  var id: Int = -1,
                  @SerializedName("pop_remind")
                  var popRemind: Int = 0,
                  @SerializedName("title")
                  var title: String = ""):Serializable
