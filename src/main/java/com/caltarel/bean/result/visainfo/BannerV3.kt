/*
 * Read-only banner item with a numeric id, an image URL and a jump URL, defaulting to 0 or empty
 * strings.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BannerV3 : Serializable {
    @SerializedName("id")
    val id: Int = 0

    /** Banner 图片 */
    @SerializedName("img_url")
    val imgUrl: String = ""

    /** Banner 跳转链接 */
    @SerializedName("jump_url")
    val jumpUrl: String = ""
}
