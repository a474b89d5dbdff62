/*
 * Shows at most one re-login dialog at a time, and on showing it logs the user out and posts an
 * event. A class-level lock and the showing flag keep several failing requests from stacking
 * dialogs. The flag clears when the dialog is dismissed.
 */
package com.caltarel.http.network

import android.content.Context

import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.event.ResultEvent
import com.caltarel.mvp.Model
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.ResourceUtils

import org.greenrobot.eventbus.EventBus

class LoginDialogUtils {
    companion object {
        private var showing: Boolean = false

        fun showLoginDialog(context: Context, listener: LoginDialogConfirmListener?) {
            synchronized(LoginDialogUtils::class.java) {

                if (context is BaseActivity) {
                    // Only a BaseActivity that is not finishing gets a dialog. Other contexts, and
                    // calls made while a dialog is showing, return silently, so the listener never
                    // runs for them.
                    if (context.isFinishing || showing) return
                    val dialog = PdvDialog.PdvDialogBuilder(context)
                            .title(R.string.tip)
                            .content(ResourceUtils.getString2(R.string.loading_again))
                            .canOutSizeClickCancel(false)
                            .showCancelBtn(false)
                            .confirmClickListener("知道了", object : PdvDialog.OnPdvDialogClickListener {
                                // Confirm runs the caller's listener first, then opens
                                // SelectLoginTypeAct and posts a ResultEvent.
                                override fun click(dialog: PdvDialog) {
                                    listener?.let {
                                        listener.onConfirm(dialog)
                                    }
                                    SelectLoginTypeAct.startDefault(context)
                                    EventBus.getDefault().post(ResultEvent<Any>(34))
                                }
                            })
                            .create()

                    dialog.setOnDismissListener {
                        showing = false
                    }
                    dialog.show()
                    Model.getInstance().logout()
                    EventBus.getDefault().post(ResultEvent<Any>(2))
                    showing = true
                }
            }
        }
    }
}
