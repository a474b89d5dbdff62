/*
 * Wraps any payload with an explicit type that the multi-type adapter uses to pick a layout.
 */
package com.caltarel.ui.fragment.homepager

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomePageOrderRvItem<T>(val type: Int, val data: T) : MultiItemEntity {
  override fun getItemType(): Int = type
}
