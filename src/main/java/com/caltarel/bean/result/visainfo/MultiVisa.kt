/*
 * Gson model holding the raw multi_visa args object, null when absent.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class MultiVisa(@SerializedName("args")
                val args: JsonObject? = null)
