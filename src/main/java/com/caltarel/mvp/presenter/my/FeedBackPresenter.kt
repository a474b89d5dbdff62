/*
 * Presenter for the feedback view; it adds nothing beyond BasePresenter.
 */
package com.caltarel.mvp.presenter.my

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IFeedBackContract

class FeedBackPresenter(view: IFeedBackContract.View) : BasePresenter<IFeedBackContract.View>(view)
