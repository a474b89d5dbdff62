/*
 * Declares a fragment view for uploading a single image. The presenter shows the page and the
 * image at a path, sets a delay, toggles a tip and shows an error message. It can also refresh the
 * view and read the Int singleStatus.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseMvpFragView

/**
 * 功能：单图片上传合约
 *
 */
interface ISingleDataUploadContract {
    interface IView : BaseMvpFragView {
        /**显示上传页面*/
        fun showUploadPage()

        /**设置单图片上传时候的延时*/
        fun setSingleUploadDelay(delayTimeMills: Long)

        /**显示上传的图片*/
        fun showSingleUpload(path: String)

        /**显示提示页面**/
        fun showSingleTip()

        /**隐藏提示页面*/
        fun hideSingleTip()

        /**显示上传错误*/
        fun showSingleError(errorMsg: String)

        /**上传状态*/
        val singleStatus: Int

        /**刷新上传信息*/
        fun refreshSingle()
    }
}
