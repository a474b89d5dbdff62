package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe: 接送线路查询结果
 */

data class PickupRouteQuery(
    /**
     * 快递查询结果返回包
     */
    @SerializedName("route")
    var routeList: MutableList<Data> = mutableListOf()

) : Serializable
