/*
 * Pairs a web view that reloads, reports progress, shows errors and loads pages with a presenter
 * that supplies a DownloadFile.Listener.
 */
package com.caltarel.mvp.contract.doc

import com.caltarel.mvp.BaseView
import com.caltarel.service.DownloadFile

interface IWordWebViewContract {
    interface View : BaseView {
        fun reload()
        /**
         * Progress is given as newProgress against max, so the view must scale it itself.
         */
        fun onProgressChanged(newProgress: Int, max: Int)
        fun showWebError()
        fun hideLoading2()
        fun loadPage()
    }

    interface Presenter{
        fun getDownloadListener(): DownloadFile.Listener
    }
}
