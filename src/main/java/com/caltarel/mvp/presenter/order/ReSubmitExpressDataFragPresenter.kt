/*
 * Presenter for the resubmit-express-data fragment, adding nothing beyond BasePresenter's
 * behaviour.
 */
package com.caltarel.mvp.presenter.order

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.aftersubmit.IReSubmitExpressDataFragContract

class ReSubmitExpressDataFragPresenter(view: IReSubmitExpressDataFragContract.View) : BasePresenter<IReSubmitExpressDataFragContract.View>(view) {

}
