/*
 * Wraps the Enterprise list read from the JSON key enterprise; the list stays null when that key
 * is absent.
 */
package com.caltarel.bean.result.user.invoice

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EnterpriseQuery : Serializable {
    @SerializedName("enterprise")
    var enterpriseList: List<Enterprise>? = null
}
