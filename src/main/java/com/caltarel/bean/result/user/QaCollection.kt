package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * DESCRIPTION：问答收藏
 */
class QaCollection : Serializable {
    /**
     * 收藏数
     */
    @SerializedName("collection_count")
    var collectionCount: Int = 0
}
