/*
 * Gson result of deleting an address; the JSON "id" goes into address_id, which stays 0 if absent.
 */
package com.caltarel.bean.result.address

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 功能：删除用户地址
 */
class AddressDeleteResult : Serializable {
    @SerializedName("id")var address_id: Int = 0

    override fun toString(): String {
        return "AddressDeleteResult{" +
                "address_id=" + address_id +
                '}'
    }
}
