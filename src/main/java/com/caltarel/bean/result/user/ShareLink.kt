/*
 * Holds a share url and wxa_path from JSON; both default to empty strings.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareLink(@SerializedName("url") var url: String = "",
                @SerializedName("wxa_path") var wxaPath: String = ""
                ) : Serializable
