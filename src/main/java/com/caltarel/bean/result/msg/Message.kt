/*
 * Gson-mapped message entry holding its id, read status, jump URL, title and creation time, where
 * the companion exposes the status codes 0 (unread) and 1 (read) for comparing against status.
 */
package com.caltarel.bean.result.msg

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Message : Serializable {

	@SerializedName("msg_id")
	var id: Int = 0

	@SerializedName("status")
	var status: Int = 0
	@SerializedName("jump_url")
	var jumpUrl: String = ""

	@SerializedName("title")
	var title: String = ""

	@SerializedName("create_time")
	var createTime: String = ""

	companion object {
		private val sSTATUS_UNREAD = 0
		private var sSTATUS_READ = 1

		/**
		 * @return 未读状态
		 */
		val unreadStatus: Int
			get() = sSTATUS_UNREAD

		/**
		 * @return 已读状态
		 */
		val readStatus: Int
			get() = sSTATUS_READ
	}
}
