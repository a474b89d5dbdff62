/*
 * Searches visa products on the home page by keyword, with optional paging and province filtering,
 * and emits a VisaHomepageProductSearch result.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.search.VisaHomepageProductSearch
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaHomepageProductSearchProtocol(
    private var keyword: String,
    private var page: Int,
    private var provinceCode: Int
) : BaseProtocol2<VisaHomepageProductSearch>() {
    override fun createObservable(): Observable<BaseResponse<VisaHomepageProductSearch>> {
        return ApiClient.getApiService().searchVisaHomepageProduct(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("keyword", keyword)
        // Values that are not positive are left out rather than sent, so keyword "a", page 2 and
        // province 0 give {"keyword":"a","page":2}.
        if (page > 0) json.put("page", page)
        if (provinceCode > 0) json.put("province_code", provinceCode)
    }

    companion object
}
