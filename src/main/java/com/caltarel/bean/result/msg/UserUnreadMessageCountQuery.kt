package com.caltarel.bean.result.msg

import com.google.gson.annotations.SerializedName

/**
 * Answer of the unread message count query (user/user_unread_message_count_query).
 */
class UserUnreadMessageCountQuery {

    @SerializedName("total_count")
    var totalCount: Int = 0
}
