/*
 * Presenter for the resubmit fragment, adding nothing to BasePresenter's behaviour.
 */
package com.caltarel.mvp.presenter.order

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.aftersubmit.IResubmitFragContract

class ResubmitFragPresenter(view: IResubmitFragContract.View) : BasePresenter<IResubmitFragContract.View>(view) {

}
