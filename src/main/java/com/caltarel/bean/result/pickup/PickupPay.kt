/*
 * Pickup payment result that adds nothing to PayRequestInfo's members.
 */
package com.caltarel.bean.result.pickup

import com.caltarel.bean.result.user.pay.PayRequestInfo

import java.io.Serializable

class PickupPay : PayRequestInfo(), Serializable
