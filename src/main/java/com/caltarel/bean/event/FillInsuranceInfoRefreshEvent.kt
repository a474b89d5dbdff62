/*
 * Carries a user order plus the FunType that says which flow it serves: filling in insurance info
 * or changing the effective date.
 */
package com.caltarel.bean.event

import com.caltarel.bean.result.insurance.CurrentInsuranceData
import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

class FillInsuranceInfoRefreshEvent(var userOrder: UserOrder, var funType: FunType) :
        Serializable {
    var mCurrentInsuranceData: CurrentInsuranceData? = null

    enum class FunType {
        ForFillInInsuranceInfo,
        ForChangeEffectiveDate
    }
}
