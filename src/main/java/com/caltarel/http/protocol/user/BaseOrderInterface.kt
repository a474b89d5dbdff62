/*
 * Holds the JSON key names shared by the order request protocols.
 */
package com.caltarel.http.protocol.user

interface BaseOrderInterface {
    companion object {
        val userOrderIdKey = "user_order_id"
        val orderApplicantIdKey = "order_applicant_id"
    }
}
