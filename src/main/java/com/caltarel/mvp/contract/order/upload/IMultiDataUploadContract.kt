/*
 * Pairs a multi-image upload fragment view with a presenter check. The view reports how many items
 * are uploaded, takes delay and timeout values, and shows images, tips and errors. It can remove
 * one upload by position or clear them all. The presenter answers whether the upload is ready.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseMvpFragView

/**
 * 功能：多图片上传界面合约
 *
 */
interface IMultiDataUploadContract {
    interface IView : BaseMvpFragView {
        /**拿到当前类型已经上传的本数*/
        fun getUploadCount(): Int

        /**延时发送handler*/
        fun setUploadDelay(time: Long)

        /** 显示上传的图片*/
        fun showUploadImage(path: String)

        /**显示上传提示*/
        fun showUploadTip()

        /**一键上传完成*/
        fun finishUpload()

        fun removeUploadAt(position: Int)

        fun clearUploads()

        /**显示上传错误*/
        fun showUploadError()

        /**设置上传超时*/
        fun setUploadTimeout(time: Long)

        /**刷新上传List*/
        fun refreshUploads()
    }

    interface Presenter {
        fun isUploadReady(): Boolean
    }
}
