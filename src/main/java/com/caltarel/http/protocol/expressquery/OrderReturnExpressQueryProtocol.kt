/*
 * Queries the express tracking of a returned item. The body carries only the express_id filled by
 * ExpressQueryProtocol; it goes to queryOrderReturnExpress and is answered with an ExpressQuery.
 */
package com.caltarel.http.protocol.expressquery

import com.caltarel.bean.param.ExpressQueryParam
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable

/**
 * @描述 还件快递查询信息获取协议
 */
class OrderReturnExpressQueryProtocol(param: ExpressQueryParam) : ExpressQueryProtocol<ExpressQuery>(param) {
    override fun createObservable(): Observable<BaseResponse<ExpressQuery>> {
        return ApiClient.getApiService().queryOrderReturnExpress(buildRequestBody())
    }
}
