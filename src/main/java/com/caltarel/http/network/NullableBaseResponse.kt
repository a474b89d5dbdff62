/*
 * Wraps a response whose body may be absent: ret and msg map to non-null fields, while body
 * defaults to null; equals, hashCode and toString are written out by hand over all three fields.
 */
package com.caltarel.http.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 网络返回类，用于body可为空的情况
 */
data class NullableBaseResponse<T>(
        @SerializedName("ret") var ret: Int,
        @SerializedName("msg") var message: String,
        @SerializedName("body") var data: T?=null
) : Serializable {


    override fun toString(): String {
        return "NullableBaseResponse(ret=$ret, data=$data, message='$message')"
    }

    override fun equals(other: Any?): Boolean =
            this === other || other is NullableBaseResponse<*> &&
                    ret == other.ret &&
                    message == other.message &&
                    data == other.data


    override fun hashCode(): Int {
        var result = ret.hashCode()
        result = 31 * result + message.hashCode()
        // A null body adds 0, so ret 0, a message hash of m and no body give 31 * m, which agrees
        // with equals comparing ret, message and data.
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }


}
