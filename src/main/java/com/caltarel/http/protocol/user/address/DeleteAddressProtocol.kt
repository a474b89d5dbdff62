/*
 * Deletes one user address by id. fillJson writes the constructor's addressId as the single "id"
 * field, and createObservable sends buildRequestBody() through the ApiService deleteUserAddress
 * call, typed as AddressDeleteResult.
 */
package com.caltarel.http.protocol.user.address

import com.caltarel.bean.result.address.AddressDeleteResult
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 用户个人中心-地址-删除地址
 */
class DeleteAddressProtocol(private val addressId: Int) : BaseProtocol2<AddressDeleteResult>() {
    override fun createObservable(): Observable<BaseResponse<AddressDeleteResult>> = ApiClient.getApiService().deleteUserAddress(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        // The id is put as an Int, so it goes out as a JSON number, not a string.
        json.put(ID, addressId)
    }

    companion object {

        //请求参数
        private const val ID = "id"//地址id

    }
}
