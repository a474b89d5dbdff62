/*
 * Request body holding one push registration ID, sent under the key registration_id.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserPushIdAddParam : Serializable {

    /**
     * jpush id
     */
    @SerializedName("registration_id")
    var registrationId: String = ""
}
