/*
 * Builds one guide page per item for a ViewPager. Each page is inflated fresh and filled with an
 * icon loaded through Glide, an HTML title and description, and an optional 1-based page number.
 * Links in the description are swapped for CustomClickUrlSpan instances that open their URL in
 * BridgeWebViewActivity. instantiateItem adds each page view to the container and returns it as
 * the page key, and destroyItem removes that same view.
 */
package com.caltarel.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.bean.result.UserGuidanceVpInterface
import com.caltarel.ui.activity.webview.BridgeWebViewActivity

class UserGuidanceVpAdapter(val context: Context,
                            private val items: List<UserGuidanceVpInterface>?) : PagerAdapter() {
    /**
     * Read only while a page is being built, so a change affects only pages instantiated
     * afterward.
     */
    private var showNumber = true

    fun setShowNumber(showNumber: Boolean) {
        this.showNumber = showNumber
    }

    /**
     * A null item list counts as zero pages.
     */
    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items?.get(position)
        val layoutView = View.inflate(context, R.layout.item_user_guidance_vp_layout, null)

        val ivCenter = layoutView.findViewById<ImageView>(R.id.iv_center)
        Glide.with(context).load(item?.getIcon()).into(ivCenter)

        val tvTitle = layoutView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = Html.fromHtml(item?.getTitle().toString())

        val tvDescription = layoutView.findViewById<TextView>(R.id.tv_description)
        tvDescription.movementMethod = LinkMovementMethod.getInstance()
        tvDescription.text = Html.fromHtml(item?.getDescription().toString())

        // Only a Spannable description is rewritten. Any other text keeps what Html.fromHtml
        // produced.
        val spanned = tvDescription.text
        if (spanned is Spannable) {

            val textLength = spanned.length
            val sp = spanned
            // The URLSpans and their start and end offsets are read from the original text, which
            // still holds them after the copy below is cleared.
            val urls = sp.getSpans(0, textLength, URLSpan::class.java)
            val style = SpannableStringBuilder(spanned)
            // clearSpans removes every span from the copy, including styling such as bold from the
            // HTML. Only the custom link spans added below remain.
            style.clearSpans()
            for (url in urls) {

                // Each listener captures its own url, so a tap opens the link that was tapped.
                val l = object : CustomClickUrlSpan.OnLinkClickListener {
                    override fun onLinkClick(view: View) {
                        BridgeWebViewActivity.startWithUrl(context, url.url)
                    }
                }
                val myURLSpan = CustomClickUrlSpan(url.url, l)
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps a link from growing when text is inserted at its
                // edges.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvDescription.text = style
        }

        //引导页序号
        val flNum = layoutView.findViewById<FrameLayout>(R.id.fl_num)
        val tvNum = layoutView.findViewById<TextView>(R.id.tv_num)
        if (showNumber) {
            flNum.visibility = View.VISIBLE
            // Positions are 0-based, so the first page shows "1".
            tvNum.text = (position + 1).toString()
        } else {
            flNum.visibility = View.GONE
        }

        container.addView(layoutView)
        return layoutView
    }

    /**
     * instantiateItem returns the inflated view itself, so page identity is a plain equality
     * check.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
