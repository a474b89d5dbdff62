/*
 * Describes one insurance fee option as Gson maps it: key and value text plus min, max and step
 * integers. Two instances are equal when all five fields match, with the strings compared through
 * TextUtils.equals. hashCode mixes the same five fields with the usual multiplier of 31, so equal
 * instances hash alike and can serve as map keys.
 */
package com.caltarel.bean.result.insurance

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 保险费用描述

 */
class FeeDesc : Serializable {

    @SerializedName("key")
    var key: String = ""
    @SerializedName("value")
    var value: String = ""
    @SerializedName("min")
    var min: Int = 0
    @SerializedName("max")
    var max: Int = 0
    @SerializedName("step")
    var step: Int = 0

    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }
        if (obj is FeeDesc) {
            return TextUtils.equals(key, obj.key) &&
                    TextUtils.equals(value, obj.value) &&
                    min == obj.min &&
                    max == obj.max &&
                    step == obj.step
        }
        return false
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + min
        result = 31 * result + max
        result = 31 * result + step
        return result
    }
}
