/*
 * Gson item that names an invalid file by id, url and file name. toString lists all three fields
 * for logs.
 */
package com.caltarel.bean.result.user.applicant.material

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * des:无效文件
 */
class InvalidFileItem :Serializable{

    @SerializedName("file_id")
    var fileId :Int= 0

    @SerializedName("url")
    var url :String= ""

    @SerializedName("file_name")
    var fileName :String= ""

    override fun toString(): String {
        // Values are unquoted, so an empty string shows as nothing after the equals sign.
        return "InvalidFileItem{fileId=$fileId, url=$url, fileName=$fileName}"
    }

}
