/*
 * A RecyclerView subclass that only forwards both constructors to RecyclerView and adds no
 * behaviour of its own.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * 类描述：签证国家商品列表View
 */

class VisaCountryProductListView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs)

    companion object {
        private val TAG = "VisaCountryProductListView"
    }


}
