/*
 * Holds a View type that extends BaseMvpFragView and adds no members.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.mvp.BaseMvpFragView

interface IManageInfoFragContract {
    interface View : BaseMvpFragView


}
