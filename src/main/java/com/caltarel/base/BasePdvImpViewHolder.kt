/*
 * Base view holder for list items of type T, adding a shortcut to the item view's Context.
 */
package com.caltarel.base

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseImpViewHolder

abstract class BasePdvImpViewHolder<T>(view: View?) : BaseImpViewHolder<T>(view) {

    /**
     * 获取view的Context
     */
    fun getItemContext(): Context = itemView.context
}
