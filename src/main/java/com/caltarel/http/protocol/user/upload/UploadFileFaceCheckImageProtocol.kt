/*
 * Asks the server to run a face check on an uploaded photo. The constructor stores its first
 * argument as userOrderId and the key as fileKey. fillJson sends them as user_order_id and key to
 * checkIdPhoto.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.bean.result.upload.FaceCheckImage
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @desc: 上传照片的人脸识别校验
 */
class UploadFileFaceCheckImageProtocol : BaseProtocol2<FaceCheckImage> {

    private var userOrderId : Int = 0
    private var fileKey = ""

    /**
     * The value passed as orderApplicantId is the one sent under user_order_id.
     */
    constructor(orderApplicantId: Int, key: String) : super() {
        this.userOrderId = orderApplicantId
        this.fileKey = key
    }

    override fun fillJson(json: JSONObject) {
        json.put("user_order_id",userOrderId)
        json.put("key",fileKey)
    }

    override fun createObservable(): Observable<BaseResponse<FaceCheckImage>> {
        return ApiClient.getApiService().checkIdPhoto(buildRequestBody())
    }

    companion object
}
