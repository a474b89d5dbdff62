package com.caltarel.ui.dialog.visaDetailDialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.user.OrderInvoice

/**
 * Debug tool: the invoice form (InvoiceDialog) on a screen of its own, filled with the invoice and
 * email it is started with; the screen closes with the form.
 */
class DebugInvoiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialog = InvoiceDialog(this, intent.getStringExtra("title") ?: "")
        dialog.setData(intent.getSerializableExtra("orderInvoice") as OrderInvoice?, intent.getStringExtra("email") ?: "")
        dialog.setOnDismissListener { finish() }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, title: String, orderInvoice: OrderInvoice, email: String) {
            val intent = Intent(context, DebugInvoiceActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("orderInvoice", orderInvoice)
            intent.putExtra("email", email)
            context.startActivity(intent)
        }
    }
}
