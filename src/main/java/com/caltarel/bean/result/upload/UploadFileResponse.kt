/*
 * Holds Gson-mapped upload details: host, bucket, access key, object key and the returned file
 * url. Every field defaults to an empty string. Only accessKeyId is a var, so callers can
 * overwrite it after parsing.
 */
package com.caltarel.bean.result.upload

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UploadFileResponse : Serializable {

    @SerializedName(value = "host")
    val host = ""

    /**
     * 七牛云空间名
     */
    @SerializedName("bucket")
    val bucketName = ""

    /**
     * 只有 url 空间时为空
     */
    @SerializedName("access_key")
    var accessKeyId = ""

    /**
     * 文件名称
     */
    @SerializedName("obj_key")
    val key = ""


    /**
     * 七牛云返回的图片地址
     */
    @SerializedName("url")
    val backFilePath = ""
}
