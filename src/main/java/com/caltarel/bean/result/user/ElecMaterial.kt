package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 电子资料返回值
 */
data class ElecMaterial(
    @SerializedName("completed")
    var completed: Int = 0,
    @SerializedName("total")
    var total: Int = 0
) : Serializable
