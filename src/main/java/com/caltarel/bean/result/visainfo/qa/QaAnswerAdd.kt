package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description 回答问题成功后
 */

data class QaAnswerAdd(@SerializedName("qa_answer_id")
                  var qaAnswerId: Int) : Serializable
