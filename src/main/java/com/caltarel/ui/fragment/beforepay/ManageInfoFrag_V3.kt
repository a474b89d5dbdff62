/*
 * Runs a four-step flow of data upload, application form, interview date and order pay as a
 * four-page ViewPager inside a ManageInfoActivity host, with a ManagerInfoView prompt that tracks
 * the step. Page fragments come from the host's ManageInfoFragmentFactory and are kept in
 * fragmentCache under a local FragType. When the host's needApplicationForm is false,
 * resolveFragType turns the application-form type into order pay. The host's enter type picks the
 * starting page and which prompt steps are enabled, and prompt clicks go through jumpToPage. An
 * ApplicantDelete event on the main thread drops later-step fragments from both the factory and
 * the cache when the first or second page is showing.
 */
package com.caltarel.ui.fragment.beforepay

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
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
import com.caltarel.ui.view.ManagerInfoView
import com.caltarel.ui.view.NoScrollLazyViewPager2
import com.caltarel.utils.data.UserOrderUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManageInfoFrag_V3 :
    BaseMvpSuccessFragment<IManageInfoFragContract.View, ManageInfoFragPresenter>(),
    IManageInfoFragContract.View {

    /**
     * Set in onCreate from ButterKnife.bind, and force-unwrapped in onDestroy, so it is non-null
     * for the fragment's whole created lifetime.
     */
    private var unbinder: Unbinder? = null

    companion object {
        private val TAG = ManageInfoFrag_V3::class.java.simpleName
    }

    /**
     * Keyed by the resolved FragType from resolveFragType, not by page position. Entries are
     * dropped on ApplicantDelete, when getItem meets an already-added fragment, and when
     * instantiateItem fails. Without an application form, pages 1 and 3 both resolve to
     * FRAG_ORDER_PAY, so they share one slot.
     */
    private val fragmentCache: MutableMap<FragType, BaseFragment> = mutableMapOf()

    private val mManageInfoVp: NoScrollLazyViewPager2 by lazy {
        mManageInfoFrag.findViewById<NoScrollLazyViewPager2>(R.id.manage_info_vp)
    }

    private val mManageInfoPromt: ManagerInfoView by lazy {
        mManageInfoFrag.findViewById<ManagerInfoView>(R.id.manage_info_prompt)
    }

    private val mManageInfoVpAdapter: ManageInfoAdapter by lazy {
        ManageInfoAdapter(childFragmentManager)
    }

    /**
     * Inflated with the application context and no parent, so layout params on the layout's root
     * are not applied. The first access happens in onCreate through ButterKnife.bind, which is
     * earlier than getContentView.
     */
    private val mManageInfoFrag: View by lazy {
        View.inflate(BaseApplication.context, R.layout.frag_manage_info, null)
    }

    override fun getContentView(): View = mManageInfoFrag

    private fun getManageActivity(): ManageInfoActivity? {
        // The nullable cast lets a missing host pass as null, but a host of any other type throws
        // ClassCastException.
        return getHostActivity() as ManageInfoActivity?
    }

    override fun initViews() {
        // The prompt is set up before the pager, so its enablement and selection are in place
        // before the pager's listener and adapter start updating it.
        setupPromptView()
        setupPager()
    }

    override fun createPresenter(): ManageInfoFragPresenter {
        return ManageInfoFragPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is guarded because registering the same subscriber twice makes EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Touching mManageInfoFrag here inflates the layout, so the view exists before initViews
        // runs.
        unbinder = ButterKnife.bind(this, mManageInfoFrag)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Unregistering first keeps ApplicantDelete events from reaching a fragment whose bindings
        // are being released.
        unbinder!!.unbind()
    }

    private fun setupPager() {
        // With no host activity the adapter is never attached, and later reads of currentItem see
        // an empty pager.
        if (activity == null) {
            return
        }
        mManageInfoVp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            @SuppressLint("SwitchIntDef")
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position goes to the factory's type and then to the prompt's 1-based step. For
                // example, position 2 becomes FRAG_INTERVIEW_DATE_SELECT, which gives
                // setCurrentSelect(3). The factory type comes from the unresolved page type, so
                // page 1 selects step 2 even when it shows order pay.
                when (mapToFactoryType(position)) {
                    ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD -> {
                        mManageInfoPromt.setCurrentSelect(1)
                    }
                    ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST -> {
                        mManageInfoPromt.setCurrentSelect(2)

                    }
                    ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT -> {
                        mManageInfoPromt.setCurrentSelect(3)

                    }
                    ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY -> {
                        mManageInfoPromt.setCurrentSelect(4)

                    }
                    else -> {
                        mManageInfoPromt.setCurrentSelect(1)

                    }
                }
            }

        })
        // The adapter is attached before currentItem is set, so the page index below is within the
        // four pages.
        mManageInfoVp.adapter = mManageInfoVpAdapter
        // Enter types 1, 3, 4 and 5 map to pages 0 to 3. Type 2, any other value and a missing
        // host leave the pager on its default first page.
        when (getManageActivity()?.getEnterType()) {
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

    override fun onResume() {
        super.onResume()
        getManageActivity()?.setFragVisible(true)
        // onResume is called directly on the current page's fragment. Because it goes through
        // getFragment, a cache miss builds that fragment from the factory first.
        getFragment(getFragType(mManageInfoVp.currentItem))?.onResume()
    }

    private fun setupPromptView() {
        // The prompt stays hidden, yet it is still bound and given click handling and a selection.
        mManageInfoPromt.visibility = View.GONE
        mManageInfoPromt.setManageInfoClickListener(object : ManagerInfoView.ManageInfoClickListener {
            override fun onItemClick(position: Int, view: ManagerInfoView) {
                jumpToPage(position)
            }
        })
        bindPromptData()
        setPromptSelection()
    }

    @SuppressLint("SwitchIntDef")
    private fun setPromptSelection() {
        // Each enter type sets the selected step and enables steps up to its reach, and order pay
        // stays disabled in every case. Enter type 5, other values and a missing host leave the
        // prompt as bindPromptData set it.
        when (getManageActivity()?.getEnterType()) {
            1 -> {
                mManageInfoPromt.apply {
                    setCurrentSelect(1)
                    setDataUpdateEnable(true)
                    setApplicationFormEnable(true)
                    setInterviewDateEnable(false)
                    setOrderPayEnable(false)
                }
            }
            3 -> {
                mManageInfoPromt.apply {
                    setCurrentSelect(2)
                    setDataUpdateEnable(true)
                    setApplicationFormEnable(true)
                    setInterviewDateEnable(false)
                    setOrderPayEnable(false)
                }
            }
            4 -> {
                mManageInfoPromt.apply {
                    setCurrentSelect(3)
                    setCurrentSelect(1)
                    setDataUpdateEnable(true)
                    setApplicationFormEnable(true)
                    setInterviewDateEnable(true)
                    setOrderPayEnable(false)
                }
            }
            2 -> {
                mManageInfoPromt.apply {
                    setCurrentSelect(1)
                    setDataUpdateEnable(true)
                    setApplicationFormEnable(true)
                    setInterviewDateEnable(true)
                    setOrderPayEnable(false)
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeApplicantDelete(applicantDelete: ApplicantDelete) {
        // Only page 0 or 1 reacts. The steps after the current page are removed from the factory
        // and the cache, so the next getFragment for them goes back to the factory instead of
        // reusing the old instance.
        when (getFragType(mManageInfoVp.currentItem)) {
            FragType.FRAG_DATA_UPLOAD_LIST -> {
                getManageActivity()?.getFragmentFactory()?.apply {
                    removeFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                    removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                    removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                }
                // These are raw keys, not passed through resolveFragType. Without an application
                // form, the FRAG_APPLICATION_FORM key is never stored, and removing it does
                // nothing.
                fragmentCache.remove(FragType.FRAG_APPLICATION_FORM)
                fragmentCache.remove(FragType.FRAG_INTERVIEW_DATE_SELECT)
                fragmentCache.remove(FragType.FRAG_ORDER_PAY)
            }
            FragType.FRAG_APPLICATION_FORM -> {
                getManageActivity()?.getFragmentFactory()?.apply {
                    removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                    removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                }
                fragmentCache.remove(FragType.FRAG_INTERVIEW_DATE_SELECT)
                fragmentCache.remove(FragType.FRAG_ORDER_PAY)
            }
            else -> {

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindPromptData() {
        // Both force-unwraps need a host activity with a user order at initViews time. The prompt
        // gets the needApplicationForm flag and the step that UserOrderUtils derives from that
        // order.
        mManageInfoPromt.bindOrderState(getManageActivity()!!.needApplicationForm, UserOrderUtils.getOrderStep(getManageActivity()!!.getUserOrder()!!))
    }

    /**
     * i is the prompt's 1-based step number, and numbers outside 1 to 4 are ignored.
     */
    fun jumpToPage(i: Int) {
        when (i) {
            1 -> {
                mManageInfoVp.currentItem = 0
            }
            2 -> {
                mManageInfoVp.currentItem = 1

            }
            3 -> {
                // Moving to step 3 is left to the current page: page 0 delegates to its
                // data-upload fragment's next(), and page 1 delegates only if it holds an
                // ApplicantApplicationListFrag. An order-pay fragment on page 1 jumps straight to
                // page 2. The cast on page 0 throws if another fragment type is cached there.
                when (mManageInfoVp.currentItem) {
                    0 -> {
                        (getFragment(FragType.FRAG_DATA_UPLOAD_LIST) as DataUpLoadListFrag).next()
                    }
                    1 -> {
                        val applicationFrag = getFragment(FragType.FRAG_APPLICATION_FORM)
                        if (applicationFrag is ApplicantApplicationListFrag) applicationFrag.next() else mManageInfoVp.currentItem = 2
                    }
                    else -> {
                        mManageInfoVp.currentItem = 2
                    }
                }
            }
            4 -> {
                mManageInfoVp.currentItem = 3
            }
        }
    }

    private fun mapToFactoryType(fromPosition: Int): ManageInfoFragmentFactory.FragType {
        // The when is exhaustive over the local enum, so no else branch is needed.
        return when (getFragType(fromPosition)) {
            FragType.FRAG_DATA_UPLOAD_LIST -> {
                ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD
            }
            FragType.FRAG_APPLICATION_FORM -> {
                ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST
            }
            FragType.FRAG_INTERVIEW_DATE_SELECT -> {
                ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT
            }
            FragType.FRAG_ORDER_PAY -> {
                ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The back press goes to the current page's fragment, and its result tells the caller
        // whether the press was consumed.
        return getFragment(getFragType(mManageInfoVp.currentItem)).onBackPressed()
    }

    fun getFragType(fromPosition: Int): FragType {
        // Positions outside 0 to 3 fall back to the first step. For example, getFragType(7) gives
        // FRAG_DATA_UPLOAD_LIST.
        return when (fromPosition) {
            0 -> {
                FragType.FRAG_DATA_UPLOAD_LIST
            }
            1 -> {
                FragType.FRAG_APPLICATION_FORM
            }
            2 -> {
                FragType.FRAG_INTERVIEW_DATE_SELECT
            }
            3 -> {
                FragType.FRAG_ORDER_PAY
            }
            else -> {
                FragType.FRAG_DATA_UPLOAD_LIST
            }
        }
    }

    fun getFragment(oldPos: FragType): BaseFragment {
        // The cache lookup and the factory call both use the resolved type. For example, with
        // needApplicationForm false, FRAG_APPLICATION_FORM resolves to FRAG_ORDER_PAY and returns
        // the order-pay fragment.
        val type = resolveFragType(oldPos)
        var fragment: BaseFragment? = null
        if (fragmentCache.containsKey(type)) {
            fragment = fragmentCache[type]
        } else {
            // With no host activity, fragment stays null and the force-unwrap on the next
            // statement throws NullPointerException.
            getManageActivity()?.let {
                fragment = when (type) {
                    FragType.FRAG_DATA_UPLOAD_LIST -> {
                        it.getFragmentFactory().createFragment(ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD)
                    }
                    FragType.FRAG_APPLICATION_FORM -> {
                        it.getFragmentFactory().createFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                    }
                    FragType.FRAG_INTERVIEW_DATE_SELECT -> {
                        it.getFragmentFactory().createFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                    }
                    FragType.FRAG_ORDER_PAY -> {
                        it.getFragmentFactory().createFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                    }
                }
            }
            fragmentCache.put(type, fragment!!)
        }
        return fragment!!
    }

    private fun resolveFragType(type: FragType): FragType {
        return getManageActivity()?.let {
            // The inner return exits resolveFragType directly. The elvis branch only runs when
            // there is no host, and then the type is returned unchanged.
            return if (it.needApplicationForm) {
                type
            } else {
                when (type) {
                    FragType.FRAG_APPLICATION_FORM -> {
                        FragType.FRAG_ORDER_PAY
                    }
                    else -> {
                        type
                    }
                }
            }
        } ?: return type
    }

    enum class FragType {
        FRAG_DATA_UPLOAD_LIST, FRAG_APPLICATION_FORM, FRAG_INTERVIEW_DATE_SELECT, FRAG_ORDER_PAY
    }

    private inner class ManageInfoAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * getItem is called by FragmentStatePagerAdapter when a page needs a fragment. Both
         * branches of the position-1 check reach the same resolved type, because getFragment
         * resolves FRAG_APPLICATION_FORM to FRAG_ORDER_PAY itself when no form is needed.
         */
        override fun getItem(fromPosition: Int): Fragment {
            LogUtils.d(TAG, "getItem: fromPosition:" + fromPosition)
            //return positive page
            var fragment: BaseFragment?
            if (fromPosition == 1) {
                fragment = when (getManageActivity()!!.needApplicationForm) {
                    true -> {
                        getFragment(getFragType(fromPosition))
                    }
                    else -> {
                        getFragment(FragType.FRAG_ORDER_PAY)
                    }
                }
            } else {
                fragment = getFragment(getFragType(fromPosition))
            }
            // getFragment never returns null, so the rebuild is triggered by isAdded. The adapter
            // adds the returned fragment in its own transaction, and adding an already-attached
            // instance makes FragmentTransaction throw. Dropping the factory entry and the cache
            // entry first makes the second lookup create a fresh one.
            return if (fragment == null || fragment.isAdded) {
                getManageActivity()!!
                        .getFragmentFactory()
                        .removeFragment(mapToFactoryType(fromPosition))
                fragmentCache.remove(resolveFragType(getFragType(fromPosition)))
                if (fromPosition == 1) {
                    fragment = when (getManageActivity()!!.needApplicationForm) {
                        true -> {
                            getFragment(getFragType(fromPosition))
                        }
                        else -> {
                            getFragment(FragType.FRAG_ORDER_PAY)
                        }
                    }
                } else {
                    fragment = getFragment(getFragType(fromPosition))
                }
                fragment!!
            } else {
                fragment
            }
        }

        override fun getCount(): Int {
            // The count is fixed at four whatever needApplicationForm says, so page 1 still exists
            // and shows order pay when no form is needed.
            return 4
        }

        override fun saveState(): Parcelable? {
            // Returning null keeps no per-page fragment state in the pager's saved state, so pages
            // come back through getItem after recreation.
            return null
        }

        /**
         * If the superclass throws IllegalStateException, this page's cached fragment is dropped
         * and the page is instantiated again with a fresh one.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return try {
                super.instantiateItem(container, position)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                // The removal uses the same factory type and resolved cache key as getItem's
                // rebuild path. The retry call on the next line is not guarded, so a second
                // IllegalStateException propagates.
                getManageActivity()!!.getFragmentFactory().removeFragment(mapToFactoryType(position))
                fragmentCache.remove(resolveFragType(getFragType(position)))
                super.instantiateItem(container, position)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This pairs with setFragVisible(true) in onResume, so the host's flag is true only
        // between resume and pause.
        getManageActivity()?.setFragVisible(false)
    }
}
