/*
 * Models one answer to a question, with the author's nickname and avatar, the like count and an
 * official flag, each bound to a JSON key by @SerializedName, and a toString that spells out its
 * fields.
 */
package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description 问答答案 model
 */
class QaAnswer(@field:SerializedName("id")
               var qaAnswerId: Int,
               @field:SerializedName("answer")
               var answer: String,
               @field:SerializedName("nickname")
               var nickname: String,
               @field:SerializedName("avatar")
               var avatar: String,
               @field:SerializedName("like_count")
               var likeCount: Int,
               @field:SerializedName("official")
               var official: Int,
               @field:SerializedName("user_account_id")
               var userAccountId: Int = 0) : Serializable {
    /**
     * Lists every field except userAccountId and wraps the string fields in single quotes, for
     * example QaAnswer(qaAnswerId=3, answer='yes', ..., official=1).
     */
    override fun toString(): String {
        return "QaAnswer(" +
                "qaAnswerId=" + qaAnswerId +
                ", answer='" + answer + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", likeCount=" + likeCount +
                ", official=" + official +
                ")"
    }
}
