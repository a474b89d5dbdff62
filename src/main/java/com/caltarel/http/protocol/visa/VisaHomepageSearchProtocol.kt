/*
 * Runs the home-page visa search for a keyword, also sending need_record and an optional
 * province_code, and emits a VisaHomepageSearch result.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.search.VisaHomepageSearch
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaHomepageSearchProtocol(
    var keyword: String,
    private var needRecord: Int,
    private var provinceCode: Int
) : BaseProtocol2<VisaHomepageSearch>() {
    override fun createObservable(): Observable<BaseResponse<VisaHomepageSearch>> {
        return ApiClient.getApiService().searchVisaHomepage(buildRequestBody())
    }

    /**
     * Truncation writes back to the public keyword property, so after a 60-character keyword is
     * built the property itself holds only its first 50 characters.
     */
    override fun fillJson(json: JSONObject) {
        // keywords are limited to 50 characters
        if (keyword.length > 50) {
            keyword = keyword.substring(0, 50)
        }
        json.put("keyword", keyword)
        json.put("need_record", needRecord)
        // province_code is left out unless it is positive, while need_record is always sent.
        if (provinceCode > 0) json.put("province_code", provinceCode)
    }

    companion object
}
