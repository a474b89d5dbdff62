/*
 * Declares a view that is handed handle points as an invariant Array<Point> to show.
 */
package com.caltarel.mvp.contract.order.upload

import android.graphics.Point
import com.caltarel.mvp.BaseView

/**
 * 功能：材料上传处理页面合约
 *
 */
interface IDataUploadHandleContract {
    interface View : BaseView {
        /**显示处理的点*/
        fun showHandlePoints(cropPoints: Array<Point>)
    }
}
