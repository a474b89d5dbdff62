/*
 * Fetches the ID card details stored on one DM archive.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class DMArchivesIdCardQueryProtocol(private val archivesId: Int) : BaseProtocol2<IdCardInfo>() {

    /**
     * Puts the archive id under archives_id, the only field this request sends.
     */
    override fun fillJson(json: JSONObject) {
        with(json) {
            put("archives_id", archivesId)
        }
    }

    /**
     * Calls queryArchivesIdCard with the built body; the response wraps an IdCardInfo.
     */
    override fun createObservable(): Observable<BaseResponse<IdCardInfo>> {
        return ApiClient.getApiService().queryArchivesIdCard(buildRequestBody())
    }

    companion object {}
}
