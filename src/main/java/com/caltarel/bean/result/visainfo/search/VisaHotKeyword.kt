/*
 * Serializable Gson wrapper for a nullable list of hot search keyword strings.
 */
package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VisaHotKeyword(
        @SerializedName("hot_search_keyword")
        var hotSearchKeywordList: List<String>? = null
) : Serializable
