/*
 * Pairs a tab title with the fragment shown under that tab.
 */
package com.caltarel.ui.activity.my

import com.caltarel.base.fragment.BaseFragment

class MyQaViewPageItem(val itemName:String, val frag:BaseFragment) {
}
