/*
 * Shows the order-information steps as four pages of a pager, and takes every page fragment from
 * the host activity's fragment factory instead of building it in the adapter. A pager index
 * becomes a FragType through getFragTypeAt, and createFragment or mapToFactoryType turns that into
 * the factory's own type. The adapter, resume handling, back handling and the EventBus subscriber
 * all reach their page fragment this way. The factory cache is the shared state, and its entries
 * are removed when a cached fragment is already added, when adding a page throws, or when an
 * applicant is deleted. onCreate registers with EventBus and binds views, and onDestroy undoes
 * both.
 */
package com.caltarel.ui.fragment.beforepay

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import butterknife.ButterKnife
import butterknife.Unbinder
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.BaseFragment
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.factory.ManageInfoFragmentFactory
import com.caltarel.mvp.contract.order.beforesubmit.IManageInfoFragContract
import com.caltarel.mvp.presenter.order.ManageInfoFragPresenter
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.view.LazyViewPager
import com.caltarel.ui.view.NoScrollLazyViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @业务描述 填写信息界面 Fragment
 */
class ManageInfoFrag_V5 : BaseMvpSuccessFragment<IManageInfoFragContract.View, IManageInfoFragContract.Presenter>(), IManageInfoFragContract.View {
    /**
     * Looked up in the inflated layout on first use, so touching the pager also inflates
     * mManageInfoFrag.
     */
    private val mManageInfoVp by lazy { mManageInfoFrag.findViewById<NoScrollLazyViewPager>(R.id.manage_info_vp) }
    /**
     * Built on childFragmentManager, so the page fragments are nested inside this fragment rather
     * than the activity.
     */
    private val mManageInfoVpAdapter by lazy { ManageInfoAdapter(childFragmentManager) }

    override fun initViews() {
        setContent()
    }

    override fun createPresenter(): ManageInfoFragPresenter = ManageInfoFragPresenter(this)


    /**
     * Inflated once with the application context and no parent; getContentView and the ButterKnife
     * bind in onCreate both use this same view.
     */
    private val mManageInfoFrag by lazy { View.inflate(BaseApplication.context, R.layout.frag_manage_info_2, null) }
    override fun getContentView(): View {
        return mManageInfoFrag
    }

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The binder is stored so onDestroy can unbind it; onDestroy dereferences it with !!, so
        // it relies on onCreate having run first.
        unbinder = ButterKnife.bind(this, mManageInfoFrag)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unbinder!!.unbind()
    }

    private fun setContent() {
        // Without a host activity, neither the pager nor the initial page is set up.
        activity ?: return
        mManageInfoVp.setOnPageChangeListener(object : LazyViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}
        })
        mManageInfoVp.adapter = mManageInfoVpAdapter
        // Step numbers map to pages 1→0, 3→1, 4→2 and 5→3; step 2, any other value or a null
        // activity leaves the pager on its default page.
        when (manageActivity?.initialStep) {
            1 -> {
                mManageInfoVp.currentItem = 0
            }
            3 -> {
                mManageInfoVp.currentItem = 1
            }
            4 -> {
                mManageInfoVp.currentItem = 2
            }
            5 -> {
                mManageInfoVp.currentItem = 3
            }
        }
    }


    private inner class ManageInfoAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Takes the factory's cached fragment for this page; if that instance is already added,
         * its factory entry is removed and the factory is asked again.
         */
        override fun getItem(position: Int): Fragment {
            LogUtils.d(TAG, "getItem: fromPosition:$position")
            val fragment = createFragment(getFragTypeAt(position))
            return if (!fragment.isAdded) {
                fragment
            } else {
                // the cached instance is already attached, so drop it and create a fresh one
                val activity = manageActivity
                activity!!.fragmentFactory.removeFragment(mapToFactoryType(position))
                createFragment(getFragTypeAt(position))
            }
        }

        /**
         * If the superclass throws IllegalStateException while adding the page, this position's
         * factory entry is dropped and the page is instantiated again with a fresh fragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return try {
                super.instantiateItem(container, position)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                manageActivity!!.fragmentFactory.removeFragment(mapToFactoryType(position))
                super.instantiateItem(container, position)
            }
        }

        override fun getCount(): Int {
            // Fixed at four, matching the indices 0 to 3 that getFragTypeAt names.
            return 4
        }

        /**
         * Returning null means the adapter keeps no page state to restore.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the activity as resumed, and onPause clears the mark again.
        manageActivity?.setFragResumed(true)
        val type = getFragTypeAt(mManageInfoVp.currentItem)
        // Forwards the resume to the current page's fragment, which is fetched through the
        // factory.
        createFragment(type)?.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeApplicantDelete(applicantDelete: ApplicantDelete) {
        // Only the first two pages react to a deletion. On page 0, the cached form, date and pay
        // fragments are dropped. On page 1, only the date and pay fragments are dropped, and pages
        // 2 and 3 are left alone.
        val type = getFragTypeAt(mManageInfoVp.currentItem)
        if (type == FragType.FRAG_DATA_UPLOAD_LIST) {
            manageActivity?.fragmentFactory?.run {
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
            }
        } else if (type == FragType.FRAG_APPLICATION_FORM) {
            manageActivity?.fragmentFactory?.run {
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
            }
        }
    }

    /**
     * Uses the same pairing as createFragment, so the entry removed here is the one getItem
     * fetched for that position.
     */
    private fun mapToFactoryType(i: Int): ManageInfoFragmentFactory.FragType {
        return when (getFragTypeAt(i)) {
            FragType.FRAG_DATA_UPLOAD_LIST -> ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD
            FragType.FRAG_APPLICATION_FORM -> ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST
            FragType.FRAG_INTERVIEW_DATE_SELECT -> ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT
            FragType.FRAG_ORDER_PAY -> ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY
        }
    }

    override fun handleBackPress(): Boolean {
        val type = getFragTypeAt(mManageInfoVp.currentItem)
        val createFragment = createFragment(type)
        // Back presses are handed to the current page's fragment, and its result is returned.
        return createFragment.handleBackPress()
    }

    /**
     * An index outside 0..3 falls back to the first page, so 7 gives FRAG_DATA_UPLOAD_LIST.
     */
    fun getFragTypeAt(i: Int): FragType {
        return when (i) {
            0 -> FragType.FRAG_DATA_UPLOAD_LIST
            1 -> FragType.FRAG_APPLICATION_FORM
            2 -> FragType.FRAG_INTERVIEW_DATE_SELECT
            3 -> FragType.FRAG_ORDER_PAY
            else -> FragType.FRAG_DATA_UPLOAD_LIST
        }
    }

    enum class FragType {
        FRAG_DATA_UPLOAD_LIST,
        FRAG_APPLICATION_FORM,
        FRAG_INTERVIEW_DATE_SELECT,
        FRAG_ORDER_PAY
    }

    /**
     * The trailing !! throws if there is no host activity or the factory returns null, so callers
     * need an attached fragment.
     */
    fun createFragment(oldPos: FragType): BaseFragment {
        return manageActivity?.run {
            when (oldPos) {
                FragType.FRAG_DATA_UPLOAD_LIST -> {
                    fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD)
                }
                FragType.FRAG_APPLICATION_FORM -> {
                    fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                }
                FragType.FRAG_INTERVIEW_DATE_SELECT -> {
                    fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                }
                FragType.FRAG_ORDER_PAY -> {
                    fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                }
            }
        }!!
    }

    override fun onPause() {
        super.onPause()
        manageActivity?.setFragResumed(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Cast with as, so a host that is not a ManageInfoActivity throws ClassCastException; only a
     * null mActivity gives null.
     */
    private val manageActivity: ManageInfoActivity?
        get() = mActivity as ManageInfoActivity?

    companion object {
        // Log tag used by the adapter's getItem trace.
        private val TAG = ManageInfoFrag_V5::class.java.simpleName
    }

}
