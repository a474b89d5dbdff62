/*
 * Shows one country's visa strategy: a difficulty brief, one row for each visa type plus an
 * optional embassy row, and a tips text. The strategy and country are stored in two fields, filled
 * in onCreate from saved state and then from arguments, and written back in onSaveInstanceState.
 * loadData calls restoreVisaStrategy, which passes both fields to updateVisaStrategy to render
 * them. updateVisaStrategy can also be called from outside; it always stores its inputs but draws
 * only when isReady holds. The fragment stays registered on EventBus from onCreate to onDestroy
 * and posts scroll events while its content scrolls.
 */
package com.caltarel.ui.fragment.visacountry

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.visastrategy.BaseVisaType
import com.caltarel.bean.result.visainfo.visastrategy.VisaStrategy
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.IApplyVisaFragContract
import com.caltarel.mvp.presenter.product.ApplyVisaPresenter
import com.caltarel.ui.view.visacountry.ApplyVisaDifficultyView
import com.caltarel.ui.view.visacountry.ApplyVisaTipsView
import com.caltarel.ui.view.visacountry.VisaTypeDesView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplyVisaFrag : BaseMvpSuccessFragment(), IApplyVisaFragContract.View {
    private var visaStrategy: VisaStrategy? = null
    private var country: Country? = null
    /**
     * Inflated once, on first access, with no parent, and createContentView2 returns this same
     * instance.
     */
    private val applyViewFrag: View by lazy {
        View.inflate(context, R.layout.frag_apply_visa, null)
    }

    override fun createPresenter(): BasePresenter<*> = fragHandler

    override fun createContentView2() = applyViewFrag

    override fun loadData() {
        restoreVisaStrategy()
        initListener()
    }

    /**
     * This is a getter, not a stored value, so each read builds a new ApplyVisaPresenter for
     * createPresenter.
     */
    private val fragHandler: ApplyVisaPresenter
        get() = ApplyVisaPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Saved state is read before arguments, so when both hold a value, the argument overwrites
        // the restored one.
        savedInstanceState?.run {
            (getSerializable("BUNDLE_COUNTRY") as? Country)?.let {
                country = it
            }
            (getSerializable("BUNDLE_ARG_VISA_STRATEGY") as? VisaStrategy)?.let {
                visaStrategy = it
            }
        }
        arguments?.let {
            (it.getSerializable("Arg_visa_strategy") as? VisaStrategy)?.let {
                visaStrategy = it
            }
        }
        arguments?.let {
            (it.getSerializable("Country") as? Country)?.let {
                country = it
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initListener() {
        // Posts the scroll delta, or 0 once the bottom of the content is reached
        view!!.findViewById<NestedScrollView>(R.id.apply_visa_scrollview)
            .setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                v?.let {
                    // Assumes the scroll view has at least one child, since getChildAt(-1) would
                    // return null.
                    val lastChild = v.getChildAt(v.childCount - 1)
                    // Example: a child bottom of 2000, a height of 800 and scrollY 1200 give a
                    // diff of 0, so 0 is posted; scrolling from 900 to 1000 posts 100.
                    val diff = (lastChild.bottom - (v.height + v.scrollY))
                    if (diff == 0) {
                        EventBus.getDefault().post(ApplyVisaScrollEvent(0))
                    } else {
                        EventBus.getDefault().post(ApplyVisaScrollEvent(scrollY - oldScrollY))
                    }
                }
            }
    }

    private fun restoreVisaStrategy() {
        // Draws only when both the strategy and the country are present.
        visaStrategy?.let { strategy ->
            country?.let {
                updateVisaStrategy(strategy, it)
            }
        }
    }

    fun updateVisaStrategy(visaStrategy: VisaStrategy, country: Country) {
        // The fields are set before the isReady check, so a call made too early is kept and can
        // still be drawn later from loadData.
        this.visaStrategy = visaStrategy
        this.country = country
        if (!isReady) {
            return
        }
        showDifficulty(visaStrategy)
        showVisaTypes(visaStrategy, country)
        showTips(visaStrategy.tips)
    }

    private fun showTips(tipStr: String) {
        view!!.findViewById<ApplyVisaTipsView>(R.id.apply_visa_tips_view).setData(tipStr)
    }

    private fun showVisaTypes(strategy: VisaStrategy, country: Country) {
        // Old rows are removed first, so repeated updates do not stack duplicate rows.
        view!!.findViewById<LinearLayout>(R.id.visa_type_des_container).let { layout ->
            layout.removeAllViews()

            strategy.information?.let {
                // An empty list adds no type rows; the embassy entry is still shown.
                if (it.isEmpty()) {
                    return@let
                }
                it.forEachIndexed { index, information ->
                    val visaTypeDesView = VisaTypeDesView(context)
                    val type = BaseVisaType(information)
                    // The tag carries the row's BaseVisaType.
                    visaTypeDesView.tag = type
                    visaTypeDesView.bind(type, country.country)
                    // With three types and no embassy, rows 0 and 1 keep their bottom line and row
                    // 2 hides it.
                    if (index == it.size - 1 && strategy.visaEmbassy == null) {
                        visaTypeDesView.setBottomLineVisible(false)
                    } else {
                        visaTypeDesView.setBottomLineVisible(true)
                    }
                    layout.addView(visaTypeDesView)
                }
            }

            // An empty visaEmbassy adds no row.
            strategy.visaEmbassy?.let { information ->
                if (information.isEmpty()) {
                    return@let
                }
                val visaTypeDesView = VisaTypeDesView(context)
                val type = BaseVisaType(information)
                visaTypeDesView.tag = type
                // The embassy row is always added last, so its bottom line is hidden.
                visaTypeDesView.setBottomLineVisible(false)
                visaTypeDesView.bind(type, country.country)
                layout.addView(visaTypeDesView)
            }
        }
    }

    private fun showDifficulty(strategy: VisaStrategy) {
        view!!.findViewById<ApplyVisaDifficultyView>(R.id.apply_visa_diffculty_view).let {
            // When TextUtil.isEmpty holds for the brief, the view is hidden and its other fields stay
            // unset.
            if (TextUtil.isEmpty(strategy.brief)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setBriefContent(strategy.brief)
                it.setDifficultyLevel(strategy.difficulty)
                it.setUpdateTime(strategy.updateTime)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, and only while the registration made in onCreate is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeVisaTypeDesCheckEvent(event: VisaTypeDesView.VisaTypeDesCheckEvent) {
        event.view ?: return
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys that onCreate reads back, and a null field is not written.
        country?.let {
            outState.putSerializable("BUNDLE_COUNTRY", it)
        }
        visaStrategy?.let {
            outState.putSerializable("BUNDLE_ARG_VISA_STRATEGY", it)
        }
    }

    /**
     * Holds scrollY minus oldScrollY, which is positive as content moves up, or 0 once the bottom
     * is reached.
     */
    class ApplyVisaScrollEvent(val scrollDistance: Int)

    companion object {
        /**
         * A null input is left out of the arguments, so the matching field stays null until
         * updateVisaStrategy sets it.
         */
        fun newInstance(visaStrategy: VisaStrategy?, country: Country?) = ApplyVisaFrag().apply {
            arguments = Bundle().apply {
                visaStrategy?.let {
                    putSerializable("Arg_visa_strategy", it)
                }
                country?.let {
                    putSerializable("Country", it)
                }
            }
        }
    }
}
