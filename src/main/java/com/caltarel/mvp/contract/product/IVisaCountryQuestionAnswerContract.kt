/*
 * Declares a fragment view type that adds nothing to BaseMvpFragView.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.mvp.BaseMvpFragView

/**
 * 国家简答View，这里仅外层的View
 */
interface IVisaCountryQuestionAnswerContract{

    interface View : BaseMvpFragView{

    }
}
