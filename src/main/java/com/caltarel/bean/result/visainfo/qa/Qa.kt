package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述：Q&A 信息
 */
data class Qa(@SerializedName("bkg_img")
         var bkgImg: List<String>,
         @SerializedName("qa")
         var qaQuestionAnswerList: MutableList<QaQuestionAndAnswer>?,
         @SerializedName("total_count")
         var totalCount: Int) : Serializable
