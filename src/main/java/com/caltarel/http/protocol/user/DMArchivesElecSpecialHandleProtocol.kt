/*
 * Sends a special-handling request for one electronic item of a DM archive, using the values held
 * in a DMArchivesElecSpecialHandleParam.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.DMArchivesElecSpecialHandleParam
import com.caltarel.bean.result.archives.DMArchivesElecSpecialHandle
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class DMArchivesElecSpecialHandleProtocol(mParam: DMArchivesElecSpecialHandleParam) : BaseProtocol2<DMArchivesElecSpecialHandle>() {

    /**
     * Keeps the whole param so that fillJson can read its three fields when the body is built.
     */
    private val param = mParam

    /**
     * Copies archivesId, elecId and specialCode into archives_id, elec_id and special_code without
     * changing them.
     */
    override fun fillJson(json: JSONObject) {
        with(json) {
            put("archives_id", param.archivesId)
            put("elec_id", param.elecId)
            put("special_code", param.specialCode)
        }
    }

    /**
     * Posts the body to handleDMArchivesElecSpecial.
     */
    override fun createObservable(): Observable<BaseResponse<DMArchivesElecSpecialHandle>> {
        return ApiClient.getApiService().handleDMArchivesElecSpecial(buildRequestBody())
    }

    companion object {}

}
