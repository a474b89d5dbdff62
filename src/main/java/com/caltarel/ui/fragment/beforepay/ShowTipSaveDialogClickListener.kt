/*
 * Cancel button action of the save-before-leaving prompt; it does no work.
 */
package com.caltarel.ui.fragment.beforepay

import com.caltarel.ui.dialog.PdvDialog

internal object ShowTipSaveDialogClickListener : PdvDialog.OnPdvDialogClickListener {
    override fun click(dialog: PdvDialog) {
        // do nothing
    }
}
