/*
 * Describes one report reason read from JSON, plus an isSelected flag that lives only on the
 * client.
 */
package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

/**
 * 被举报的原因
 */
class ReportReason {

    @SerializedName("reason_id") val reasonId: Int = 0
    @SerializedName("reason") val reason: String = ""
    var isSelected:Boolean = false

    /**
     * Equality and hashing use only reasonId and reason, so toggling isSelected never changes
     * equality or the hash code, and a selected copy still matches its server twin.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is ReportReason && reasonId == other.reasonId && reason == other.reason
    }

    override fun hashCode(): Int {
        var result = reasonId.hashCode()
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReportReason(reasonId=$reasonId, reason=$reason)"
    }

}
