/*
 * Serializable pickup cancel result type that declares no fields.
 */
package com.caltarel.bean.result.pickup

import java.io.Serializable

class PickupCancel : Serializable
