package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 问题举报原因列表
 */
class ReportReasonQuery(
        @SerializedName("report_reason") var reportReasonList: List<ReportReason>? = null
) : Serializable
