/*
 * Declares the multi-image browsing view contract, which adds nothing to BaseView.
 */
package com.caltarel.mvp.contract.img

import com.caltarel.mvp.BaseView

/**
 * 描述：多张图片浏览
 */
interface MultiBigImageContract {
    interface View : BaseView
}
