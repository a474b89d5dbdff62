/*
 * A single summary row that inflates its layout into itself and offers setters for the title, the
 * content text below it and the bottom divider. The title setter can add a small question icon at
 * the end of the title and make the title open a VisaDetailDialog. The dialog reads the content
 * and title views when it is clicked, so it shows whatever later setters have put there.
 */
package com.caltarel.ui.view.visaDetail

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.ui.dialog.visaDetailDialog.VisaDetailDialog
import com.caltarel.utils.ImageUtils

class CommonInfoItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        // Inflating with this as root attaches the layout's views directly, so the findViewById
        // lookups below resolve against them.
        inflate(context, R.layout.item_summary_info, this)
    }

    /**
     * 根据是否隐藏icon和提示dialog内容设置标题
     */
    fun setSummaryTitle(s: SpannableStringBuilder, dialogContent: String, hideIcon: Boolean) {
        val contentTv = findViewById(R.id.summary_title) as AppCompatTextView
        contentTv.text = s
        // With hideIcon set, the method returns before touching the end drawable or the click
        // listener.
        if (hideIcon) {
            return
        }
        if (!TextUtil.isEmpty(dialogContent)) {
            val drawable = ImageUtils.bitmapToDrawable(BitmapFactory.decodeResource(
                    context.resources, R.drawable.icon_question_white))
            // setCompoundDrawables draws using the bounds as given, so the 12dp square must be set
            // before the drawable is attached.
            drawable.setBounds(0, 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(12f))
            contentTv.compoundDrawablePadding = SizeUtils.dp2px(3f)
            // The slots are left, top, right and bottom; only the right slot is replaced, and the
            // others are kept.
            val drawablePre = contentTv.compoundDrawables
            contentTv.setCompoundDrawables(drawablePre[0], drawablePre[1], drawable, drawablePre[3])

            contentTv.setOnClickListener {
                val dialog = VisaDetailDialog(context)
                dialog.setDes(dialogContent)
                //条目下方的描述
                val des = (findViewById(R.id.summary_content) as AppCompatTextView).text.toString()
                val title = (findViewById(R.id.summary_title) as AppCompatTextView).text.toString()
                // The dialog text is the content, a space, then the title; for example, content
                // "A" and title "B" give "A B".
                dialog.show(des + " " + title)
            }
        } else {
            val drawablePre = contentTv.compoundDrawables
            contentTv.setCompoundDrawables(drawablePre[0], drawablePre[1], null, drawablePre[3])
        }
    }

    /**
     * 设置多行内容
     */
    fun setCommonContent(content: String) {
        val contentTv = findViewById(R.id.summary_content) as AppCompatTextView
        contentTv.text = content
    }

    /**
     * 设置底部分割线的可见性
     */
    fun setCommonLineVisible(visibility: Int) {
        val summaryLine: View = findViewById(R.id.summary_line)
        summaryLine.visibility = visibility
    }
}
