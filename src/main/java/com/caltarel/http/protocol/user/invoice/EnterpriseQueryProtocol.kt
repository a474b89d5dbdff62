/*
 * Builds a fuzzy enterprise lookup request by keyword for invoice mailing. The constructor seeds
 * keyword, and setKeyword can replace it. fillJson reads whatever value is current, so a new
 * keyword only reaches the request if it is set before the body is built.
 */
package com.caltarel.http.protocol.user.invoice

import com.caltarel.bean.result.user.invoice.EnterpriseQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @descripts: 发票邮寄-模糊查询企业信息接口
 */
class EnterpriseQueryProtocol(keyword:String) : BaseProtocol2<EnterpriseQuery>() {

    private var keyword = ""

    companion object {}

    init {
        this.keyword = keyword
    }

    override fun createObservable(): Observable<BaseResponse<EnterpriseQuery>> {
        return ApiClient.getApiService().queryEnterprise(buildRequestBody())
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun fillJson(json: JSONObject) {
        json.put("keyword",keyword)
    }
}
