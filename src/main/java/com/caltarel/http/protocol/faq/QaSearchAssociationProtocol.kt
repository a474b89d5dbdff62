/*
 * Builds the keyword-association query; setKeyword can replace the keyword after construction, and
 * createObservable sends the built body through queryQaSearchAssociation.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.search.QaSearchAssociation
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class QaSearchAssociationProtocol(
    private var keyword: String?
) : BaseProtocol2<QaSearchAssociation>() {

    companion object {}

    fun setKeyword(keyword: String){
        this.keyword = keyword
    }

    override fun fillJson(json: JSONObject) {
        // A null keyword leaves the key out entirely instead of sending a null value.
        keyword?.let {
            json.put("keyword",it)
        }
    }

    override fun createObservable(): Observable<BaseResponse<QaSearchAssociation>> = ApiClient.getApiService().queryQaSearchAssociation(buildRequestBody())
}
