package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用户评价
 */
data class UserReview(
        /**
         * 评论id
         */
        @SerializedName("id")
        var orderReviewId: Int = 0,
        /**
         * 评分
         */
        @SerializedName("score")
        var score: Int = 0,
        /**
         * 评论内容
         */
        @SerializedName("content")
        var content: String = "",

        /**
         * 评论时间
         */
        @SerializedName("create_time")
        var createTime: String = "",

        /**
         * 手机号
         */
        @SerializedName("mobile_phone")
        var mobilePhone: String = "",

        /**
         * 回复人名
         */
        @SerializedName("reply_name")
        var replyName: String = "",

        /**
         * 回复内容
         */
        @SerializedName("reply_content")
        var replyContent: String = "",
        /**
         * 用户昵称
         */
        @SerializedName("nickname")
        var nickname: String = "",
        /**
         * 用户头像
         */
        @SerializedName("avatar")
        var avatar: String = ""
) : Serializable
