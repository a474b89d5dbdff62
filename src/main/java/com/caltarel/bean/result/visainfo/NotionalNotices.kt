/*
 * Gson wrapper for the notice list under the "result" key, which is an empty list by default.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NotionalNotices(@SerializedName("result")
                                  var result: List<Notice> = emptyList()) : Serializable
