/*
 * Gson-mapped result of submitting a pickup: the supplier address, visa supplier id, pickup id and
 * the pickup_amount value, which is held in fee.
 */
package com.caltarel.bean.result.pickup

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.address.SupplierAddress

import java.io.Serializable

class PickupSubmit : Serializable {
	@SerializedName("supplier_address")
	var supplierAddress: SupplierAddress? = null
	@SerializedName("visa_supplier_id")
	var visaSupplierId: Int = 0
	@SerializedName("pickup_amount")
	var fee: Int = 0
	@SerializedName("pickup_id")
	var pickupId: Int = 0

}
