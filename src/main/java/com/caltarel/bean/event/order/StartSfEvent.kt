/*
 * Serializable event that carries only a mutable user order id.
 */
package com.caltarel.bean.event.order

import java.io.Serializable

class StartSfEvent(var userOrderId: Int) : Serializable
