/*
 * Gson result of an unread activity coupon query; it has the unclaimed query's count and page but
 * no button flag.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ActivityCouponUnreadQuery :Serializable{

    /**
     * total_count = 0
     * page_data : []
     */

    @SerializedName("total_count")
    var totalCount :Int= 0
        private set

    @SerializedName("page_data")
    val pageData :MutableList<ActivityCouponQueryItem> = arrayListOf()

}
