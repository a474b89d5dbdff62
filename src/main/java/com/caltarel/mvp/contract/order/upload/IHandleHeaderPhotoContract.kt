/*
 * Header photo contract whose view adds nothing to BaseView.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseView

interface IHandleHeaderPhotoContract {
    interface View : BaseView
}
