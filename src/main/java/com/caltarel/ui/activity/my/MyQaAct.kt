/*
 * Shows the user's questions, watched items and answers as three titled tabs in a view pager, with
 * a tab strip above it that follows the pager. Each tab's fragment is built from data the
 * presenter already holds. loadData picks the starting tab, fills the shared item list, sets up
 * the tab strip and then attaches the pager adapter. Both adapters read their counts and items
 * from that one list, so it must be filled before either adapter is attached.
 */
package com.caltarel.ui.activity.my

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.kotlin.extend.KotlinExtends
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IMyQaContract
import com.caltarel.mvp.presenter.my.MyQaPresenter
import com.caltarel.ui.activity.my.qa.MyAnswerFrag
import com.caltarel.ui.activity.my.qa.MyQuizFrag
import com.caltarel.ui.activity.my.qa.MyWatchFrag
import com.caltarel.ui.view.ArchivesIndicatorItemView
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils

import kotlinx.android.synthetic.main.activity_my_qa.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

@SuppressLint("Registered")
open class MyQaAct : BaseLoadViewActivity(), IMyQaContract.View {

    /**
     * Created on first use in setupMagicIndicator; whether its adapter is still null there tells
     * first-time setup apart from a refresh.
     */
    private val mCommonNavigator by lazy {
        CommonNavigator(context)
    }

    private val mCommonNavigatorAdapter by lazy {
        createNavigatorAdapter()
    }

    /**
     * Shared by the pager adapter and the navigator adapter, so its order is the tab order: 0
     * questions, 1 watched, 2 answers. This matches the currentPosition values chosen in loadData.
     */
    private val mFaqViewPageItemList by lazy {
        mutableListOf<MyQaViewPageItem>()
    }

    /**
     * Built when addViewPageItems first reads its page item, taking the presenter's question data
     * at that moment; later calls reuse this same fragment instance.
     */
    private val mQuizFrag by lazy {
        MyQuizFrag
                .newInstance((presenter as MyQaPresenter).question)
    }

    private val mWatchFrag by lazy {
        MyWatchFrag
                .newInstance((presenter as MyQaPresenter).watched)
    }

    private val mAnswerFrag by lazy {
        MyAnswerFrag
                .newInstance((presenter as MyQaPresenter).answer)
    }
    private val mQuizFragViewPageItem by lazy {
        MyQaViewPageItem("我的提问", mQuizFrag)
    }
    private val mWatchFragViewPageItem by lazy {
        MyQaViewPageItem("我的关注", mWatchFrag)
    }
    private val mAnswerFragViewPageItem by lazy {
        MyQaViewPageItem("我的回答", mAnswerFrag)
    }

    private val mFaqFragmentPagerAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                return mFaqViewPageItemList.get(position).frag
            }

            override fun getCount(): Int {
                return mFaqViewPageItemList.size
            }

            /**
             * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
             * so it asks again instead of keeping old positions.
             */
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE;
            }
        }
    }


    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyQaAct::class.java))
        }
    }

    /**
     * Goes through loadView so a subclass can supply its own presenter by overriding that getter.
     */
    override fun createPresenter(): BasePresenter<*> {
        return loadView
    }

    /**
     * Builds a new MyQaPresenter on every read, so createPresenter should be its only caller.
     */
    open val loadView: MyQaPresenter
        get() {
            return MyQaPresenter(this)
        }

    override fun loadData() {
        super.loadData()

        bindBackButton()
        val p = presenter as MyQaPresenter
        // Open the first tab that has any questions
        var currentPosition = 0
        // Example: questions null or empty, watched empty, answers with 2 entries gives 2;
        // questions empty and watched non-empty gives 1; all three empty leaves 0.
        if (p.question?.qaQuestionAnswerList.isNullOrEmpty()) {
            if (p.watched?.qaQuestionAnswerList?.isNotEmpty() == true) {
                currentPosition = 1
            } else {
                if (p.answer?.qaQuestionAnswerList?.isNotEmpty() == true) {
                    currentPosition = 2
                }
            }
        }
        // Must run before setupMagicIndicator and before the pager adapter is set, because both
        // read their counts from this list.
        addViewPageItems()
        setupMagicIndicator()
        my_qa_view_pager.adapter = mFaqFragmentPagerAdapter
        // A limit of 3 keeps all three pages alive once created, so switching tabs does not
        // recreate fragments.
        my_qa_view_pager.offscreenPageLimit = 3
        // Set after the adapter is attached, so position 0 to 2 is inside the item count of 3.
        my_qa_view_pager.currentItem = currentPosition
    }

    override fun reload() {
        super.reload()
        (presenter as MyQaPresenter).loadData()
    }

    public override fun onRetry() {
    }

    public override fun getContentLayoutId() = R.layout.activity_my_qa

    protected fun bindBackButton() {
        val titleBar = findViewById<TitleBarView>(R.id.base_load_title_bar)
        titleBar.setTitleText("我的问答")
        titleBar.setLeftImage(R.drawable.selector_nav_back_black)
        titleBar.setOnLeftButtonClickListener { finish() }

    }

    private fun addViewPageItems() {
        // Clearing first keeps exactly three entries when loadData runs again, instead of adding
        // duplicate tabs.
        mFaqViewPageItemList.clear()
        mFaqViewPageItemList.add(mQuizFragViewPageItem)
        mFaqViewPageItemList.add(mWatchFragViewPageItem)
        mFaqViewPageItemList.add(mAnswerFragViewPageItem)
    }

    private fun setupMagicIndicator() {
        // Binds the indicator to the pager only once; later calls just refresh the titles.
        if (mCommonNavigator.adapter == null) {
            my_qa_magic_indicator.visibility = View.VISIBLE
            // Adjust mode spreads the titles evenly across the strip's width.
            mCommonNavigator.setAdjustMode(true)
            mCommonNavigator.setAdapter(mCommonNavigatorAdapter)
            my_qa_magic_indicator.navigator = mCommonNavigator
            KotlinExtends.ViewPagerHelper
                    .bind(my_qa_magic_indicator, my_qa_view_pager)
        } else {
            my_qa_magic_indicator.visibility = View.VISIBLE
            mCommonNavigatorAdapter.notifyDataSetChanged()
        }
    }

    private fun createNavigatorAdapter(): CommonNavigatorAdapter {
        return object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mFaqViewPageItemList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return createTitleView(context, mFaqViewPageItemList, index)
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return createIndicator(context)
            }
        }
    }

    private fun createIndicator(context: Context): LinePagerIndicator {
        val indicator = LinePagerIndicator(context)
        // The underline is as wide as the title content rather than the whole tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
        indicator.setColors(ResourceUtils.getColor2(R.color.app_main_color))
        // A 2dp line height, converted to pixels for the current screen density.
        indicator.setLineHeight(SizeUtils.dp2px(2f))
        return indicator
    }

    /**
     * Wraps the coloured title text in a badge container and looks up its text by index in the
     * shared list.
     */
    private fun createTitleView(context: Context, list: List<MyQaViewPageItem>, index: Int): BadgePagerTitleView {
        val badgePagerTitleView = BadgePagerTitleView(context)
        val simpleTitleView = ArchivesIndicatorItemView(context)
        simpleTitleView.setNormalColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        simpleTitleView.setSelectedColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
        (simpleTitleView).text = list[index].itemName
        badgePagerTitleView.setInnerPagerTitleView(simpleTitleView)
        // Tapping a title moves the pager to that index; the indicator then follows through the
        // binding set up in setupMagicIndicator.
        badgePagerTitleView.setOnClickListener {
            my_qa_view_pager.currentItem = index
        }

        return badgePagerTitleView
    }
}
