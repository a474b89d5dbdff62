/*
 * Defines an insurance date change view that sets dates, refreshes prices, shows fee descriptions,
 * loading, errors and toasts, and exposes a Handler.
 */
package com.caltarel.mvp.contract.insurance

import android.os.Handler
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.mvp.BaseView

/**
 * 描述：变更保险契约
 */
interface IChangeInsuranceDateContract {
    interface View : BaseView {
        fun setInsuranceDate(time:Long)
        fun refreshPrice()
        /**
         * The type is a plain Int whose values this contract does not define.
         */
        fun showFeeDesc(feeDesc: FeeDesc,type:Int)
        fun showLoading()
        fun hideLoading3()
        fun showError(msg:String)
        fun showToast(msg:String)
        /**
         * Exposes the view's Handler, so a presenter can post work through it.
         */
        val handler: Handler
        fun dismissDialog()
    }
}
