package com.caltarel.ui.adapter

import android.text.style.URLSpan
import android.view.View

/** A link span whose tap goes to a listener instead of opening the URL itself. */
class CustomClickUrlSpan(url: String, private val listener: OnLinkClickListener) : URLSpan(url) {

    interface OnLinkClickListener {
        fun onLinkClick(view: View)
    }

    override fun onClick(widget: View) {
        listener.onLinkClick(widget)
    }
}
