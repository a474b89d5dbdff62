/*
 * Declares the view for the back of an ID card, which shows tips, a countdown and photo errors,
 * reports its card type and submits the card back info.
 */
package com.caltarel.mvp.contract.ocr

import com.caltarel.mvp.BaseView
import com.caltarel.ui.dialog.PdvDialog

interface IIdCardBackInfoContract {

  interface View : BaseView {

    fun showIdCardBackTips()

    fun showCountdown(countdown: Long)

    /**
     * Takes a PdvDialog click listener from the caller instead of defining its own.
     */
    fun setDialogClickListener(l: PdvDialog.OnPdvDialogClickListener)

    fun getCardType(): Int

    fun showCardPhotoError()

    fun submitIdCardBackInfo()
  }

}
