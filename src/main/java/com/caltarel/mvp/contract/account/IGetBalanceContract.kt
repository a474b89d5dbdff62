/*
 * Declares a view with only finish(), which does not extend any base view interface.
 */
package com.caltarel.mvp.contract.account

/**
 * 描述：领取余额
 */
interface IGetBalanceContract {
    interface View{
        fun finish()
    }
}
