/*
 * Carries a video URL string and two lists, background images and titles, each of which is null
 * when its key is absent.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Banner : Serializable {
    @SerializedName("video_url")
    var videoUrl: String = ""

    @SerializedName("bkg_img")
    var bkgImg: List<String>? = null

    @SerializedName("title")
    var title: List<String>? = null
}
