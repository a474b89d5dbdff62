/*
 * Builds a full-screen dialog with two choices for sending materials, each a TextView button
 * holding a bold-free title line and a smaller gray subtitle line. Tapping either choice closes
 * the dialog and then calls the matching TypeSelectListener method, sfOrderPick or expressMySelf.
 * The listener is optional; without it a tap only dismisses.
 */
package com.caltarel.ui.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.ui.dialog.base.BaseFullScreenDialog
import com.caltarel.utils.ResourceUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PickFillInDataPostTypeDialog : BaseFullScreenDialog {
    interface TypeSelectListener {
        fun sfOrderPick()
        fun expressMySelf()
    }

    private var typeSelectListener: TypeSelectListener? = null

    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, themeResId: Int) : super(context, themeResId) {

    }

    /**
     * The content view must be set before initView, since its findViewById lookups need the
     * inflated layout.
     */
    override fun init(context: Context?) {
        setContentView(R.layout.dialog_pick_fill_in_datapost_type)
        initView()
    }

    private fun initView() {
        val builder = SpannableStringBuilder()
        builder.append("顺丰上门取资料\n").append("无需填单省时省力")
        // The title plus newline is 8 characters, so indices 8 to 16 cover exactly the 8-character
        // second line, which gets 12dp text and a gray color.
        builder.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12f)),
                8, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)),
                8, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.sf_order_pick_btn).apply {
            text = builder
        }
        findViewById<TextView>(R.id.sf_order_pick_btn).setOnClickListener {
            // The dialog is dismissed before the listener runs, so the listener can open another
            // screen without this dialog still showing.
            dismiss()
            typeSelectListener?.sfOrderPick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val builder2 = SpannableStringBuilder()
        builder2.append("自行邮寄\n").append("需补充快递单号")
        builder2.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12f)),
                5, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder2.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)),
                5, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.express_my_self_btn).apply {
            text = builder2
        }
        findViewById<TextView>(R.id.express_my_self_btn).setOnClickListener {
            dismiss()
            typeSelectListener?.expressMySelf()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Replaces any earlier listener; only one is kept at a time.
     */
    fun setTypeSelectListener(l: PickFillInDataPostTypeDialog.TypeSelectListener) {
        this@PickFillInDataPostTypeDialog.typeSelectListener = l
    }
}
