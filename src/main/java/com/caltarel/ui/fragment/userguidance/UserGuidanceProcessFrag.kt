/*
 * Shows a guidance screen in one of two modes chosen from the fragment arguments: a list of
 * category cards whose buttons open a paged procedure, or a paged list of services shown directly.
 * In procedure mode, onViewCreated first indexes each procedure's steps by id and then builds one
 * card per type. A button click stores the chosen type and procedure, swaps the card list for the
 * process area and calls refreshSelectionView, which looks up the steps and passes them to
 * setupViewPager. setupViewPager installs a fresh adapter and a single page listener that keeps
 * selectedIndex, the dot indicators and the analytics events in step with the current page. Every
 * lookup in the fragment's layout goes through requireView, so these methods run only while the
 * fragment's view exists.
 */
package com.caltarel.ui.fragment.userguidance

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.BaseViewPageFragment
import com.caltarel.bean.result.UserGuidanceBean
import com.caltarel.bean.result.UserGuidanceBean.ProceduresBeanX.StepsBean
import com.caltarel.bean.result.UserGuidanceBean.TypesBean
import com.caltarel.bean.result.UserGuidanceBean.TypesBean.ProceduresBean
import com.caltarel.bean.result.UserGuidanceVpInterface
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.UserGuidanceActivity
import com.caltarel.ui.adapter.UserGuidanceVpAdapter
import com.caltarel.utils.SensorsUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.util.HashMap

/**
 * @describe 使用引导流程界面fragment
 *
 */
class UserGuidanceProcessFrag : BaseViewPageFragment() {

    /**
     * Set by a card button click together with selectedProcedure, and cleared together with it by
     * the reselect action.
     */
    private var selectedType: TypesBean? = null
    private var selectedProcedure: ProceduresBean? = null
    /**
     * Position of the current page, read by both indicator methods to decide which dot is drawn as
     * checked.
     */
    private var selectedIndex = 0

    /**
     * Kept so setupViewPager can detach the previous listener before it attaches a new one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Maps a procedure id to its steps. It is filled only in procedure mode and read with the
     * selected procedure's id after a button click.
     */
    private val procedureStepsMap = HashMap<Int, List<StepsBean>>()

    /**
     * True for the procedure flow and false for the services area; it selects both the adapter's
     * numbering and which swipe event is tracked.
     */
    private var processFlow = true

    fun setSelectedType(type: TypesBean?) {
        this.selectedType = type
    }

    fun setSelectedProcedure(procedure: ProceduresBean?) {
        this.selectedProcedure = procedure
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index

    }

    /**
     * Returns the mode flag unchanged; the page listener calls it to choose the analytics event.
     */
    fun ensureActivity(): Boolean {
        return processFlow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bean arrives serialized under the activity's argument key. The mode flag read just
        // below is true when arguments exist but lack the flag, and false when there are no
        // arguments at all.
        val userGuidanceBean = arguments
                ?.getSerializable(UserGuidanceActivity.argsKey)

        /*得到操作标识，false：服务专区 true：操作流程*/
        processFlow = arguments?.getBoolean(UserGuidanceActivity.checkKey, true) ?: false

        (userGuidanceBean as UserGuidanceBean).apply {
            // Indexing runs before the cards are built, so the map is complete before any button
            // can be clicked.
            if (processFlow) {
                //分类活动步骤集合初始化
                indexProcedures(this)
                // 初始化国家分类
                populateTypes(this)
            } else {
                // 初始化服务 app_services
                showServices(this)
            }
        }
    }

    private fun indexProcedures(userGuidanceBean: UserGuidanceBean) {
        for (procedure in userGuidanceBean.procedures) {
            // A later procedure with the same id replaces the steps stored for the earlier one.
            procedureStepsMap[procedure.id] = procedure.steps
        }
    }

    /**
     * 操作流程分类展示
     */
    private fun populateTypes(userGuidanceBean: UserGuidanceBean) {
        // Each type becomes one inflated card carrying its title, a rounded background image and
        // up to two visible buttons.
        for (type in userGuidanceBean.types) {
            val layoutContainer = View.inflate(activity,
                    R.layout.item_user_guidance_process_layout, null)// 先初始化每个页面的item布局
            val tvName = layoutContainer.findViewById<View>(R.id.tv_continent_name) as TextView
            tvName.text = type.title

            val btFirst = layoutContainer.findViewById<View>(R.id.bt_first) as TextView
            val btSecond = layoutContainer.findViewById<View>(R.id.bt_second) as TextView
            val procedures = type.procedures
            val ivBg = layoutContainer.findViewById<View>(R.id.iv_bg) as ImageView
            // The image is center-cropped and then rounded on all corners with a 16dp radius and a
            // margin of 1.
            Glide.with(BaseApplication.getAppContext()).load(type.background_image).bitmapTransform(CenterCrop(context),
                    RoundedCornersTransformation(context, SizeUtils.dp2px(16f), 1,
                            RoundedCornersTransformation.CornerType.ALL))
                    .into(ivBg)
            // 第一个流程用第一个按钮,其余用第二个按钮
            procedures.indices.forEach { index ->
                val procedure = procedures[index]
                // Index 0 gets the first button. Every later index reassigns the second button, so
                // with three procedures the second button ends up with the third procedure's title
                // and click action.
                if (index == 0) {
                    btFirst.visibility = View.VISIBLE
                    btFirst.text = procedure.title
                    // The click hides the card list, shows the process area and rebuilds the pager
                    // from the steps of the procedure captured for this card.
                    btFirst.setOnClickListener(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View?) {
                            //SA 上报 点击栏目次数 guide_process_class
                            SensorsUtils.trackResourceWithProps(R.string.guide_process_class, buildAccountParams())

                            // 隐藏滚动区域
                            requireView().findViewById<View>(R.id.sv).visibility = View.GONE

                            //显示操作流程
                            requireView().findViewById<View>(R.id.ll_process).visibility = View.VISIBLE

                            //设置类型
                            this@UserGuidanceProcessFrag.setSelectedType(type)
                            //设置步骤
                            this@UserGuidanceProcessFrag.setSelectedProcedure(procedure)

                            // Must run after the two setters, because refreshSelectionView reads
                            // the selected fields to fill the labels and find the steps.
                            this@UserGuidanceProcessFrag.refreshSelectionView()
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)

                        }

                    })
                } else {
                    btSecond.visibility = View.VISIBLE
                    btSecond.text = procedure.title
                    // Same handling as the first button, bound to the procedure at the current
                    // index.
                    btSecond.setOnClickListener(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View?) {
                            //SA 上报 点击栏目次数 guide_process_class
                            SensorsUtils.trackResourceWithProps(R.string.guide_process_class, buildAccountParams())

                            // 隐藏滚动区域
                            requireView().findViewById<View>(R.id.sv).visibility = View.GONE

                            //显示操作流程
                            requireView().findViewById<View>(R.id.ll_process).visibility = View.VISIBLE

                            //设置类型
                            this@UserGuidanceProcessFrag.setSelectedType(type)
                            //设置步骤
                            this@UserGuidanceProcessFrag.setSelectedProcedure(procedure)

                            this@UserGuidanceProcessFrag.refreshSelectionView()
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)

                        }

                    })
                }
            }

            // Cards are appended to the container in the order of the types list.
            requireView().findViewById<LinearLayout>(R.id.ll_country_container).addView(layoutContainer)
        }

    }

    /**
     * 更新选择区域,点击签证按钮显示操作流程界面展示
     */
    private fun refreshSelectionView() {
        // A null type gives an empty title. The description label is set straight from the
        // procedure.
        requireView().findViewById<TextView>(R.id.tv_content).text = selectedType?.title ?: ""

        requireView().findViewById<TextView>(R.id.tv_button).text = selectedProcedure?.description

        // 重新选择
        requireView().findViewById<TextView>(R.id.tv_reselect).setOnClickListener(object : View.OnClickListener {
            // Reselect returns to the card list and clears the selection. The pager keeps its last
            // adapter until another button click rebuilds it.
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // 显示滚动区域
                requireView().findViewById<View>(R.id.sv).visibility = View.VISIBLE

                // 隐藏操作流程
                requireView().findViewById<View>(R.id.ll_process).visibility = View.GONE

                setSelectedType(null)
                setSelectedProcedure(null)

                SensorsDataAutoTrackHelper.trackViewOnClick(v)

            }
        })


        // 根据id获取步骤集合,包含多个步骤
        val steps = procedureStepsMap[selectedProcedure?.id]
        // An id with no entry in the map gives null, so the pager receives a null list and no
        // indicators are added.
        setupViewPager(steps)
    }

    /**
     * 服务专区
     */
    private fun showServices(userGuidanceBean: UserGuidanceBean) {
        // 隐藏滚动区域
        requireView().findViewById<View>(R.id.sv).visibility = View.GONE
        // Services mode blanks the header parts with INVISIBLE, which unlike GONE keeps their
        // space in the layout.
        requireView().findViewById<View>(R.id.fl_shadow).visibility = View.INVISIBLE

        requireView().findViewById<View>(R.id.ll_content).visibility = View.INVISIBLE

        // 显示操作流程区域
        requireView().findViewById<View>(R.id.ll_process).visibility = View.VISIBLE

        // Services go straight to the pager, with no selection step and no use of the steps map.
        setupViewPager(userGuidanceBean.app_services)

    }

    /**
     * Called on each button click in procedure mode and once in services mode. Each call replaces
     * the adapter instead of updating it.
     */
    private fun setupViewPager(content: List<UserGuidanceVpInterface>?) {
        val adapter = UserGuidanceVpAdapter(requireContext(), content)

        // 设置区分服务专区和操作流程
        adapter.setShowNumber(processFlow)

        requireView().findViewById<ViewPager>(R.id.vp_show).adapter = adapter
        // The index is read from the pager after the new adapter is set, so the first indicator
        // drawing matches the page the pager reports.
        setSelectedIndex(requireView().findViewById<ViewPager>(R.id.vp_show).currentItem)
        // Removing the old listener leaves exactly one attached. Without it, each earlier click
        // would leave a listener that updates the dots and reports every swipe again.
        pageChangeListener?.let { requireView().findViewById<ViewPager>(R.id.vp_show).removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The index is stored before updateIndicatorState reads it. Example: a swipe from page
            // 0 to page 2 sets selectedIndex to 2, checks the third dot, unchecks the rest and
            // reports one switch event for the current mode.
            override fun onPageSelected(position: Int) {
                setSelectedIndex(position)
                updateIndicatorState()
                val params = buildAccountParams()
                if (ensureActivity()) {
                    //SA 滑动次数 guide_process_switch
                    SensorsUtils.trackResourceWithProps(R.string.guide_process_switch, params)
                } else {
                    //SA 滑动次数 guide_features_switch
                    SensorsUtils.trackResourceWithProps(R.string.guide_features_switch, params)

                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
        requireView().findViewById<ViewPager>(R.id.vp_show).addOnPageChangeListener(pageChangeListener!!)
        // Indicators are built only for a non-empty list, and a null list counts as empty.
        val count = content?.size ?: 0
        if (count > 0) {
            addIndicators(count)
        }
    }

    /**
     * SA埋点特定参数 账户id
     */
    private fun buildAccountParams(): HashMap<String, String> {
        // A new map is built for each event and holds only the account id converted to text.
        return HashMap<String, String>().apply {
            put("user_account_id", DataManager.userAccountId2.toString())
        }
    }

    /**
     * Clears the indicator row and adds one dot per page. Example: a count of 3 with selectedIndex
     * 1 gives unchecked, checked, unchecked, each with an 8dp right margin.
     */
    private fun addIndicators(count: Int) {
        requireView().findViewById<LinearLayout>(R.id.ll_indicator).removeAllViews()

        for (i in 0 until count) {
            val indicator = ImageView(activity)

            indicator.setBackgroundResource(
                    if (i == selectedIndex)
                        R.drawable.rb_user_guidance_indicator_checked_shape
                    else
                        R.drawable.rb_user_guidance_indicator_unchecked_shape)

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            params.rightMargin = SizeUtils.dp2px(8f)
            indicator.layoutParams = params
            requireView().findViewById<LinearLayout>(R.id.ll_indicator).addView(indicator)
        }
    }

    /**
     * Restyles the existing dots in place instead of rebuilding them. It casts every child to
     * ImageView, which relies on addIndicators being the only code that fills this row.
     */
    private fun updateIndicatorState() {
        val count = requireView().findViewById<LinearLayout>(R.id.ll_indicator).childCount
        for (i in 0 until count) {
            val indicator = requireView().findViewById<LinearLayout>(R.id.ll_indicator).getChildAt(i) as ImageView

            indicator.setBackgroundResource(
                    if (i == selectedIndex)
                        R.drawable.rb_user_guidance_indicator_checked_shape
                    else
                        R.drawable.rb_user_guidance_indicator_unchecked_shape)
        }
    }

    /**
     * Layout holding the ids this fragment looks up through requireView.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_guidance_process
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
