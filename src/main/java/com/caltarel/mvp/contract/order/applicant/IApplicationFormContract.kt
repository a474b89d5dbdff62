/*
 * Wraps a View in a class rather than an interface. That View only extends BaseMvpFragView and
 * adds no members.
 */
package com.caltarel.mvp.contract.order.applicant

import com.caltarel.mvp.BaseMvpFragView

class IApplicationFormContract {
    interface View : BaseMvpFragView
}
