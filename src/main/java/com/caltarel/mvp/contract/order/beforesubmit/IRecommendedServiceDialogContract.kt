/*
 * Declares the view side of a dialog that offers a recommended service with insurance. The
 * presenter pushes ProductInsurance data, asks for a refresh or dismissal, and reports
 * effective-date and guarantee errors. It then opens either a choice among FeeDesc options for a
 * country code or an input for one FeeDesc with a minimum day count.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.mvp.BaseView

/**
 * 功能：推荐的服务弹窗合约
 */
interface IRecommendedServiceDialogContract {
    interface View : BaseView {
        /**隐藏弹窗*/
        fun dismiss()

        /**刷新推荐服务数据*/
        fun refreshProductInsurance(productInsurance: ProductInsurance)

        /**刷新界面*/
        fun refreshView()

        fun showEffectiveDateError()

        fun showGuaranteedError()

        /**显示保单天数选择弹窗*/
        fun showGuaranteedDaysSelectDialog(feeDesList: ArrayList<FeeDesc>, countryCode: String)

        /**显示保单天数输入弹窗*/
        fun showGuaranteedDaysInputSelectDialog(feeDes: FeeDesc, minimumRequiredDays: Int)
    }
}
