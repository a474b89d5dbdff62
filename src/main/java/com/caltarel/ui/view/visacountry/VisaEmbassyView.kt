/*
 * Shows one embassy's details as a title plus a stack of label/value rows. setData clears the
 * stack and then adds one EmbassyItem per non-empty field of the VisaEmbassy, in a fixed order:
 * address, opening time, acceptance range, phone, website and email. The website row carries a
 * coloured clickable span that opens the URL in BridgeWebViewActivity. EmbassyItem is the row
 * view, and its setKeyValue enables link movement so that span can receive taps.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.visainfo.visastrategy.VisaEmbassy
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.utils.ResourceUtils

/**
 * 类描述：签证使领馆View
 */

class VisaEmbassyView : LinearLayout {
    private lateinit var nameView: TextView
    private lateinit var contentContainer: LinearLayout

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_visa_strategy_template, this)
        nameView = findViewById(R.id.visa_stra_title_tv) as TextView
        contentContainer = findViewById(R.id.content_container) as LinearLayout
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.view_visa_strategy_template, this)
        nameView = findViewById(R.id.visa_stra_title_tv) as TextView
        contentContainer = findViewById(R.id.content_container) as LinearLayout
    }

    /**
     * Fields that are empty produce no row at all, so the number of rows is anywhere from zero to
     * six.
     */
    fun setData(visaEmbassy: VisaEmbassy) {
        contentContainer.removeAllViews()
        nameView.text = visaEmbassy.embassyName
        if (!TextUtil.isEmpty(visaEmbassy.detailAddress)) {
            val view = EmbassyItem(getContext())
            view.setKeyValue("地址", visaEmbassy.detailAddress)
            contentContainer.addView(view)
        }
        if (!TextUtils.isEmpty(visaEmbassy.openingTime)) {
            val item = EmbassyItem(context)
            item.setKeyValue("开放时间", visaEmbassy.openingTime)
            contentContainer.addView(item)
        }
        if (!TextUtils.isEmpty(visaEmbassy.acceptRange)){
            val item = EmbassyItem(context)
            item.setKeyValue("受理范围",visaEmbassy.acceptRange)
            contentContainer.addView(item)
        }
        if (!TextUtil.isEmpty(visaEmbassy.phoneNumber)) {
            val item = EmbassyItem(context)
            item.setKeyValue("电话", visaEmbassy.phoneNumber)
            contentContainer.addView(item)
        }

        // The URL becomes a span-decorated CharSequence rather than plain text, so the whole
        // address is both coloured and tappable.
        if (!TextUtil.isEmpty(visaEmbassy.url)){
            val item = EmbassyItem(context)
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(visaEmbassy.url)
            val color = ResourceUtils.getColor2(R.color.app_assist_color)
            // Both spans cover index 0 to the URL's length, so every character of the address is
            // styled and clickable.
            spannableStringBuilder.setSpan(ForegroundColorSpan(color), 0, visaEmbassy.url.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            // A tap hands the URL to BridgeWebViewActivity, using this view's context to start it.
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    BridgeWebViewActivity.startWithUrl(context,visaEmbassy.url)
                }
                // The default drawing state underlines clickable text; switching the underline off
                // here leaves only the colour to mark the link.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, 0, visaEmbassy.url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            item.setKeyValue("网址", spannableStringBuilder)
            contentContainer.addView(item)
        }

        if (!TextUtil.isEmpty(visaEmbassy.email)) {
            val item = EmbassyItem(context)
            item.setKeyValue("邮箱", visaEmbassy.email)
            contentContainer.addView(item)
        }
    }

    /**
     * A single label/value row inflated from item_embassy_info; VisaEmbassyView creates a new one
     * for each field it shows.
     */
    class EmbassyItem(context: Context) : LinearLayout(context) {
        private val keyView: TextView
        private val valueView: TextView

        init {
            View.inflate(context, R.layout.item_embassy_info, this)
            keyView = findViewById(R.id.key_tv) as TextView
            valueView = findViewById(R.id.value_tv) as TextView
        }

        fun setKeyValue(key: String, value: CharSequence) {
            keyView.text = key
            valueView.text = value
            // LinkMovementMethod is what sends touch events to a ClickableSpan; without it, the
            // URL row would be coloured but would not respond to taps.
            valueView.movementMethod = LinkMovementMethod.getInstance()
        }

    }
}
