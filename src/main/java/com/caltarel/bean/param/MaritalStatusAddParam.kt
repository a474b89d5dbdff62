/*
 * Request body that uploads an applicant's marital status as an electronic archive entry, keyed by
 * order, applicant, elec id and archive id.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName
import com.caltarel.base.basevp.BaseVpAct

import java.io.Serializable

/**
 * Function: 上传 电子档案（婚姻状况）请求参数
 */
class MaritalStatusAddParam : Serializable {

    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("order_applicant_id")
    var orderApplicantId: Int = 0
    @SerializedName("elec_id")
    var elecId: Int = 0
    /**
     * The status is sent as an Int code.
     */
    @SerializedName("marital_status")
    var maritalStatus: Int = 0

    @SerializedName("archives_id")
    var archivesId: Int = 0

    //数据挂载处
    var mUiType: BaseVpAct.UiType? = null
}
