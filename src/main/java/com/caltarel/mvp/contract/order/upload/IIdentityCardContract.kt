/*
 * Defines an identity card view that reports which card side is active as an Int and takes a
 * delay. It shows an image or an error for a path and shows the front, back, face and upload tips.
 * It fills in the name and number and can refresh or clear its data.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseView

/**
 * 功能：身份证界面合约
 *
 */
interface IIdentityCardContract {
    interface IView : BaseView {
        /**取身份证状态*/
        fun getCardSide(): Int

        /**设置身份证延时*/
        fun setCardDelay(humanTime: Long)

        /**显示身份证照片*/
        fun showCardImage(path: String)

        /**显示正面提示*/
        fun showFrontCardTip()

        /**显示反面提示*/
        fun showBackCardTip()

        /**显示人脸提示*/
        fun showFaceTip()

        /**显示上传身份证提示*/
        fun showCardHint()

        /**隐藏上传身份证提示*/
        fun hideCardHint()

        /**显示身份证信息错误*/
        fun showCardError(path: String)

        /**刷新身份证*/
        fun refreshCard()

        /**填充姓名*/
        fun setCardName(name: String)

        /**填充身份证号码*/
        fun setCardNumber(number: String)

        /**还原数据*/
        fun clearCard()
    }
}
