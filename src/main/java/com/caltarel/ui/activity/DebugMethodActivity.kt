/*
 * Hosts three debug buttons from activity_debug_method. The first shows an InvoiceDialog, created
 * on its first click and reused after that; the second opens DebugInvoiceActivity with an empty
 * OrderInvoice; the third saves the sp_policy_show flag as true and then relaunches the app.
 */
package com.caltarel.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.user.OrderInvoice
import com.caltarel.ui.dialog.visaDetailDialog.DebugInvoiceActivity
import com.caltarel.ui.dialog.visaDetailDialog.InvoiceDialog
import com.caltarel.utils.SPUtil

class DebugMethodActivity : BaseActivity() {
    /**
     * Stays null until the first tap on tv_debug_first, then holds the one dialog shown by every
     * later tap for this activity instance.
     */
    var debugInvoiceDialog: InvoiceDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_method)
        // Must run after setContentView, because findViewById finds the buttons only once the
        // layout is inflated.
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_debug_first)
                .setOnClickListener {

                    if (debugInvoiceDialog == null) {
                        debugInvoiceDialog = InvoiceDialog(this@DebugMethodActivity, "发票")
                    }
                    debugInvoiceDialog?.show()

                }
        findViewById<TextView>(R.id.tv_debug_second).setOnClickListener {
            DebugInvoiceActivity.startActivity(context, "发票", OrderInvoice(), "")
        }
        findViewById<TextView>(R.id.tv_debug_third).setOnClickListener {
            // The flag is stored before AppUtils.relaunchApp() runs, so it is saved whatever that call then
            // does.
            SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, true)
            AppUtils.relaunchApp()
        }
    }
}
