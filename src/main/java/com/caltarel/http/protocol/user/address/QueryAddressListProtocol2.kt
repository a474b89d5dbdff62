/*
 * Fetches the user's address list through the ApiService queryUserAddress call, with the response
 * typed as UserAddressQuery; this class adds no request fields of its own.
 */
package com.caltarel.http.protocol.user.address

import com.caltarel.bean.result.address.UserAddressQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 用户个人中心-地址-查询用户地址列表
 */
class QueryAddressListProtocol2 : BaseProtocol2<UserAddressQuery>() {
    override fun createObservable(): Observable<BaseResponse<UserAddressQuery>> = ApiClient.getApiService().queryUserAddress(buildRequestBody())

    /**
     * Writes no fields, because the list query takes no parameters from this class.
     */
    override fun fillJson(json: JSONObject) {

    }
}
