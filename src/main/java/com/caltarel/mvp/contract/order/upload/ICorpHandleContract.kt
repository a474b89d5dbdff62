/*
 * Declares a view that receives crop points as Array<out Point>, so an array of any Point subtype
 * is accepted.
 */
package com.caltarel.mvp.contract.order.upload

import android.graphics.Point
import com.caltarel.mvp.BaseView

/**
 * 功能：图片裁剪处理合约
 */
interface ICorpHandleContract {
    interface View : BaseView {
        /**显示裁剪点*/
        fun showCropPoints(cropPoints: Array<out Point>)
    }
}
