/*
 * Submits a vote on a visa strategy through voteUser and returns a UserVoting result.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.visainfo.UserVoting
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class UserVotingProtocol(private var visaStrategyId: Int, private var vote: Int) :
    BaseProtocol2<UserVoting>() {
  companion object {}
  override fun createObservable(): Observable<BaseResponse<UserVoting>> {
    return ApiClient.getApiService().voteUser(buildRequestBody())
  }
  /**
   * Both constructor integers go in unchanged under visa_strategy_id and vote, with no validation
   * of either value.
   */
  override fun fillJson(json: JSONObject) {
    json.put("visa_strategy_id", visaStrategyId)
    json.put("vote", vote)
  }
}
