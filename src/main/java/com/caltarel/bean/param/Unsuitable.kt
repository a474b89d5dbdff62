/*
 * Pairs an integer interval with a date string, which Gson serializes under the keys shown.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Unsuitable : Serializable {

    @SerializedName("interval")
    var interval: Int = 0
    @SerializedName("date")
    var date: String = ""

    companion object {
        private var DATE_FORMART = "yyyy-MM-dd"
    }
}
