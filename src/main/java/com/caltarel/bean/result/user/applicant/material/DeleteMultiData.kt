/*
 * Pairs an elec_id with a pos, matching the two arguments of MaterialObj.deleteUpload. Gson fills
 * both fields, and each defaults to 0.
 */
package com.caltarel.bean.result.user.applicant.material

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeleteMultiData : Serializable {

    @SerializedName("elec_id")
    var elec_id: Int = 0
    @SerializedName("pos")
    var pos: Int = 0

    override fun toString(): String {
        return "DeleteMultiData{" +
                "elec_id=" + elec_id +
                ", pos=" + pos +
                '}'.toString()
    }
}
