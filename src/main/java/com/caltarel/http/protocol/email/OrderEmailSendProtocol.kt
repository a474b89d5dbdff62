/*
 * Sends an order email through sendOrderEmail. It shares the order-id and email fields that
 * SendEmailProtocol writes, and differs from the electronic-visa variant only in the endpoint
 * called and the OrderMailSend response type.
 */
package com.caltarel.http.protocol.email

import android.content.Context
import com.caltarel.bean.param.OrderMailSendParam
import com.caltarel.bean.result.user.OrderMailSend
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable

/**
 * @描述 订单邮件发送协议
 */
class OrderEmailSendProtocol(context: Context, orderMailSendParam: OrderMailSendParam) : SendEmailProtocol<OrderMailSend>(context, orderMailSendParam) {

    override fun createObservable(): Observable<BaseResponse<OrderMailSend>> = ApiClient.getApiService().sendOrderEmail(buildRequestBody())
}
