/*
 * Vote-up count read by Gson, defaulting to 0.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserVoting : Serializable{

    @SerializedName("voteup_count")
    var voteupCount : Int = 0
}
