/*
 * Serializable price-adjustment entry mapped by Gson, made of an item, an Int fee difference and a
 * reason, keyed by id.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class PriceDiff(
        @SerializedName("id")
        var id: Int = 0,
        /**
         * 条目
         */
        @SerializedName("item")
        var item: String = "",
        /**
         * 差价
         */
        @SerializedName("diff_fee")
        var diffFee: Int = 0,
        /**
         * 调价原因
         */
        @SerializedName("reason")
        var reason: String = ""
) : Serializable
