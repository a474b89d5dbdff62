/*
 * Serializable event that carries only a mutable order id.
 */
package com.caltarel.bean.event.order

import java.io.Serializable

class StartPriceDiffEvent(var orderId: Int) : Serializable
