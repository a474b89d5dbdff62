/*
 * Serializable event that carries an applicant id and an order id, with a toString that lists
 * both.
 */
package com.caltarel.bean.event.order

import java.io.Serializable

class StartShareSignOutEvent(var applicantId: Int, var orderId: Int) : Serializable {

    override fun toString(): String {
        return "StartShareSignOutEvent(applicantId=$applicantId, orderId=$orderId)"
    }


}
