/*
 * Generic Gson-mapped envelope of a server reply; the handlers treat ret 0 as success, and they
 * map body to data and msg to message.
 */
package com.caltarel.http.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * <p>
 * 响应包装基类
 */
data class BaseResponse<T>(
        @SerializedName("ret")
        var ret: Int,

        @SerializedName("body")
        var data: T,

        @SerializedName("msg")
        var message: String) : Serializable {

    override fun toString(): String {
        return "BaseResponse(ret=$ret, data=$data, message='$message')"
    }
}
