/*
 * Declares a Q&A detail view that shows a title, share info and report reasons, runs a Runnable
 * after a delay in milliseconds, and clears its data.
 */
package com.caltarel.mvp.contract.qa

import com.caltarel.bean.result.h5.ClientShare
import com.caltarel.bean.result.visainfo.qa.ReportReason
import com.caltarel.mvp.BaseView

/**
 * 问答详情View
 */
class QaDetailContract {
    interface View : BaseView {

        //显示标题
        fun showQaTitle(title: String)

        fun showShareInfo(clientShare: ClientShare)

        fun showReportReasons(reasons : List<ReportReason>)

        fun runDelayed(runnable: Runnable, delayMillis: Long)

        //清空所有数据
        fun resetQaDetail()
    }
}
