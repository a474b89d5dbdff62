/*
 * Gson-parsed hot search keywords; the list stays null when the key is absent.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class QaHotKeywordQuery: Serializable {

    @SerializedName("hot_search_keyword")
    var hotSearchKeywordList:List<String>? = null
}
