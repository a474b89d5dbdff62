/*
 * Supplies the three home-page fragments to a FragmentStatePagerAdapter. Each fragment is created
 * through MainFragmentFactory the first time it is asked for, then cached in the map the caller
 * passes in, keyed by position. The empty destroyItem skips the base adapter's removal step, so
 * pages that leave view are not torn down by this adapter.
 */
package com.caltarel.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import com.caltarel.base.fragment.BaseFragment
import com.caltarel.factory.MainFragmentFactory

import java.util.HashMap

/**
 * @描述 首页Adapter
 */
class MainAdapter(fm: FragmentManager,
                  private val mMainFragments: HashMap<Int, BaseFragment>) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return 3
    }

    /**
     * A fragment cached for this position is returned as is. Otherwise getCount limits positions
     * to 0..2, which map to FRAG_VISA, FRAG_ORDER and FRAG_MY in that order.
     */
    override fun getItem(position: Int): Fragment? {
        if (null != mMainFragments[position]) {
            return mMainFragments[position]
        }
        var fragment: BaseFragment? = null
        when (position) {
            0 -> fragment = MainFragmentFactory.getInstance().getFragment(MainFragmentFactory.FragType.FRAG_VISA)
            1 -> fragment = MainFragmentFactory.getInstance().getFragment(MainFragmentFactory.FragType.FRAG_ORDER)
            2 -> fragment = MainFragmentFactory.getInstance().getFragment(MainFragmentFactory.FragType.FRAG_MY)
        }
        mMainFragments[position] = fragment!!
        return fragment
    }

    /**
     * MainAdapter destroyItem() 重写为空
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
