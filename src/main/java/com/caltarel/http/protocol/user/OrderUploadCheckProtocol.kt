package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderUploadCheck
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description: 订单上传检测接口
 */
class OrderUploadCheckProtocol(private val userOrderId:Int):BaseProtocol2<OrderUploadCheck>(){
    override fun createObservable(): Observable<BaseResponse<OrderUploadCheck>> {
        return ApiClient.getApiService().checkOrderUpload(buildRequestBody())
    }

    /**
     * Only the order id is sent. Its key name comes from BaseOrderInterface.userOrderIdKey
     * rather than a literal.
     */
    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey,userOrderId)
    }

}
