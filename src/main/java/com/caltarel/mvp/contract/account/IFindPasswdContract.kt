/*
 * Declares the IFindPasswdContract view, which adds no methods to BaseView.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseView

interface IFindPasswdContract {
    interface View : BaseView
}
