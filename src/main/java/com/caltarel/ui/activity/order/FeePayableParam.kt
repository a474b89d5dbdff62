/*
 * Wraps the user order whose unpaid difference FeePayableActivity shows and pays.
 */
package com.caltarel.ui.activity.order

import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

class FeePayableParam(val order: UserOrder) : Serializable
