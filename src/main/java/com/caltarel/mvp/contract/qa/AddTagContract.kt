/*
 * Declares marker types only: a view that extends BaseView and an empty presenter interface.
 */
package com.caltarel.mvp.contract.qa

import com.caltarel.mvp.BaseView

/**
 * Function: 增加标签的Contract，只提供基础MvpView接口
 */
interface AddTagContract{

    interface IView : BaseView

    interface IPresenter
}
