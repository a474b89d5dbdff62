/*
 * Gson request body for one-key login authorization that carries a single access token.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * des:一键登录授权
 */
class UserOneKeyLoginParam : Serializable {

    @SerializedName("access_token")
    var accessToken=""

}
