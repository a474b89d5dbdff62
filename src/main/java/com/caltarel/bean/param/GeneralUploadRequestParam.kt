/*
 * Request body for a general upload tied to an order and an applicant, naming the action and the
 * file suffix; archivesId links the upload to an archive.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName
import com.caltarel.base.basevp.BaseVpAct

import java.io.Serializable

class GeneralUploadRequestParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("order_applicant_id")
    var orderApplicantId: Int = 0
    @SerializedName("action")
    var action: String = ""
    @SerializedName("suffix")
    var suffix: String = ""

    //数据挂载
    @SerializedName("archives_id")
    var archivesId: Int = 0

    /**
     * Has no annotated JSON key, unlike the other properties.
     */
    var mUiType: BaseVpAct.UiType? = null
}
