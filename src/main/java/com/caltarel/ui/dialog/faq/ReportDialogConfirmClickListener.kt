/*
 * Receives ReportDialog's confirm tap with the dialog and its full reason list.
 */
package com.caltarel.ui.dialog.faq

import android.app.Dialog

import com.caltarel.bean.result.visainfo.qa.ReportReason

interface ReportDialogConfirmClickListener {
    fun confirmReason(dialog: Dialog, reasons: List<ReportReason>?)
}
