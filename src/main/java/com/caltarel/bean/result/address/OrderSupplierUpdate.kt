/*
 * Gson-mapped supplier data for an order: the visa supplier id, its address and the return
 * shipping fee; supplierAddress stays null when absent.
 */
package com.caltarel.bean.result.address

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderSupplierUpdate : Serializable {
    /**
     * 供应商ID
     */
    @SerializedName("visa_supplier_id")
    var visaSupplierId : Int = 0
    /**
     * 供应商地址信息
     */
    @SerializedName("supplier_address")
    var supplierAddress : SupplierAddress? = null
    /**
     * 邮寄费用（供应商返程快递费）
     */
    @SerializedName("pickup_amount")
    var fee : Int = 0
}
