/*
 * Loads one applicant's electronic archive for a detail view. fetchData checks its input, queries
 * DMArchivesElecQueryProtocol with the archive's archivesId, and passes the returned archive or an
 * error state to the view.
 */
package com.caltarel.mvp.presenter.archives

import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.DMArchivesElecQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.archives.IDMApplicantArchivesDetailFragContract

/**
 * description: 申请人电子档案Presenter
 * package: com.caltarel.mvp.presenter.archives
 */
class DMApplicantArchivesDetailFragPresenter(view: IDMApplicantArchivesDetailFragContract.View) : BasePresenter<IDMApplicantArchivesDetailFragContract.View>(view) {
    fun fetchData(dmArchives: DMArchives?) {
        // A null archive has no archivesId to query, so the view goes straight to its error state
        // and no request is made.
        if (dmArchives == null) {
            rootView.showError()
            return
        }

        // The subscription is handed to addDisposable2 rather than left unreferenced.
        addDisposable2(DMArchivesElecQueryProtocol(dmArchives.archivesId).executeWithLifecycle().subscribeWith(
                object : CommonSubscriber<DMArchives>(rootView) {
                    override fun success(data: DMArchives) {
                        rootView.showArchivesDetail(data)
                        rootView.showLoading()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showError()
                    }
                }
        ))
    }
}
