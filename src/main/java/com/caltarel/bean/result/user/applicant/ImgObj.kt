/*
 * Carries one image's URL, elec ID and position, with constructor defaults of empty, 0 and 1, and
 * Gson key names.
 */
package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ImgObj(url: String = "", elecId: Int = 0, pos: Int = 1) : Serializable {

    /**
     * 图片地址
     */
    @SerializedName("url")
    var url = url

    /**
     * 用户电子档ID
     */
    @SerializedName("elec_id")
    var elecId = elecId

    /**
     * 位置
     */
    @SerializedName("pos")
    var pos = pos
}
