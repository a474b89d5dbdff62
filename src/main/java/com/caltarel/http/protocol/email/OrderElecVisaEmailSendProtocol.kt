/*
 * Sends an order's electronic-visa email. All JSON filling is inherited from SendEmailProtocol,
 * which writes the order id and address from the OrderMailSendParam. This class only picks the
 * sendOrderElecVisaEmail endpoint, typed to OrderElecVisaEmailSend.
 */
package com.caltarel.http.protocol.email

import android.content.Context
import com.caltarel.bean.param.OrderMailSendParam
import com.caltarel.bean.result.user.OrderElecVisaEmailSend
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable

/**
 * @描述 订单电子签证邮件发送协议
 */
class OrderElecVisaEmailSendProtocol(context: Context, orderMailSendParam: OrderMailSendParam) : SendEmailProtocol<OrderElecVisaEmailSend>(context, orderMailSendParam) {

    override fun createObservable(): Observable<BaseResponse<OrderElecVisaEmailSend>> = ApiClient.getApiService().sendOrderElecVisaEmail(buildRequestBody())
}
