/*
 * Wraps the review array for Gson; null, not empty, when the key is missing.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserReviewQuery : Serializable {
    @SerializedName("review")
    var reviewList: List<UserReview>? = null
}
