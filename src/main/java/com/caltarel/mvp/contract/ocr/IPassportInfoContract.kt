/*
 * View side of the passport check. Callers read each field's hint through the get calls and flag a
 * field through the mark calls. They can also warn that the passport's validity is too short,
 * close the page after a delay, or show the comparison dialog, whose clicks reach the listener
 * given to setDialogClickListener.
 */
package com.caltarel.mvp.contract.ocr

import com.caltarel.mvp.BaseView
import com.caltarel.ui.dialog.PdvDialog

/**
 * 护照识别信息确认页面合约
 */
interface IPassportInfoContract {

    interface View : BaseView {

        fun getSurnamePinyinHint(): String

        fun getNamePinyinHint(): String

        fun getPassportNumberHint(): String

        fun getBirthdayHint(): String

        fun getBirthPlaceHint(): String

        fun getBirthPlacePinyinHint(): String

        fun getIssuePlaceHint(): String

        fun getIssuePlacePinyinHint(): String

        fun getIssueDateHint(): String

        fun getExpireDateHint(): String

        fun getAuthorityHint(): String

        fun getAuthorityEnHint(): String

        /**
         * The Chinese name is the one field with a mark call but no hint getter; the other twelve
         * fields have both.
         */
        fun markChineseNameError()

        fun markAuthorityEnError()

        fun markAuthorityError()

        fun markExpireDateError()

        fun markIssueDateError()

        fun markIssuePlacePinyinError()

        fun markIssuePlaceError()

        fun markBirthPlacePinyinError()

        fun markBirthPlaceError()

        fun markBirthdayError()

        fun markPassportNumberError()

        fun markNamePinyinError()

        fun markSurnamePinyinError()

        /** 护照有效期不足，无法办理 */
        fun showExpireWarning()

        fun delayFinish(time: Long)

        /** 护照与身份证信息不一致时，展示两者供用户确认 */
        fun showConfirmInfoDialog()

        fun setDialogClickListener(listener: PdvDialog.OnPdvDialogClickListener)

        fun getCardType(): Int
    }
}
