/*
 * Shared base for the order email requests. It stores the OrderMailSendParam and passes the
 * Context up to BaseProtocol2. fillJson writes the user order id and the target email, and each
 * subclass chooses its endpoint in createObservable.
 */
package com.caltarel.http.protocol.email

import android.content.Context
import com.caltarel.bean.param.OrderMailSendParam
import com.caltarel.http.base.BaseProtocol2
import org.json.JSONObject

/**
 * @描述 发送邮件相关接口协议
 */
abstract class SendEmailProtocol<T> : BaseProtocol2<T> {

    private var mailSendParam: OrderMailSendParam

    constructor(context: Context, param: OrderMailSendParam) : super(context) {
        this.mailSendParam = param
    }

    companion object {}

    override fun fillJson(json: JSONObject) {
        json.put("user_order_id", mailSendParam.userOrderId)
        json.put("email", mailSendParam.email)
    }
}
