/*
 * Declares a view contract that only extends BaseRootView and adds no methods.
 */
package com.caltarel.mvp.contract.my

import com.caltarel.mvp.BaseRootView

interface IMyQaContract {

  interface View : BaseRootView
}
