/*
 * Fetches guidance data through UserGuidancePresenter and shows it in UserGuidanceProcessFrag
 * pages, which the rb_service and rb_process radio buttons switch between. The presenter's answer
 * arrives in showUserGuidance, which builds the first page. The first tab change after that builds
 * the second page, and from then on tab changes only show and hide the two pages. Each close or
 * tab change reports a tracking event carrying the user account id. The fragments list and
 * guidanceBean are the shared state, and the radio listener does nothing until guidanceBean has
 * been set.
 */
package com.caltarel.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.result.UserGuidanceBean
import com.caltarel.mvp.contract.IUserGuidanceContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.UserGuidancePresenter
import com.caltarel.ui.fragment.userguidance.UserGuidanceProcessFrag
import com.caltarel.utils.SensorsUtils

class UserGuidanceActivity : BasePresenterActivity(), IUserGuidanceContract.IView {

    companion object {
        /**
         * Bundle keys under which addGuidanceFragment stores the bean and whether rb_process was
         * checked when that page was built.
         */
        val argsKey = "user_guidance_args"
        val checkKey = "check"
    }

    /**
     * Set only by addGuidanceFragment. While it is null, tab changes are neither tracked nor acted
     * on.
     */
    var guidanceBean: UserGuidanceBean? = null
        private set
    /**
     * Holds at most two fragments. Index 0 is the rb_service page and index 1 the rb_process page,
     * whichever was built first. showFragment depends on this order.
     */
    val fragments: ArrayList<UserGuidanceProcessFrag> = ArrayList()

    override fun getLayoutId() = R.layout.activity_user_guidance

    /**
     * The title bar container, handed to the base class through titleBarTran.
     */
    protected fun getTitleBarLayout(): FrameLayout = findViewById(R.id.fl_title)

    override fun titleBarTran(): View = getTitleBarLayout()

    override fun createPresenter(): UserGuidancePresenter = UserGuidancePresenter(this)

    /**
     * Starts the data request. A page appears only when the presenter calls showUserGuidance.
     */
    override fun initData() {
        super.initData()
        (presenter as UserGuidancePresenter).requestUserGuidance()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            val paramsMap = buildTrackParams()
            SensorsUtils.trackResourceWithProps(R.string.guide_close, paramsMap)
            onBackPressed()
        }
        // 设置单选按钮
        val rbService = findViewById<RadioButton>(R.id.rb_service)
        // Starting on rb_service is what puts the first page at index 0 of fragments.
        rbService.isChecked = true

        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { _, checkedId ->
            if (guidanceBean != null) {
                val guidanceBean1 = guidanceBean as UserGuidanceBean
                val paramsMap = buildTrackParams()
                if (checkedId == R.id.rb_process) {
                    SensorsUtils.trackResourceWithProps(R.string.guide_process, paramsMap)
                } else {
                    SensorsUtils.trackResourceWithProps(R.string.guide_features, paramsMap)
                }
                // Fewer than two pages means the other tab has never been built, so it is created
                // now. After that, switching only toggles visibility.
                if (fragments.size < 2) {
                    addGuidanceFragment(guidanceBean1)
                } else {
                    showFragment(checkedId)
                }
            }
        }
    }

    private fun buildTrackParams(): HashMap<String, String> {
        val paramsMap = HashMap<String, String>()
        val userId = DataManager.userAccountId2
        // The id is sent in its string form under user_account_id.
        paramsMap["user_account_id"] = userId.toString()
        return paramsMap
    }

    /**
     * Needs both entries in fragments, in their service-then-process order.
     */
    private fun showFragment(checkedId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        if (checkedId == R.id.rb_process) {
            transaction.show(fragments[1])
            transaction.hide(fragments[0])
        } else {
            transaction.show(fragments[0])
            transaction.hide(fragments[1])
        }
        transaction.commitAllowingStateLoss()
    }

    override fun showUserGuidance(data: UserGuidanceBean) {
        addGuidanceFragment(data)
    }

    private fun addGuidanceFragment(bean: UserGuidanceBean) {
        guidanceBean = bean
        val transaction = supportFragmentManager.beginTransaction()
        val frag = UserGuidanceProcessFrag()
        val bundle = Bundle()
        bundle.putSerializable(argsKey, bean)
        // Tells the page which tab it was built for, using the rb_process state at build time.
        bundle.putBoolean(checkKey, findViewById<RadioButton>(R.id.rb_process).isChecked)

        frag.arguments = bundle
        // The page made on the first switch to rb_process is shown alone: the first one is hidden.
        fragments.forEach { transaction.hide(it) }
        transaction.add(R.id.fl_container, frag)
        transaction.commitAllowingStateLoss()
        // Keeps the list to two entries. A page built while rb_process is checked goes to the end,
        // any other page to the front. For example, data arriving while rb_service is checked
        // lands at 0, and the first switch to rb_process appends at 1.
        if (fragments.size < 2) {
            if (findViewById<RadioButton>(R.id.rb_process).isChecked) fragments.add(frag) else fragments.add(0, frag)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Drops the page references once the back press has been handled.
        fragments.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        fragments.clear()
    }
}
