/*
 * Gson-mapped holder for earliest_time, an empty string when the response lacks it.
 */
package com.caltarel.bean.result.pickup

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PickupEarliestTime : Serializable {

	@SerializedName("earliest_time")
	var earliestTime: String = ""
}
