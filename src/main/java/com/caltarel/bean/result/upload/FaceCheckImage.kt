/*
 * Gson-mapped face check result holding a check type, description strings, a result image url and
 * a key, each with an empty or zero default.
 */
package com.caltarel.bean.result.upload

import com.google.gson.annotations.SerializedName

data class FaceCheckImage(
    /**
     * 人脸检查类型
     */
    @SerializedName("check_type")
    val checkType: Int = 0,
    /**
     * 描述、常见错误
     */
    @SerializedName("desc")
    val desc: List<String> = emptyList(),
    /**
     * 带检测框的结果图链接
     */
    @SerializedName("url")
    val url: String = "",
    @SerializedName("key")
    val key: String = ""

)
