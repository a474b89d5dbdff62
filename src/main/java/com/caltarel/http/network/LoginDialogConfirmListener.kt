/*
 * Callback run when the login dialog's confirm button is pressed.
 */
package com.caltarel.http.network

import android.app.Dialog

interface LoginDialogConfirmListener {
    fun onConfirm(dialog: Dialog)
}
