/*
 * Gson-mapped pickup options: the express types and the PickupTime slots on offer; both lists stay
 * null unless the response supplies them.
 */
package com.caltarel.bean.result.pickup

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.express.ExpressType

import java.io.Serializable

class PickupQuery : Serializable {

	@SerializedName("express_type")
	var expressTypeList: List<ExpressType>? = null
	@SerializedName("pickup_time")
	var pickupTimeList: List<PickupTime>? = null
}
