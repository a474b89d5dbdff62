/*
 * Result type that inherits every field and mapping of UserOrder and adds none of its own.
 */
package com.caltarel.bean.result.user

class OrderNotify : UserOrder()
