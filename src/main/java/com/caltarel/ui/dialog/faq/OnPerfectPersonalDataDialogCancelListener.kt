/*
 * Callback that gets the dialog when its background is tapped.
 */
package com.caltarel.ui.dialog.faq

/**
 * Description: 完善个人资料弹框取消监听
 */
interface  OnPerfectPersonalDataDialogCancelListener{
    fun cancel(dialog: PerfectPersonalDataDialog)
}
