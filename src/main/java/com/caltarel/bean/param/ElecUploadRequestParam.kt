/*
 * Request body that describes one electronic archive file to upload: the order, applicant and
 * material it belongs to, plus its name, position, suffix and object key. mUiType and pagerType
 * carry no annotated JSON key, unlike the other properties.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName
import com.caltarel.base.basevp.BaseVpAct

import java.io.Serializable

/**
 * Function: 电子档案上传请求参数
 */
class ElecUploadRequestParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("order_applicant_id")
    var orderApplicantId: Int = 0
    @SerializedName("elec_id")
    var elecId: Int = 0
    @SerializedName("elec_name")
    var elecName: String = ""
    @SerializedName("pos")
    var pos: Int = 0
    @SerializedName("suffix")
    var suffix: String = ""
    @SerializedName("material_type")
    var materialType: Int = 0
    @SerializedName("obj_key")
    var objKey: String = ""

    @SerializedName("archives_id")
    var archivesId: Int = 0

    //数据挂载处
    var mUiType: BaseVpAct.UiType? = null

    /**
     * A plain Int with no annotated key, set beside mUiType.
     */
    var pagerType: Int = 0

    /**
     * Builds a debug string from the name, applicant id, material type, elec id, position and
     * suffix, and puts the two strings in single quotes; userOrderId, objKey, archivesId and
     * pagerType are not printed.
     */
    override fun toString(): String {
        return "ElecUploadRequestParam{" +
                "elec_name='" + elecName + '\''.toString() +
                ", order_applicant_id=" + orderApplicantId +
                ", material_type=" + materialType +
                ", elec_id=" + elecId +
                ", pos=" + pos +
                ", suffix='" + suffix + '\''.toString() +
                '}'.toString()
    }
}
