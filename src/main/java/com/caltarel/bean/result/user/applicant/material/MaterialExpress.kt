/*
 * Holds one entry of MaterialObj.express, read by Gson from order_express_id, express_no, memo and
 * paper_status. Its toString prints only paper_status and memo, leaving out order_express_id and
 * express_no.
 */
package com.caltarel.bean.result.user.applicant.material

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MaterialExpress : Serializable {

    @SerializedName("order_express_id")
    var order_express_id: Int = 0
    @SerializedName("express_no")
    var express_no: String = ""
    @SerializedName("memo")
    var memo: String = ""
    @SerializedName("paper_status")
    var paper_status: Int = 0

    override fun toString(): String {
        return "MaterialExpress{" +
                "paper_status=" + paper_status +
                ", memo='" + memo + '\''.toString() +
                '}'.toString()
    }
}
