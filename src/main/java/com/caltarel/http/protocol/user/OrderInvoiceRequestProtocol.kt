/*
 * Requests an invoice for one order through requestOrderInvoice. fillJson flattens the
 * OrderInvoice fields (tax id, header, price, type, form and email) into the request JSON under
 * snake_case keys. It then adds the order id that is passed separately to the constructor.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderInvoice
import com.caltarel.bean.result.user.pay.OrderInvoiceRequest
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderInvoiceRequestProtocol(
        private val invoice: OrderInvoice,
        private val userOrderId: Int
) : BaseProtocol2<OrderInvoiceRequest>() {
    companion object {
        private const val TAXER_ID_NUM_KEY = "taxer_id_num"
        private const val INVOICE_HEADER_KEY = "invoice_header"
        private const val INVOICE_PRICE_KEY = "invoice_price"
        private const val INVOICE_TYPE_KEY = "invoice_type"
        private const val INVOICE_FORM_KEY = "invoice_form"
        private const val EMAIL_KEY = "email"
    }

    override fun createObservable(): Observable<BaseResponse<OrderInvoiceRequest>> {
        return ApiClient.getApiService().requestOrderInvoice(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // Every field is put unconditionally, taking each value as the OrderInvoice holds it, with
        // no conversion.
        json.put(TAXER_ID_NUM_KEY, invoice.taxerIdNum)
        json.put(INVOICE_HEADER_KEY, invoice.invoiceHeader)
        // The price is sent here, whereas OrderInvoiceSubmitProtocol has no invoice_price key.
        json.put(INVOICE_PRICE_KEY, invoice.invoicePrice)
        json.put(INVOICE_TYPE_KEY, invoice.invoiceType)
        json.put(INVOICE_FORM_KEY, invoice.invoiceForm)
        json.put(EMAIL_KEY, invoice.email)
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }
}
