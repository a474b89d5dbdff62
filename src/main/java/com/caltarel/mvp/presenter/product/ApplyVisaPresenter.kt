/*
 * Presenter for the apply-visa fragment view, adding nothing beyond BasePresenter.
 */
package com.caltarel.mvp.presenter.product

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.IApplyVisaFragContract

class ApplyVisaPresenter constructor(view: IApplyVisaFragContract.View) : BasePresenter<IApplyVisaFragContract.View>(view)
