/*
 * Request body that records a courier name and a tracking number against one applicant of an
 * order.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrderExpressAddParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("order_applicant_id")
    var orderApplicantId: Int = 0
    @SerializedName("express_name")
    var expressName: String = ""
    @SerializedName("tracking_number")
    var trackingNumber: String = ""
}
