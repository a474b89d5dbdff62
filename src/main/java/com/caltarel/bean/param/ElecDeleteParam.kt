/*
 * Request body for deleting electronic archive files of one applicant in an order. Gson writes the
 * annotated properties under their keys, and deleteObjList can name several items to delete at
 * once.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.result.user.applicant.material.DeleteMultiData

import java.io.Serializable

/**
 * 电子档案的删除
 */
class ElecDeleteParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("order_applicant_id")
    var orderApplicantId: Int = 0
    //数据挂载
    @SerializedName("archives_id")
    var archivesId: Int = 0

    //删除所有
    @SerializedName("delete_obj")
    var deleteObjList: List<DeleteMultiData>? = null

    var mUiType: BaseVpAct.UiType? = null

    /**
     * Prints only the order id, the applicant id and the delete list; archivesId and mUiType do
     * not appear in the output.
     */
    override fun toString(): String {
        return "ElecDeleteParam{" +
                "user_order_id=" + userOrderId +
                ", order_applicant_id=" + orderApplicantId +
                ", delete_obj=" + deleteObjList +
                '}'
    }
}
