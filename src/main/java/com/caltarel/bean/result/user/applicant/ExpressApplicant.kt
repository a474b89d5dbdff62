/*
 * Adds to Applicant a Boolean isFirst flag that starts false.
 */
package com.caltarel.bean.result.user.applicant

import java.io.Serializable

class ExpressApplicant: Applicant(), Serializable {
    /**
     * 是否为第一个
     */
    var isFirst: Boolean = false
}
