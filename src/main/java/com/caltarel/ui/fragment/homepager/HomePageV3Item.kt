/*
 * Pairs a payload with a type so a multi-type adapter can choose the item's layout.
 */
package com.caltarel.ui.fragment.homepager

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomePageV3Item<T>(val type: Int, val data: T):MultiItemEntity{
  override fun getItemType()=type
}
