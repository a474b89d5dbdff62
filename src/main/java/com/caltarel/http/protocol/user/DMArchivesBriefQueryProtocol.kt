/*
 * Queries the brief list of DM archives; the request adds no fields of its own.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.DMArchivesBriefQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class DMArchivesBriefQueryProtocol : BaseProtocol2<DMArchivesBriefQuery>() {
    /**
     * Left empty because the query takes no parameters, so this class adds nothing to the body.
     */
    override fun fillJson(json: JSONObject) {

    }

    /**
     * Emits the wrapped DMArchivesBriefQuery result.
     */
    override fun createObservable(): Observable<BaseResponse<DMArchivesBriefQuery>> {
        return ApiClient.getApiService().queryDMArchivesBrief(buildRequestBody())
    }
}
