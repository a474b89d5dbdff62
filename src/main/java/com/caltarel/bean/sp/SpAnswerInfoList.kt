package com.caltarel.bean.sp

import com.google.gson.annotations.SerializedName

/**
 * 答题信息列表
 *
 */

data class SpAnswerInfoList(
        @SerializedName("answer_list")
        var spAnswerInfoList:MutableList<SpAnswerInfo>
):java.io.Serializable
