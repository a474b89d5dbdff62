/*
 * Gson request body that submits one applicant's table answers: the order applicant id, the elec
 * id and a list of TableContent question and answer entries.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.applicant.material.TableContent

import java.io.Serializable

/**
 * des:提交申请人表格信息
 */
class ApplicantMaterialTableSubmitParam : Serializable {

    /**
     * order_applicant_id : 7
     * elec_id : 5
     * table_content : [{"answer":"这里是A表格回复1","question":"你的其它紧急联系人是"},{"answer":"这里是A表格回复2","question":"你的其它紧急联系人手机是"},{"answer":"这里是A表格回复3","question":"你的其它紧急联系人联系地址是"}]
     */

    @SerializedName("order_applicant_id")
    var orderApplicantId :Int=0

    @SerializedName("elec_id")
    var elecId :Int=0

    /**
     * Defaults to an empty list, so a request built without answers still has a non-null list.
     */
    @SerializedName("table_content")
    var tableContent : List<TableContent> = emptyList()

}
