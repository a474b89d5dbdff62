/*
 * Replaces the applicant list of a user order. fillJson puts the order id and a JSON array built
 * from the archives list into the body. createObservable sends that body to updateApplicant and
 * expects a UserOrder back.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

class UpdateApplicantProtocol(private val userOrderId: Int,
                              dmArchivesList: List<DMArchives>)
  : BaseProtocol2<UserOrder>(), BaseOrderInterface {

  private var archivesList: List<DMArchives>? = dmArchivesList

  companion object {

    /**
     * Key names for the request body; the entries of the applicant array use the last three.
     */
    private var orderIdKey = "user_order_id"
    private var applicantKey = "applicant"
    private var applicantNameKey = "applicant_name"
    private var identityIdKey = "identity_id"
    private var archivesIdKey = "archives_id"
  }

  override fun fillJson(json: JSONObject) {
    json.put(orderIdKey, userOrderId)

    val applicantArray = JSONArray()
    // Adds one object per archive, in list order. An empty or null list still sends applicant as
    // an empty array instead of leaving the key out.
    archivesList?.forEach {
      val item = JSONObject()
      item.put(applicantNameKey, it.fullName)
      item.put(identityIdKey, it.identityId)
      item.put(archivesIdKey, it.archivesId)
      applicantArray.put(item)
    }
    json.put(applicantKey, applicantArray)
  }

  override fun createObservable(): Observable<BaseResponse<UserOrder>> {
    return ApiClient.getApiService().updateApplicant(buildRequestBody())
  }

}
