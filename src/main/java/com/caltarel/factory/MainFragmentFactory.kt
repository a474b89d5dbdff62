/*
 * Keeps one fragment per main tab, building each on first request and returning the same instance
 * until clear empties the cache. One factory per process is made lazily in getInstance.
 */
package com.caltarel.factory

import com.caltarel.base.fragment.BaseFragment
import com.caltarel.ui.fragment.homepager.HomeFrag
import com.caltarel.ui.fragment.main.MyFrag
import com.caltarel.ui.fragment.main.OrderListFrag

import java.util.HashMap

class MainFragmentFactory private constructor() {
    private val fragmentCache = HashMap<FragType, BaseFragment>()

    fun getFragment(position: FragType): BaseFragment {
        if (fragmentCache.containsKey(position)) {
            return fragmentCache[position]!!
        }
        // The when covers every FragType, so the result is never null; a new constant needs its
        // own branch here.
        val fragment = when (position) {
            MainFragmentFactory.FragType.FRAG_VISA -> HomeFrag()
            MainFragmentFactory.FragType.FRAG_ORDER -> OrderListFrag()
            MainFragmentFactory.FragType.FRAG_MY -> MyFrag()
        }
        fragmentCache.put(position, fragment)
        return fragment
    }

    fun clear() {
        fragmentCache.clear()
    }

    enum class FragType {
        FRAG_VISA,
        FRAG_ORDER,
        FRAG_MY
    }

    companion object {
        private var instance: MainFragmentFactory? = null

        fun getInstance(): MainFragmentFactory {
            if (instance == null) {
                synchronized(MainFragmentFactory::class.java) {
                    // Checked again inside the lock so that two threads racing the first call
                    // build only one factory.
                    if (instance == null) {
                        instance = MainFragmentFactory()
                    }
                }
            }
            return instance!!
        }
    }
}
