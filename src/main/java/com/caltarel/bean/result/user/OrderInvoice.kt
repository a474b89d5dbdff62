/*
 * Serializable invoice result mapped by Gson, with price, type, form, header, taxpayer id and
 * email.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 功能：订单业务相关接口类
 */
class OrderInvoice : Serializable {
    @SerializedName("invoice_price")
    var invoicePrice: Int = 0

    @SerializedName("invoice_type")
    var invoiceType: Int = 0

    @SerializedName("invoice_header")
    var invoiceHeader: String = ""

    @SerializedName("taxer_id_num")
    var taxerIdNum: String = ""

    /**
     * Unlike the other integers this starts at 1, which a missing invoice_form key leaves in
     * place.
     */
    @SerializedName("invoice_form")
    var invoiceForm: Int = 1

    @SerializedName("email")
    var email: String = ""
}
