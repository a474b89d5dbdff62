/*
 * Stateless singleton click listener; its onClick performs no action for any view.
 */
package com.caltarel.ui.activity.order.orderdetail

import android.view.View

/**
 * <pre>
 * Describe:空操作点击监听
 * </pre>
 */
object OverduePayClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
