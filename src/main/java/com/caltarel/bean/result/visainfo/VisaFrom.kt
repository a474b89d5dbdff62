/*
 * Gson model exposing the visa_form args as an untyped JsonObject.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class VisaFrom {
    @SerializedName("args")
    val args: JsonObject? = null
}
