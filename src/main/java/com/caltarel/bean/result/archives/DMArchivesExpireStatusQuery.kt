/*
 * Carries the single expire_status integer from a server response, defaulting to 0.
 */
package com.caltarel.bean.result.archives

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DMArchivesExpireStatusQuery : Serializable {

    @SerializedName("expire_status")
    var expireStatus: Int = 0
}
