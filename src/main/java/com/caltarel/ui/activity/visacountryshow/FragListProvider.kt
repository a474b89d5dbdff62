/*
 * Supplies a new, empty fragment list on each call, so callers never share one list.
 */
package com.caltarel.ui.activity.visacountryshow

import com.caltarel.base.fragment.BaseFragment

object FragListProvider : () -> ArrayList<BaseFragment> {

    override fun invoke(): ArrayList<BaseFragment> = createFragList()

    fun createFragList() = ArrayList<BaseFragment>()
}
