/*
 * Holds one sidebar entry as read by Gson, with each field mapped to its JSON key through
 * SerializedName.
 */
package com.caltarel.bean.event

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Sidebar : Serializable {
    @SerializedName("id")
    var id: Int = 0 // 侧边栏ID

    @SerializedName("jump_type")
    var jumpType: Int = 0 // 跳转类型

    @SerializedName("need_login")
    var needLogin: Int = 0 // 是否需要登录

    @SerializedName("operate_img_url")
    var operateImgUrl: String = "" // 官方入口icon

    @SerializedName("img_url")
    var imgUrl: String = "" // 入口icon

    @SerializedName("jump_url")
    var jumpUrl: String = "" // 跳转地址

    /**
     * Starts at 1, while the other Int flags start at 0.
     */
    @SerializedName("enable")
    var enable: Int = 1 // 1：启用，0：禁用

    @SerializedName("big_img_url")
    var bigImgUrl: String = "" // 点击弹出图
}
