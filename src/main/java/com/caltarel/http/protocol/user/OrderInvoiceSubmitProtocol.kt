/*
 * Submits the invoice details of a UserOrder through submitOrderInvoice, reading the order id from
 * the order and the invoice fields from its nested orderInvoice.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderInvoiceSubmitProtocol(
        private val userOrder: UserOrder
) : BaseProtocol2<Any>() {
    companion object {
        private const val TAXER_ID_NUM_KEY = "taxer_id_num"
        private const val INVOICE_HEADER_KEY = "invoice_header"
        private const val INVOICE_TYPE_KEY = "invoice_type"
        private const val INVOICE_FORM_KEY = "invoice_form"
        private const val EMAIL_KEY = "email"
    }

    override fun createObservable(): Observable<BaseResponse<Any>> {
        return ApiClient.getApiService().submitOrderInvoice(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The order id comes from the UserOrder itself rather than from a separate constructor
        // argument.
        json.put(BaseOrderInterface.userOrderIdKey, userOrder.userOrderId)
        // The keys match those of OrderInvoiceRequestProtocol except invoice_price, so no amount
        // is sent with this request.
        json.put(TAXER_ID_NUM_KEY, userOrder.orderInvoice.taxerIdNum)
        json.put(INVOICE_HEADER_KEY, userOrder.orderInvoice.invoiceHeader)
        json.put(INVOICE_TYPE_KEY, userOrder.orderInvoice.invoiceType)
        json.put(INVOICE_FORM_KEY, userOrder.orderInvoice.invoiceForm)
        json.put(EMAIL_KEY, userOrder.orderInvoice.email)
    }
}
