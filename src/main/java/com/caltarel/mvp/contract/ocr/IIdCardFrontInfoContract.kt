/*
 * View side of the ID-card front check: each highlight call flags one recognized field, and the
 * mismatch dialog reports its clicks to the listener set through setDialogClickListener.
 */
package com.caltarel.mvp.contract.ocr

import com.caltarel.mvp.BaseView
import com.caltarel.ui.dialog.PdvDialog

/**
 * 身份证人像面识别信息确认页面合约
 */
interface IIdCardFrontInfoContract {

    interface View : BaseView {

        fun highlightPersonName()

        fun highlightIdCardNumber()

        fun highlightGender()

        fun highlightNation()

        fun highlightBirthday()

        fun highlightAddress()

        /** delay 毫秒后关闭页面 */
        fun delayFocusMessage(delay: Long)

        /** 身份证与护照信息不一致时，展示两者供用户确认 */
        fun showConfirmInfoDialog()

        fun setDialogClickListener(listener: PdvDialog.OnPdvDialogClickListener)

        fun getCardType(): Int
    }
}
