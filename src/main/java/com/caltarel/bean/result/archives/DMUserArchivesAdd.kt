/*
 * Wraps the id returned after adding archives; it is exposed as userMaterialId and defaults to 0.
 */
package com.caltarel.bean.result.archives

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * add archives model
 */
class DMUserArchivesAdd : Serializable {

    @SerializedName("id")
    var userMaterialId: Int = 0
}
