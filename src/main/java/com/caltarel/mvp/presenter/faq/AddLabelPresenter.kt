package com.caltarel.mvp.presenter.faq

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.qa.AddTagContract

/**
 *
 * desc: 添加标签Presenter
 */
class AddLabelPresenter(t: AddTagContract.IView): BasePresenter<AddTagContract.IView>(t), AddTagContract.IPresenter
