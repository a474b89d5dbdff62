/*
 * Carries the taxpayer identification number, read from taxer_id_num into taxNumber and empty by
 * default.
 */
package com.caltarel.bean.result.user.invoice

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EnterpriseTicketQuery : Serializable {
    /** 纳税人识别号 */
    @SerializedName("taxer_id_num")
    var taxNumber: String = ""
}
