package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description: 签证状态bean
 */

class Schedule : Serializable {
    /**
     * 头 大圈 线
     */
    var index: Index?
    enum class Index{
        first,normal,latest
    }
    /**
     * 标题
     */
    @SerializedName("title")
    var title: String = ""
    /**
     * 时间 2017-06-27 07:38:34
     */
    @SerializedName("date")
    var date: String = ""
    /**
     * 状态
     */
    @SerializedName("status")
    var status: Int = 0
    //资源ID
    var ivIds: Int = 0

    /**
     * index has no initializer at its declaration, so this block must assign it; every new
     * Schedule starts as normal.
     */
    init {
        index = Index.normal
    }

    /**
     * future is fixed at 0, while atPrecent (1) and previous (2) are var and can be reassigned.
     */
    companion object {
        val future = 0
        /**
         * 之前
         */
        var previous = 2
        /**
         * 正在处理
         */
        var atPrecent = 1
    }
}
