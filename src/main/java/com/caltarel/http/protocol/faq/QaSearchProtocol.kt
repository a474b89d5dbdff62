/*
 * Builds the paged question search: keyword and page are mutable, so the setters change what a
 * later createObservable call sends through searchQaQuestion.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.search.QaSearch
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class QaSearchProtocol(keyWord: String, private var page: Int) : BaseProtocol2<QaSearch>() {

    companion object {}

    /**
     * The constructor's keyWord only seeds this field; setKeyword overwrites it afterwards.
     */
    private var keyword: String = keyWord

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setPage(page: Int) {
        this.page = page
    }

    override fun fillJson(json: JSONObject) {
        // Both keys are always written, even when the keyword is empty.
        json.put("keyword", keyword)
        json.put("page", page)
    }

    override fun createObservable(): Observable<BaseResponse<QaSearch>> = ApiClient.getApiService().searchQaQuestion(buildRequestBody())
}
