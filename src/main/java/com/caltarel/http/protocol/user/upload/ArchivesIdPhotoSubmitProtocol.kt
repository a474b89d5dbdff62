/*
 * Submits an ID photo for an electronic archive rather than an order applicant. It mirrors the
 * applicant ID photo submission, with archives_id in place of order_applicant_id, and posts to
 * submitArchivesIdPhoto.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.bean.result.upload.ArchivesIdPhotoSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @description: 电子档案证件照提交
 */
class ArchivesIdPhotoSubmitProtocol constructor(private val archivesId: Int, private val srcObjKey: String, private val destObjKey: String) : BaseProtocol2<ArchivesIdPhotoSubmit>() {

    override fun fillJson(json: JSONObject) {
        json.put("archives_id", archivesId)
        json.put("dest_obj_key", destObjKey)
        json.put("src_obj_key", srcObjKey)
    }

    override fun createObservable(): Observable<BaseResponse<ArchivesIdPhotoSubmit>> {
        return ApiClient.getApiService().submitArchivesIdPhoto(buildRequestBody())
    }

    companion object
}
