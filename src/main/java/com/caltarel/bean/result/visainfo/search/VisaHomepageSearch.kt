package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import java.io.Serializable

/**
 * 首页请求国家，产品以及问答
 */
data class VisaHomepageSearch(
        @SerializedName("visa_country")
        var visaCountryList: List<Country>? = null,
        @SerializedName("visa_product")
        var visaProductList: List<VisaProduct>? = null,
        @SerializedName("qa_question")
        var qaQuestionAndAnswerList: List<QaQuestionAndAnswer>? = null,
        @SerializedName("visa_product_total_count")
        var visaProductCount: Int = 0,
        @SerializedName("qa_question_total_count")
        var qaCount: Int = 0)
    : Serializable
