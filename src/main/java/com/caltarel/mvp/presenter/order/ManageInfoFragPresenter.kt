/*
 * Presenter for the manage-info fragment; it adds nothing beyond BasePresenter.
 */
package com.caltarel.mvp.presenter.order

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.beforesubmit.IManageInfoFragContract

class ManageInfoFragPresenter(view: IManageInfoFragContract.View) : BasePresenter<IManageInfoFragContract.View>(view) {

}
