/*
 * Defines a crop-confirm view that is told when a crop is saved, with a Long timestamp.
 */
package com.caltarel.mvp.contract.img

import com.caltarel.mvp.BaseView

/**
 * 描述：剪切图片契约
 */
interface IAutoCropPicConfirmContract {
    interface View : BaseView {
        /**
         *剪切图片成功回调
         */
        fun onCropSaved(timestamp: Long)
    }
}
