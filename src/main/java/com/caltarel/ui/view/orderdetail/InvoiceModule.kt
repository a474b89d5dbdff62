/*
 * Fills an invoice summary card from a UserOrder: invoice form and email, invoice type, header,
 * taxpayer id, and delivery details for the invoice shipment. setData reads orderInvoice, then
 * picks the first returnExpressList entry with goodsType 1. That entry is shown as pickup text
 * when expressType is 1. Otherwise it is shown as a colored clickable link that posts
 * InvoiceExpressClickEvent. The views exist only after initView has inflated the layout, so
 * setData depends on a non-null context outside edit mode.
 */
package com.caltarel.ui.view.orderdetail

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.utils.ResourceUtils
import org.greenrobot.eventbus.EventBus

/**
 * Функция: 发票信息Module
 */
class InvoiceModule : LinearLayout {

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * 初始化
     */
    private fun initView(context: Context?) {
        // Without a context, or in the layout preview, nothing is inflated, and the findViewById
        // calls in setData then find no views.
        if (context == null) {
            return
        }
        if (isInEditMode) {
            return
        }
        inflate(context, R.layout.module_invoice, this)
        ButterKnife.bind(this)
    }

    fun setData(userOrder: UserOrder) {
        val userOrderInvoice = userOrder.orderInvoice

        // invoiceForm 1 selects the electronic invoice text and shows the receiving email. Any
        // other value is treated as paper and hides the email line.
        if (userOrderInvoice.invoiceForm == 1) {
            (findViewById<TextView>(R.id.invoice_out_type)).text = "发票类别：电子发票"
            (findViewById<TextView>(R.id.invoice_out_type_email)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.invoice_out_type_email)).text = "发票接收邮箱：${userOrderInvoice.email}"
        } else {
            (findViewById<TextView>(R.id.invoice_out_type)).text = "发票类别：纸质发票"
            (findViewById<TextView>(R.id.invoice_out_type_email)).visibility = View.GONE
        }

        (findViewById<TextView>(R.id.invoice_type_tv)).text = ResourceUtils.getFormattedString(R.string.invoice_type_colon, getInvoiceTypeText(userOrderInvoice.invoiceType))

        (findViewById<TextView>(R.id.invoice_header_tv)).text = ResourceUtils.getFormattedString(R.string.invoice_header_colon, userOrderInvoice.invoiceHeader)

        // The taxpayer line is shown only when TextUtil.isEmpty is false for taxerIdNum.
        if (TextUtil.isEmpty(userOrderInvoice.taxerIdNum)) {
            (findViewById<TextView>(R.id.invoice_taxpayer_identification_tv)).visibility = View.GONE
        } else {
            (findViewById<TextView>(R.id.invoice_taxpayer_identification_tv)).visibility = View.VISIBLE

            (findViewById<TextView>(R.id.invoice_taxpayer_identification_tv)).text = ResourceUtils.getFormattedString(R.string.invoice_taxpayer_identification_colon, userOrderInvoice.taxerIdNum)
        }

        // isShow and returnExpress are set together, so after the loop either both mark a found
        // entry or neither does. For example, goodsType values [2, 1, 1] pick the second entry,
        // while a null or empty list leaves both unset.
        var isShow = false
        val returnExpresses = userOrder.returnExpressList
        var returnExpress: ReturnExpress? = null
        if (returnExpresses != null && returnExpresses.isNotEmpty()) {
            for (e in returnExpresses) {
                if (e.goodsType == 1) {
                    returnExpress = e
                    isShow = true
                    break
                }
            }
        }
        // Delivery info also stays hidden when the chosen entry's expressName or trackingNumber
        // makes TextUtil.isEmpty true.
        if (!isShow || returnExpress == null
                || TextUtil.isEmpty(returnExpress.expressName)
                || TextUtil.isEmpty(returnExpress.trackingNumber)) {
            (findViewById<TextView>(R.id.invoice_delivery_information_tv)).visibility = View.GONE
        } else {
            (findViewById<TextView>(R.id.invoice_delivery_information_tv)).visibility = View.VISIBLE
            if (returnExpress.expressType == 1) { // 自取
                (findViewById<TextView>(R.id.invoice_delivery_information_tv)).text = ResourceUtils.getFormattedString(R.string.invoice_delivery_information_colon,
                        "自取")
            } else {
                (findViewById<TextView>(R.id.invoice_delivery_information_tv)).movementMethod = LinkMovementMethod.getInstance()
                // LinkMovementMethod lets the ClickableSpan receive taps. SpanUtils applies the
                // color and click span to the latest append, so only the name, tracking number and
                // arrow are colored and clickable, not the leading label.
                val spannableStringBuilder = SpanUtils()
                        .append(ResourceUtils.getString2(R.string.invoice_delivery_information))
                        .append("${returnExpress.expressName} ${returnExpress.trackingNumber} >")
                        .setForegroundColor(ResourceUtils.getColor2(R.color.app_main_color))
                        .setClickSpan(object : ClickableSpan() {
                            override fun onClick(widget: View?) {
                                // Subscribers receive the order and the shipment entry captured by
                                // this setData call.
                                EventBus.getDefault().post(InvoiceExpressClickEvent(userOrder, returnExpress))
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                // super.updateDrawState turns underlining on, so it is switched
                                // off afterwards; swapping these lines would bring the underline
                                // back.
                                ds.isUnderlineText = false
                            }
                        })
                        .create()

                (findViewById<TextView>(R.id.invoice_delivery_information_tv)).text = spannableStringBuilder
            }
        }
    }

    /**
     * Maps invoiceType to a label. 2 and 3 give the same unit text, with 3 adding a trailing
     * space, while 1 and 0 use string resources. Any other value yields an empty string, which is
     * still formatted into invoice_type_colon.
     */
    private fun getInvoiceTypeText(invoiceType: Int): String {
        var invoiceTypeStr = ""
        if (invoiceType == 2) {
            invoiceTypeStr = "单位"
        } else if (invoiceType == 1) {
            invoiceTypeStr = ResourceUtils.getString2(R.string.invoice_person_text)
        } else if (invoiceType == 0) {
            invoiceTypeStr = ResourceUtils.getString2(R.string.invoice_no_text)
        } else if (invoiceType == 3) {
            invoiceTypeStr = "单位 "
        }
        return invoiceTypeStr
    }
}
