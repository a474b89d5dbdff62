/*
 * Adds a user archive entry via addDMUserArchives and returns a DMUserArchivesAdd.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.archives.DMUserArchivesAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class UserMaterialAddProtocol(
    private val mApplicantParam: DMArchives
) : BaseProtocol2<DMUserArchivesAdd>() {
  companion object {}

  override fun createObservable(): Observable<BaseResponse<DMUserArchivesAdd>> {
    return ApiClient.getApiService().addDMUserArchives(buildRequestBody())
  }

  /**
   * Only fullName of the given DMArchives is sent, as applicant_name. Its other fields, such as
   * identityId and archivesId, are not included here.
   */
  override fun fillJson(json: JSONObject) {
    json.put("applicant_name", mApplicantParam.fullName)
  }

}
