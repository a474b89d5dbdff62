/*
 * Gson result of adding an address; the JSON "id" goes into addressId, which stays 0 if absent.
 */
package com.caltarel.bean.result.address

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 功能：添加用户地址
 */
class AddressAddResult : Serializable{
    @SerializedName("id")
    var addressId: Int = 0

    override fun toString(): String {
        return "AddressAddResult{" +
                "addressId=" + addressId +
                '}'
    }
}
