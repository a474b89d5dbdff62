/*
 * Declares the main screen's view contract, which adds no methods to BaseView.
 */
package com.caltarel.mvp.contract

import com.caltarel.mvp.BaseView

interface IMainContract {
    interface IView : BaseView
}
