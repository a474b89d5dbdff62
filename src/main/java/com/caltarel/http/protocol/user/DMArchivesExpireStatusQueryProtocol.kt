/*
 * Asks whether DM archives have expired; like the brief query, it adds no fields to the request.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.DMArchivesExpireStatusQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class DMArchivesExpireStatusQueryProtocol : BaseProtocol2<DMArchivesExpireStatusQuery>() {
    /**
     * No parameters are needed, so the JSON is left as given.
     */
    override fun fillJson(json: JSONObject) {

    }

    /**
     * Returns the expire-status Observable for the built body.
     */
    override fun createObservable(): Observable<BaseResponse<DMArchivesExpireStatusQuery>> {
        return ApiClient.getApiService().queryDMArchivesExpireStatus(buildRequestBody())
    }
}
