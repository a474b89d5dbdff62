package com.caltarel.bean.result.insurance

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.applicant.Applicant
import java.io.Serializable

/**
 * 获取投保单详情(单个签证)
 */
class SingleLoadProductInsurance : Serializable {
    //order_insurance 点此处，参考后端对象结构体
    @SerializedName("order_insurance")
    var orderInsurance: OrderInsurance? = null
    //applicant 点此处，参考后端对象结构体
    @SerializedName("applicant")
    var applicantList: ArrayList<Applicant>? = null


}
