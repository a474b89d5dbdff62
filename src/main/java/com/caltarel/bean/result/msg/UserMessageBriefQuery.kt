/*
 * Gson-mapped page of messages plus the per-page count; messageList stays null when absent.
 */
package com.caltarel.bean.result.msg

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserMessageBriefQuery : Serializable {
	@SerializedName("count_per_page")
	var countPerPage: Int = 0

	@SerializedName("msg")
	var messageList: List<Message>? = null
}
