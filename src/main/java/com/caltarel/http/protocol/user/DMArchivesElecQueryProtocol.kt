/*
 * Fetches one DM archive in full, identified by its archives id.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class DMArchivesElecQueryProtocol(private val archivesId: Int) : BaseProtocol2<DMArchives>() {

    /**
     * The id goes under archives_id, the same key the other archive protocols use.
     */
    override fun fillJson(json: JSONObject) {
        with(json) {
            put("archives_id", archivesId)
        }
    }

    /**
     * Hands the built body to queryDMArchives; the caller subscribes to the returned Observable.
     */
    override fun createObservable(): Observable<BaseResponse<DMArchives>> {
        return ApiClient.getApiService().queryDMArchives(buildRequestBody())
    }

    companion object {}
}
