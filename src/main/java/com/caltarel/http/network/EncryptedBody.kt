/*
 * Carries a single encrypt_data string, exposed as encryptData; equals and hashCode rest on that
 * string alone, so two bodies holding identical text are equal and hash alike.
 */
package com.caltarel.http.network

import com.google.gson.annotations.SerializedName

class EncryptedBody(
    //加密数据
    @SerializedName("encrypt_data")
    val encryptData:String
){

    override fun toString(): String {
        return "EncryptedBody(encrypt_data=$encryptData)"
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is EncryptedBody &&
                encryptData == other.encryptData
    }

    override fun hashCode(): Int {
        return encryptData.hashCode()
    }


}
