package com.caltarel.mvp.contract.order.express

import com.caltarel.bean.result.address.SupplierAddress
import com.caltarel.mvp.BaseView

/**
 * 功能：寄件预约上门合约
 */
interface ISFOrderPickupContract {
    interface View : BaseView {
        /**
         * Empty, yet it still allows extension functions to be declared on View.Companion.
         */
        companion object {}

        /**获取当前预约状态*/
        fun getPickupStatus(): Int

        /**显示默认预订地址*/
        fun showPickupAddress(defaultPickup: SupplierAddress?)

        /**显示寄件预约loading*/
        fun showPickupLoading()

        /**隐藏loading*/
        fun hidePickupLoading()

        /**显示预约的时间*/
        fun showPickupTime()

        /**显示寄件预约错误*/
        fun showPickupError()

        /**刷新页面*/
        fun refreshPickup()
    }
}
