/*
 * Checks an archive authorization code with the server, sending the code's MD5 hex digest instead
 * of the plain text.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.DMArchivesVerifyGet
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.utils.Md5
import io.reactivex.Observable
import org.json.JSONObject

class DMArchivesVerifyGetProtocol(mPasswd: String) : BaseProtocol2<DMArchivesVerifyGet>() {

    /**
     * 文件授权码
     */
    private val passwd = mPasswd

    /**
     * The hash is taken at build time, so passwd stays plain in memory; the same code always gives
     * the same digest.
     */
    override fun fillJson(json: JSONObject) {
        with(json) {
            put("passwd", Md5.md5Hex(passwd))
        }
    }

    /**
     * Posts the body to checkDMArchivesAuthority.
     */
    override fun createObservable(): Observable<BaseResponse<DMArchivesVerifyGet>> {
        return ApiClient.getApiService().checkDMArchivesAuthority(buildRequestBody())
    }

    companion object {}
}
