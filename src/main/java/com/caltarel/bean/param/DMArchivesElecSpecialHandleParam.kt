/*
 * Request body for special handling of one electronic file in an archive; all three values are set
 * through the constructor.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DMArchivesElecSpecialHandleParam(
        @SerializedName("archives_id") var archivesId: Int,
        @SerializedName("elec_id") var elecId: Int,
        @SerializedName("special_code") var specialCode: Int) : Serializable
