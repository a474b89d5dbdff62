/*
 * Groups a nullable list of MaterialObj under an integer type.
 */
package com.caltarel.bean.viewbean

import com.caltarel.bean.result.user.applicant.material.MaterialObj

/**
 * 详情的资质列表
 *
 */
class VisaDetailMaterialType {
    var type: Int = 0
    var materials: List<MaterialObj>? = null
}
