/*
 * Declares a view whose selected photos can be refreshed, shown or hidden.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseView

/**
 * 功能：多图片选择界面合约
 *
 */
interface IMultiPhotoSelectedContract {
    interface View : BaseView {
        /**刷新选中图片*/
        fun refreshSelectedPhotos()

        /**显示选中图片*/
        fun showSelectedPhotos()

        /**隐藏选中图片*/
        fun hideSelectedPhotos()
    }
}
