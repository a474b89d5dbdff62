/*
 * Declares a visa-application fragment view type that adds no methods to BaseMvpFragView.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.mvp.BaseMvpFragView

/**
 * 选择签证申请的View
 */
interface IApplyVisaFragContract {

    interface View : BaseMvpFragView
}
