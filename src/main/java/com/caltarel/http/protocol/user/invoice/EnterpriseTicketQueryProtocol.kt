/*
 * Looks up enterprise invoice details by an ID string. The ID is fixed at construction and copied
 * into the private field in init. fillJson writes it under the "id" key of the body that
 * createObservable hands to queryEnterpriseTicket.
 */
package com.caltarel.http.protocol.user.invoice

import com.caltarel.bean.result.user.invoice.EnterpriseTicketQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @descripts: 发票邮寄-根据ID查企业信息
 */
class EnterpriseTicketQueryProtocol(id : String) : BaseProtocol2<EnterpriseTicketQuery>() {

    private var id = ""

    companion object {}

    init {
        this.id = id
    }

    override fun createObservable(): Observable<BaseResponse<EnterpriseTicketQuery>> {
        return ApiClient.getApiService().queryEnterpriseTicket(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("id",id)
    }
}
