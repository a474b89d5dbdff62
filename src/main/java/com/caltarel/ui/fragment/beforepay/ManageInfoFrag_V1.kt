/*
 * Hosts a four-step flow (data upload list, application form, interview date select, order pay) in
 * a pager whose page fragments come from the host activity's fragmentFactory. Pager positions 0–3
 * map to the local FragType via getFragType, and createFragment and toFactoryFragType map that to
 * the factory's FragType. The adapter asks the factory for each page and evicts and rebuilds an
 * entry that is already added. An ApplicantDelete event evicts the factory entries for the steps
 * after the current page. onResume and onBackPressed are forwarded to the current page's fragment.
 */
package com.caltarel.ui.fragment.beforepay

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
import com.caltarel.base.fragment.BaseFragment
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.factory.ManageInfoFragmentFactory
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.beforesubmit.IManageInfoFragContract
import com.caltarel.mvp.presenter.order.ManageInfoFragPresenter
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.view.ControlScrollLazyViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManageInfoFrag_V1 : BaseMvpSuccessFragment(), IManageInfoFragContract.View {

    private var unbinder: Unbinder? = null

    /**
     * Declaration order matches pager positions 0–3 as assigned by getFragType.
     */
    enum class FragType {
        FRAG_DATA_UPLOAD_LIST,
        FRAG_APPLICATION_FORM,
        FRAG_INTERVIEW_DATE_SELECT,
        FRAG_ORDER_PAY
    }

    /**
     * Lazy lookup in the inflated root, so the first access also inflates the layout.
     */
    private val mManageInfoVp by lazy {
        mManageInfoFrag.findViewById<ControlScrollLazyViewPager>(R.id.manage_info_vp)
    }

    private val mManageInfoVpAdapter by lazy {
        ManageInfoAdapter(childFragmentManager)
    }

    /**
     * Inflated without a parent and handed to the base class through getContentView.
     */
    private val mManageInfoFrag: View by lazy {
        View.inflate(context, R.layout.frag_manage_info_2, null)
    }

    /**
     * Null while mActivity is null; any other activity type makes the cast throw
     * ClassCastException.
     */
    private val hostActivity: ManageInfoActivity?
        get() = mActivity as ManageInfoActivity?

    override fun getPresenter(): BasePresenter = createPresenter()

    override fun getContentView(): View = mManageInfoFrag

    override fun initData() {
        setContent()
    }

    protected fun createPresenter(): ManageInfoFragPresenter = ManageInfoFragPresenter(this)

    private inner class ManageInfoAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            LogUtils.d(ManageInfoFrag_V1.tag, "getItem: fromPosition:" + position)

            // Both return statements inside apply leave getItem directly, so the result is the
            // first created fragment or, if that one is added, the one created after eviction.
            // createFragment never returns null, so the null-safe check only separates added from
            // not added.
            createFragment(getFragType(position))
                    .apply {
                        return if (this?.isAdded == false) {
                            this
                        } else {
                            // The cached fragment is already attached, so drop it from the factory and build a new one
                            hostActivity!!.let {
                                it.fragmentFactory.remove(toFactoryFragType(position))
                                return createFragment(getFragType(position))
                            }
                        }
                    }
        }

        // On IllegalStateException the position's factory entry is evicted and instantiation is
        // retried once; a second failure propagates.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return try {
                super.instantiateItem(container, position)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                hostActivity!!.fragmentFactory.remove(toFactoryFragType(position))
                super.instantiateItem(container, position)
            }
        }

        // Fixed at 4 to match the four positions getFragType maps.
        override fun getCount(): Int = 4

        // POSITION_NONE makes every page count as changed, so notifyDataSetChanged destroys and
        // re-instantiates all of them.
        override fun getItemPosition(`object`: Any): Int {
            return FragmentStatePagerAdapter.POSITION_NONE
        }

        // Returning null stops this adapter from saving any page fragment state.
        override fun saveState(): Parcelable? {
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered guard keeps a repeated onCreate from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Binding against mManageInfoFrag forces the lazy inflation here, before getContentView is
        // called.
        unbinder = ButterKnife.bind(this, mManageInfoFrag)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        // Assumes onCreate ran and set unbinder; otherwise the !! throws.
        unbinder!!.unbind()
    }

    override fun onResume() {
        super.onResume()
        hostActivity?.isResumed = true
        // Resumes the fragment the factory returns for the visible page, alongside setting the
        // activity's isResumed flag.
        createFragment(getFragType(mManageInfoVp.currentItem))?.apply {
            onResume()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeApplicantDelete(applicantDelete: ApplicantDelete) {
        // Example: on page 0 the application form, interview date and pay entries are evicted; on
        // page 1 only interview date and pay; on pages 2 and 3 nothing. Only factory entries are
        // removed, not pager pages.
        val type = getFragType(mManageInfoVp.currentItem)
        if (type == FragType.FRAG_DATA_UPLOAD_LIST) {
            hostActivity?.let {
                it.fragmentFactory?.let {
                    it.remove(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                    it.remove(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                    it.remove(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                }
            }
        } else if (type == FragType.FRAG_APPLICATION_FORM) {
            hostActivity?.let {
                it.fragmentFactory?.let {
                    it.remove(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                    it.remove(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                }
            }
        }

    }


    private fun setContent() {
        if (activity != null) {
            mManageInfoVp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {


                }
            })
            // offscreenPageLimit 4 exceeds the last index 3, so every page stays alive once it has
            // been created.
            mManageInfoVp.setNoScroll(true)
            mManageInfoVp.offscreenPageLimit = 4
            mManageInfoVp.adapter = mManageInfoVpAdapter
            // Activity position 1, 3, 4 or 5 selects page 0, 1, 2 or 3. Any other value, including
            // 2 or null, leaves the pager on its default page 0.
            val pos = hostActivity?.position
            when (pos) {
                3 -> mManageInfoVp.currentItem = 1
                4 -> mManageInfoVp.currentItem = 2
                5 -> mManageInfoVp.currentItem = 3
                1 -> mManageInfoVp.currentItem = 0
            }
        }
    }

    /**
     * Must agree with createFragment's mapping so an evicted entry is the same one create returns.
     * Example: position 1 → FRAG_APPLICATION_FORM → FRAG_APPLICATION_FORM_LIST.
     */
    private fun toFactoryFragType(fromPosition: Int): ManageInfoFragmentFactory.FragType {
        return when (getFragType(fromPosition)) {
            ManageInfoFrag_V1.FragType.FRAG_DATA_UPLOAD_LIST -> ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD
            ManageInfoFrag_V1.FragType.FRAG_APPLICATION_FORM -> ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST
            ManageInfoFrag_V1.FragType.FRAG_INTERVIEW_DATE_SELECT -> ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT
            ManageInfoFrag_V1.FragType.FRAG_ORDER_PAY -> ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY
        }
    }

    override fun onBackPressed(): Boolean {
        val type = getFragType(mManageInfoVp.currentItem)
        // Back handling belongs to the current page's fragment, and its result is returned
        // unchanged.
        return createFragment(type).onBackPressed()
    }


    /**
     * Out-of-range input such as -1 or 4 falls back to the data upload list.
     */
    fun getFragType(fromPosition: Int): FragType {
        return when (fromPosition) {
            0 -> FragType.FRAG_DATA_UPLOAD_LIST
            1 -> FragType.FRAG_APPLICATION_FORM
            2 -> FragType.FRAG_INTERVIEW_DATE_SELECT
            3 -> FragType.FRAG_ORDER_PAY
            else -> FragType.FRAG_DATA_UPLOAD_LIST
        }
    }

    /**
     * The trailing !! throws NullPointerException when hostActivity is null, for example before
     * attach or after detach.
     */
    fun createFragment(oldPos: FragType): BaseFragment = hostActivity
            ?.let {
                when (oldPos) {
                    ManageInfoFrag_V1.FragType.FRAG_DATA_UPLOAD_LIST -> {
                        it.fragmentFactory.create(ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD)
                    }
                    ManageInfoFrag_V1.FragType.FRAG_APPLICATION_FORM -> {
                        it.fragmentFactory.create(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST)
                    }
                    ManageInfoFrag_V1.FragType.FRAG_INTERVIEW_DATE_SELECT -> {
                        it.fragmentFactory.create(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT)
                    }
                    ManageInfoFrag_V1.FragType.FRAG_ORDER_PAY -> {
                        it.fragmentFactory.create(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY)
                    }
                }
            }!!

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the activity's isResumed flag follows this fragment's lifecycle.
        hostActivity?.isResumed = false
    }

    companion object {
        /**
         * Log tag used by the adapter's getItem.
         */
        private val tag = ManageInfoFrag_V1::class.java.simpleName
    }

}
