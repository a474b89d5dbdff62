/*
 * Holds an activity banner, made of one background image string and a list of title lines, with a
 * toString for logging.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ActivityBanner : Serializable {

    @SerializedName("activity_bkg_img")
    var activityBkgImg: String = ""

    @SerializedName("activity_title")
    var activityTitle: List<String>? = null

    /**
     * The title list prints through its own toString, for example [a, b], or as null when the key
     * was absent.
     */
    override fun toString(): String {
        return "ActivityBanner{" +
                "activityBkgImg='$activityBkgImg'" +
                ", activityTitle=$activityTitle" +
                '}'
    }
}
