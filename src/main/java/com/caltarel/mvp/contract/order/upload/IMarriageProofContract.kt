/*
 * Describes a marriage proof view. The presenter shows the page, sets a delay and whether the
 * proof is required, and shows the image at a path. It also toggles the tip and upload
 * availability and refreshes the view.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseView

/**
 * 功能：结婚证界面合约
 *
 */
interface IMarriageProofContract {
    interface IView : BaseView {
        /**显示结婚证界面*/
        fun showMarriageProof()

        /**结婚证展示延时*/
        fun setProofDelay(timeStamp: Long)

        /**展示结婚证图片*/
        fun showProofImage(path: String)

        /**设置结婚证是否必须上传*/
        fun setProofRequired(required: Boolean)

        /**出现结婚证提示*/
        fun showProofTip()

        /**隐藏结婚证*/
        fun hideProofTip()

        /**设置结婚证可上传状态*/
        fun setUploadEnabled(enabled: Boolean)

        /**刷新结婚证*/
        fun refreshProof()
    }
}
