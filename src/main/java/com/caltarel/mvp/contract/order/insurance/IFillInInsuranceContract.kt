/*
 * Declares the view for filling in insurance details. The presenter sets a duration and schedules
 * work through the exposed Handler or runDelayed. It chooses between a days input for one FeeDesc
 * and a choice among FeeDesc options for a country, toggles submit, and drives the loading,
 * refresh and error states.
 */
package com.caltarel.mvp.contract.order.insurance

import android.os.Handler
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.mvp.BaseView

interface IFillInInsuranceContract {
    interface View : BaseView {
        companion object {}

        fun setSelectedIndex(visibility: Int)

        /**设置了保险的总时长*/
        fun setDuration(duration: Long)

        val handler: Handler

        fun runDelayed(todo: Runnable, delayMills: Long)

        /**显示保单要求的天数或者天数输入框*/
        fun showGuaranteedDaysInput(feeDes: FeeDesc, minimumRequiredDays: Int)

        /**
         * Counterpart to showGuaranteedDaysInput, taking several FeeDesc options together with a
         * countryCode.
         */
        fun showGuaranteedDaysSelect(feeDesList: ArrayList<FeeDesc>, countryCode: String)

        /**设置底部提交按钮可用*/
        fun setSubmitEnabled(isEnable: Boolean)

        fun showInsuranceLoading()

        /**隐藏保险loading*/
        fun hideLoading5()

        /**刷新insurance的数据*/
        fun refreshInsurance()

        /**显示保险error状态*/
        fun showInsuranceError()


        /**
         * Unlike showInsuranceLoading and hideLoading5, this takes the loading choice as one
         * Boolean.
         */
        fun setLoading(needLoad: Boolean)

        val insuranceCount: Int
    }
}
