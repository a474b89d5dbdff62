/*
 * Builds the body for submitting a user order and returns the observable from the API service's
 * submitUserOrder. fillJson writes the order id, address, coupon, balance, share amount, departure
 * date and the pickup and insurance flags. It nests invoice details only when an invoice is
 * present with a non-zero type.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.UserOrderSubmitParam
import com.caltarel.bean.result.user.UserOrderSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 描述:用户订单提交接口
 */
class OrderSubmitProtocol(private val mUserOrderSubmitParam: UserOrderSubmitParam) : BaseProtocol2<UserOrderSubmit>(){
    override fun createObservable(): Observable<BaseResponse<UserOrderSubmit>> {
        return ApiClient.getApiService().submitUserOrder(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey,mUserOrderSubmitParam.userOrderId)
        json.put("user_address_id",mUserOrderSubmitParam.addressId)
        val orderInvoice = mUserOrderSubmitParam.orderInvoice
        // An invoice whose invoiceType is 0 counts as no invoice. In that case the order_invoice
        // key is left out entirely, rather than sent with a zero type.
        if (orderInvoice != null&& orderInvoice.invoiceType
                !=0){
            val orderInvoiceJson = JSONObject()
            orderInvoiceJson.put("invoice_type",orderInvoice.invoiceType)
            orderInvoiceJson.put("invoice_header",orderInvoice.invoiceHeader)
            orderInvoiceJson.put("invoice_price",orderInvoice.invoicePrice)
            orderInvoiceJson.put("taxer_id_num",orderInvoice.taxerIdNum)
            orderInvoiceJson.put("invoice_form",orderInvoice.invoiceForm)
            // Only invoiceForm 1 adds the email key. Any other form value sends the invoice
            // without an email.
            if (orderInvoice.invoiceForm==1){
                //电子发票
                orderInvoiceJson.put("email",orderInvoice.email)
            }
            json.put("order_invoice",orderInvoiceJson)
        }
        json.put("coupon_id",mUserOrderSubmitParam.couponId)
        json.put("balance",mUserOrderSubmitParam.balance)
        json.put("share_amount",mUserOrderSubmitParam.shareAmount)
        json.put("depart_date",mUserOrderSubmitParam.departDate)
        json.put("need_pickup",mUserOrderSubmitParam.needPickup)
        json.put("need_insurance",mUserOrderSubmitParam.needInsurance)
    }

    companion object

}
