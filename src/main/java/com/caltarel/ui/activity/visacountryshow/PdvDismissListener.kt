/*
 * A shared, stateless click handler that closes whichever policy dialog reports the click.
 */
package com.caltarel.ui.activity.visacountryshow

import com.caltarel.ui.dialog.PdvPolicyDialog

object PdvDismissListener : PdvPolicyDialog.OnPdvDialogClickListener {
    override fun click(pdvPolicyDialog: PdvPolicyDialog) {
        pdvPolicyDialog.dismiss()
    }
}
