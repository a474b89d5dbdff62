package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * DESCRIPTION：问答分享
 */
class QaShare : Serializable {
    /**
     * 总分享次数
     */
    @SerializedName("total_share_count")
    var totalShareCount: Int = 0
}
