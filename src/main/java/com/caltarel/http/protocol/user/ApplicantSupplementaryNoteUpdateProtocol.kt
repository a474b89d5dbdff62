/*
 * Updates the supplementary note on an applicant's order, tagged by tb_type_id and optionally tied
 * to one applicant material; the API response is returned unchanged.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.applicant.ApplicantSupplementaryNoteUpdate
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantSupplementaryNoteUpdateProtocol(
        private val orderApplicantId: Int,
        private val supplementaryNote: String,
        private val tbTypeId: Int,
        private val applicantMaterialId: Int? = null
) : BaseProtocol2<ApplicantSupplementaryNoteUpdate>() {
    override fun createObservable(): Observable<BaseResponse<ApplicantSupplementaryNoteUpdate>> {
        return ApiClient.getApiService()
                .applicantSupplementaryNoteUpdate(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("order_applicant_id", orderApplicantId)
        json.put("supplementary_note", supplementaryNote)
        json.put("tb_type_id", tbTypeId)
        // JSONObject.put with a null value removes the key, so the default null
        // applicantMaterialId sends no applicant_material_id field rather than a JSON null.
        json.put("applicant_material_id", applicantMaterialId)
    }

    companion object TbTypeId
}
