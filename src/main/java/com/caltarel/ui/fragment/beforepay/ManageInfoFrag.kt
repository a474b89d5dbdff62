/*
 * Hosts a four-page pager of order steps inside a ManageInfoActivity and keeps a step prompt view
 * in line with the page on screen. Pages come from the activity's fragment factory through
 * createFragment, which applies resolveFragType first; when the host's enabled flag is false, the
 * application-form page is replaced by order pay. The host's stepType picks the starting page and
 * which prompt steps are enabled, and clicks on the prompt come back through navigateToStep. The
 * instance is registered with EventBus from onCreate until onDestroy, so applicant-delete events
 * can drop cached later-step fragments from the factory.
 */
package com.caltarel.ui.fragment.beforepay

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.BaseFragment
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.factory.ManageInfoFragmentFactory
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.beforesubmit.IManageInfoFragContract
import com.caltarel.mvp.presenter.order.ManageInfoFragPresenter
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.view.LazyViewPager
import com.caltarel.ui.view.ManagerInfoView
import com.caltarel.ui.view.NoScrollLazyViewPager
import com.caltarel.utils.data.UserOrderUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * describe :订单填写管理Frag
 */

class ManageInfoFrag : BaseMvpSuccessFragment(), IManageInfoFragContract.View
{
    // Local page kinds; getFragType maps pager positions 0 to 3 onto these in declaration order.
    enum class FragType
    {
        FRAG_DATA_UPLOAD_LIST,
        FRAG_APPLICATION_FORM,
        FRAG_INTERVIEW_DATE_SELECT,
        FRAG_ORDER_PAY
    }

    // The views are looked up lazily in the inflated layout, so the first access to any of them
    // inflates mManageInfoFrag.
    private val mManageInfoVp by lazy {
        mManageInfoFrag.findViewById<NoScrollLazyViewPager>(R.id.manage_info_vp)
    }
    private val mManageInfoPromt by lazy {
        mManageInfoFrag.findViewById<ManagerInfoView>(R.id.manage_info_prompt)
    }
    private val mManageInfoVpAdapter by lazy {
        ManageInfoAdapter(childFragmentManager)
    }
    // Inflated once with the application context and no parent. createContentView2 hands this same
    // view to the base class, and onCreate binds ButterKnife to it.
    private val mManageInfoFrag by lazy {
        View.inflate(BaseApplication.appContext, R.layout.frag_manage_info, null)
    }

    protected open fun newPresenter(): ManageInfoFragPresenter      = ManageInfoFragPresenter(this)
    override  fun createPresenter()  : BasePresenter<*>             = newPresenter()
    fun getViewPager()               : NoScrollLazyViewPager?       = mManageInfoVp
    override  fun createContentView2(): View                        = mManageInfoFrag
    // Null when there is no host. A non-null host of another type makes the cast throw
    // ClassCastException.
    private   val hostActivity       : ManageInfoActivity?          get() = getHostActivity() as ManageInfoActivity?


    private var unbinder: Unbinder? = null

    // The prompt is configured before the pager gets its adapter and its starting page.
    override fun loadData()
    {
        setupPromptView()
        setupViewPager()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this)
        }
        unbinder = ButterKnife.bind(this, mManageInfoFrag)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this)
        }
        unbinder!!.unbind()
    }

    private fun setupViewPager()
    {
        // Without an attached activity, all pager setup is skipped and the pager is left without
        // an adapter.
        if (activity != null)
        {
            // Each selected page is mapped to the factory type, and the matching prompt step 1 to
            // 4 is highlighted. For example, position 2 maps to FRAG_INTERVIEW_DATE_SELECT, which
            // selects step 3. The mapping ignores the enabled swap, so position 1 highlights step
            // 2 even when it shows order pay.
            mManageInfoVp.setOnPageChangeListener(object:LazyViewPager.OnPageChangeListener{
                override fun onPageScrolled(position: Int,positionOffset: Float,positionOffsetPixels: Int) { }
                override fun onPageSelected(position: Int) {
                    when (mapToFactoryFragType(position)) {
                        ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD->{
                            mManageInfoPromt.setCurrentSelect(1)
                        }
                        ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST->{
                            mManageInfoPromt.setCurrentSelect(2)
                        }
                        ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT->{
                            mManageInfoPromt.setCurrentSelect(3)
                        }
                        ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY->{
                            mManageInfoPromt.setCurrentSelect(4)
                        }
                        else->{
                            mManageInfoPromt.setCurrentSelect(1)
                        }
                    }
                }
                override fun onPageScrollStateChanged(state: Int) {}
            })

            mManageInfoVp.adapter = mManageInfoVpAdapter
            // Step types 1, 3, 4 and 5 open pages 0 to 3. Any other value, including 2 or a null
            // host, leaves the pager on its default item.
            when(hostActivity?.stepType) {
                1->{
                    mManageInfoVp.currentItem = 0
                }
                3->{
                    mManageInfoVp.currentItem = 1
                }
                4->{
                    mManageInfoVp.currentItem = 2
                }
                5->{
                    mManageInfoVp.currentItem = 3
                }
            }
        }
    }

    override fun onResume()
    {
        super.onResume()
        hostActivity?.setManageInfoFragShowing(true)
        // Forwards onResume to the fragment of the visible page, looked up through the factory. A
        // missing host makes createFragment return null, so the call is skipped.
        createFragment(getFragType(mManageInfoVp.currentItem))?.onResume()
    }

    // The selection and enable flags follow stepType. Types 2 and 4 both end with
    // setCurrentSelect(1) and interview date enabled, while types 1 and 3 keep interview date off.
    // Any other value, including 5, leaves the prompt untouched.
    private fun updatePromptSelection()
    {
        when(hostActivity?.stepType) {
            1-> {
                mManageInfoPromt.setCurrentSelect(1)
                mManageInfoPromt.setDataUpdateEnable(true)
                mManageInfoPromt.setApplicationFormEnable(true)
                mManageInfoPromt.setInterviewDateEnable(false)
                mManageInfoPromt.setOrderPayEnable(false)
            }
            3->{
                mManageInfoPromt.setCurrentSelect(2)
                mManageInfoPromt.setDataUpdateEnable(true)
                mManageInfoPromt.setApplicationFormEnable(true)
                mManageInfoPromt.setInterviewDateEnable(false)
                mManageInfoPromt.setOrderPayEnable(false)
            }
            4->{
                mManageInfoPromt.setCurrentSelect(3)
                mManageInfoPromt.setCurrentSelect(1)
                mManageInfoPromt.setDataUpdateEnable(true)
                mManageInfoPromt.setApplicationFormEnable(true)
                mManageInfoPromt.setInterviewDateEnable(true)
                mManageInfoPromt.setOrderPayEnable(false)
            }
            2 -> {
                mManageInfoPromt.setCurrentSelect(1)
                mManageInfoPromt.setDataUpdateEnable(true)
                mManageInfoPromt.setApplicationFormEnable(true)
                mManageInfoPromt.setInterviewDateEnable(true)
                mManageInfoPromt.setOrderPayEnable(false)
            }
        }
    }

    private fun setupPromptView()
    {
        // The prompt is hidden but still fully configured, so navigateToStep, applyPendingState
        // and selectApplicationForm can keep updating its state.
        mManageInfoPromt.visibility = View.GONE
        mManageInfoPromt.setManageInfoClickListener(object: ManagerInfoView.ManageInfoClickListener{
            override fun onItemSelected(position : Int, view : ManagerInfoView)
            {
                navigateToStep(position)
            }
        })
        bindPromptData()
        updatePromptSelection()
    }

    private fun bindPromptData()
    {
        // Needs a host activity whose userOrder is non-null; otherwise the !! operators throw.
        mManageInfoPromt.setStepVisibility(hostActivity!!.enabled,UserOrderUtils.hasInterviewOrDelivery(hostActivity!!.userOrder!!))
    }

    // position is a 1-based prompt step, and values outside 1 to 4 are ignored. For step 3, pages
    // 0 and 1 let the visible fragment run its own next() instead of jumping. From page 1, the
    // pager jumps straight to page 2 only when the factory's fragment is not an
    // ApplicantApplicationListFrag, for example when a disabled host swapped in order pay.
    fun navigateToStep(position: Int)
    {
        when(position)
        {
            1 -> mManageInfoVp.currentItem = 0
            2 -> mManageInfoVp.currentItem = 1
            3 -> {
                when(mManageInfoVp.currentItem)
                {
                    // Throws if the factory returns null or a fragment that is not a
                    // DataUpLoadListFrag.
                    0 -> (createFragment(FragType.FRAG_DATA_UPLOAD_LIST) as DataUpLoadListFrag?)!!.next()
                    1 -> {
                        val applicationFrag = createFragment(FragType.FRAG_APPLICATION_FORM)
                        if (applicationFrag is ApplicantApplicationListFrag) applicationFrag.next() else mManageInfoVp.currentItem = 2
                    }
                    else -> mManageInfoVp.currentItem = 2
                }
            }
            4 -> mManageInfoVp.currentItem = 3
        }
    }

    // Sets only three enable flags; the data-upload flag and the current selection are left as
    // they are.
    fun applyPendingState()
    {
        mManageInfoPromt.apply {
            setApplicationFormEnable(true)
            setInterviewDateEnable(false)
            setOrderPayEnable(false)
        }
    }

    fun selectApplicationForm()
    {
        mManageInfoPromt.setCurrentSelect(2)
    }

    // The when is exhaustive over the local enum, so no else branch is needed. Unlike
    // createFragment, it does not apply the resolveFragType swap.
    private fun mapToFactoryFragType(fromPosition: Int): ManageInfoFragmentFactory.FragType
    {
        return when(getFragType(fromPosition))
        {
            FragType.FRAG_DATA_UPLOAD_LIST       -> ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD
            FragType.FRAG_APPLICATION_FORM       -> ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST
            FragType.FRAG_INTERVIEW_DATE_SELECT  -> ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT
            FragType.FRAG_ORDER_PAY              -> ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY
        }
    }

    override fun canPopBackStack(): Boolean
    {
        // Back handling is delegated to the visible page's fragment; the !! throws when there is
        // no host.
        return (createFragment(getFragType(mManageInfoVp.currentItem))!!.canPopBackStack())
    }

    companion object
    {
        private val TAG =  ManageInfoFrag::class.java.simpleName
    }

    // Out-of-range positions fall back to the first page; for example, 7 gives
    // FRAG_DATA_UPLOAD_LIST.
    fun getFragType(fromPosition: Int): FragType =
        when(fromPosition)
        {
            0 -> FragType.FRAG_DATA_UPLOAD_LIST
            1 -> FragType.FRAG_APPLICATION_FORM
            2 -> FragType.FRAG_INTERVIEW_DATE_SELECT
            3 -> FragType.FRAG_ORDER_PAY
            else ->  FragType.FRAG_DATA_UPLOAD_LIST
        }

    // Returns whatever the host's factory holds for the resolved type, and always returns null
    // when there is no host. Callers such as onResume and navigateToStep therefore get the same
    // cached instance the pager shows, unless it has been removed.
    fun createFragment(oldPos: FragType): BaseFragment?
    {
        var mFragment: BaseFragment? = null
        val manageInfoActivity = hostActivity
        if (manageInfoActivity != null)
        {
            val fragType = resolveFragType(oldPos)
            mFragment = when(fragType)
            {
                FragType.FRAG_DATA_UPLOAD_LIST->{
                    manageInfoActivity.fragmentFactory().getFragment(ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD)
                }
                FragType.FRAG_APPLICATION_FORM->{
                    manageInfoActivity.fragmentFactory().getFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                }
                FragType.FRAG_INTERVIEW_DATE_SELECT->{
                    manageInfoActivity.fragmentFactory().getFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                }
                FragType.FRAG_ORDER_PAY->{
                    manageInfoActivity.fragmentFactory().getFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                }
            }
        }
        return mFragment
    }

    // Only FRAG_APPLICATION_FORM is changed, to FRAG_ORDER_PAY, and only when a host exists and
    // its enabled flag is false. For example, a disabled host asking for page 1 gets the order-pay
    // fragment.
    private fun resolveFragType(dataUpload: FragType): FragType
    {
        var fragType = dataUpload
        if (hostActivity != null)
        {
            if (!hostActivity!!.enabled
                && fragType == FragType.FRAG_APPLICATION_FORM)
            {
                fragType = FragType.FRAG_ORDER_PAY
            }
        }
        return fragType
    }

    override fun onPause()
    {
        super.onPause()
        hostActivity?.setManageInfoFragShowing(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeApplicantDelete(applicantDelete: ApplicantDelete)
    {
        // Removes cached fragments for the steps after the visible page, so the factory builds
        // fresh ones next time. On pages 2 and 3 nothing is removed.
        val fragType = getFragType(mManageInfoVp.currentItem)
        if (fragType == FragType.FRAG_DATA_UPLOAD_LIST)
        {
            hostActivity?.fragmentFactory()?.apply {
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
            }
        }
        else if(fragType == FragType.FRAG_APPLICATION_FORM)
        {
            hostActivity?.fragmentFactory()?.apply {
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
            }
        }
    }


    private inner class ManageInfoAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm)
    {
        /**
         * The count is fixed at 4 regardless of enabled. With a disabled host, positions 1 and 3
         * both resolve to the order-pay fragment.
         */
        override fun getCount(): Int
        {
            return 4
        }

        override fun getItem(fromPosition: Int): Fragment?
        {
            LogUtils.d(TAG, "getItem: fromPosition:" + fromPosition)
            var fragment: Fragment? = if (fromPosition == 1)
            {
                if (hostActivity!!.enabled)createFragment(getFragType(fromPosition))
                else createFragment(FragType.FRAG_ORDER_PAY)
            } else
            {
                createFragment(getFragType(fromPosition))
            }
            // A cached fragment is reused only when it is not yet added. Otherwise its factory
            // entry is removed and createFragment is called again to get a new instance. The
            // removal key follows the same swap: position 1 with a disabled host removes
            // FRAG_ORDER_PAY.
            if (fragment != null && !fragment.isAdded)
            {
                return fragment
            }
            hostActivity!!.fragmentFactory().removeFragment(if (fromPosition == 1 && !hostActivity!!.enabled) ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY else mapToFactoryFragType(fromPosition))
            fragment = if (fromPosition == 1)
            {
                if (hostActivity!!.enabled)createFragment(getFragType(fromPosition))
                else createFragment(FragType.FRAG_ORDER_PAY)
            } else
            {
                createFragment(getFragType(fromPosition))
            }
            return fragment
        }

        /**
         * Returning null saves no pager state, so after recreation the pages are rebuilt through
         * getItem instead of being restored.
         */
        override fun saveState(): Parcelable?
        {
            return null
        }

        /**
         * When the base adapter throws IllegalStateException, the factory entry for that position
         * is dropped and instantiation is tried once more; a second failure propagates to the
         * caller.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any
        {
            return try
            {
                super.instantiateItem(container, position)
            } catch (e: IllegalStateException)
            {
                e.printStackTrace()
                hostActivity!!.fragmentFactory().removeFragment(if (position == 1 && !hostActivity!!.enabled) ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY else mapToFactoryFragType(position))
                super.instantiateItem(container, position)
            }

        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
