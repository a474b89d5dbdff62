/*
 * Maps the JSON "archives" array to a nullable ArrayList of DMArchives, which stays null until it
 * is assigned.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.archives.DMArchives

import java.io.Serializable

class DMArchivesBriefQuery : Serializable {
    @SerializedName("archives")
    var archivesList: ArrayList<DMArchives>? = null
}
