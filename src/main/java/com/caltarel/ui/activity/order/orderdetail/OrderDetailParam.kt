/*
 * Immutable parameter holder: an enabled flag, false by default, and an optional Serializable
 * extra.
 */
package com.caltarel.ui.activity.order.orderdetail

import java.io.Serializable

class OrderDetailParam(val enabled: Boolean = false, val extra: Serializable? = null)
