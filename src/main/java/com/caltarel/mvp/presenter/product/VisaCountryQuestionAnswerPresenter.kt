/*
 * Binds an IVisaCountryQuestionAnswerContract view to BasePresenter and adds no behaviour of its
 * own.
 */
package com.caltarel.mvp.presenter.product

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.IVisaCountryQuestionAnswerContract

class VisaCountryQuestionAnswerPresenter(view: IVisaCountryQuestionAnswerContract.View) : BasePresenter<IVisaCountryQuestionAnswerContract.View>(view)
