/*
 * Fragment base for ViewPager containers. It inflates the subclass layout and caches the host as a
 * BaseActivity.
 */
package com.caltarel.base.fragment

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltarel.base.BaseActivity

/**
 * Description : 该类是viewpage父容器的fragment基类
 */
abstract class BaseViewPageFragment : BaseFragment() {
    /**
     * This private field shadows the inherited activity property, so the host itself is read
     * through getActivity().
     */
    private var activity: BaseActivity? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        bindActivity()
        // Passing a null root means the layout's own root layout parameters are not applied.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindActivity()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Caches the host only once, on the first call that finds getActivity() non-null. It is called
     * from several lifecycle steps for that reason. A host that is not a BaseActivity throws at
     * the cast.
     */
    private fun bindActivity() {
        if (activity == null && getActivity() != null) {
            activity = this.getActivity() as BaseActivity
        }
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int


    override fun onResume() {
        super.onResume()
        bindActivity()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
