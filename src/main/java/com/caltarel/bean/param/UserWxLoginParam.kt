/*
 * Login request body carrying a union ID and a push registration ID; both default to empty
 * strings.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserWxLoginParam : Serializable {

    /**
     * Union id
     */
    @SerializedName("unionId")
    var unionId: String = ""

    /**
     * jpush id
     */
    @SerializedName("registration_id")
    var registrationId: String = ""

}
