/*
 * Presenter for the archives application fragment view, adding nothing beyond BasePresenter's
 * construction with that view.
 */
package com.caltarel.mvp.presenter.archives

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.archives.IDMArchivesApplicationFragContract

class DMArchivesApplicationPresenter(view: IDMArchivesApplicationFragContract.View) : BasePresenter<IDMArchivesApplicationFragContract.View>(view)
