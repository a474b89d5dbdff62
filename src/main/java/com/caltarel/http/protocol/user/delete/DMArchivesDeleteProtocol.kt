/*
 * Deletes an archive record by id. fillJson writes the constructor's archivesId under
 * "archives_id", and createObservable sends buildRequestBody() through the ApiService
 * deleteDMArchives call, typed as DMArchivesDelete.
 */
package com.caltarel.http.protocol.user.delete

import com.caltarel.bean.result.archives.DMArchivesDelete
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 删除档案
 */
class DMArchivesDeleteProtocol(private val archivesId: Int) : BaseProtocol2<DMArchivesDelete>() {
    override fun createObservable(): Observable<BaseResponse<DMArchivesDelete>> = ApiClient.getApiService().deleteDMArchives(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        json.put(ARCHIVES_ID, archivesId)
    }

    companion object {
        private const val ARCHIVES_ID = "archives_id"
    }
}
