/*
 * A plain LinearLayout subclass that provides only context and attribute-set constructors and adds
 * no behaviour.
 */
package com.caltarel.ui.view.visaDetail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * description ： Tab 条目
 */
class VisaProductDetailTabItem : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
}
