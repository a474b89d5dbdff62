/*
 * Shows a paged guide that runs in one of two modes, chosen by intent extras. In process mode it
 * shows the steps of the procedure matching typeId. Otherwise it shows the service pages, starting
 * at pageIndex. initData reads the extras and asks the presenter for guidance data, and the result
 * comes back through showUserGuidance. setupPager builds the adapter, the dot indicators and a
 * page listener. That listener keeps currentPage in step with the pager, so the checked dot always
 * follows the visible page.
 */
package com.caltarel.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.result.UserGuidanceBean
import com.caltarel.bean.result.UserGuidanceVpInterface
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.IUserGuidanceContract
import com.caltarel.mvp.presenter.UserGuidancePresenter
import com.caltarel.ui.adapter.UserGuidanceVpAdapter
import com.caltarel.ui.view.TitleBarView
import kotlinx.android.synthetic.main.activity_user_guidance_from_detail.*

/**
 * @Description: 用户指南详情跳转界面
 */
class UserGuidanceFromDetailActivity : BasePresenterActivity(), IUserGuidanceContract.IView {
    // Filled only in process mode; maps a procedure id to its steps.
    private val stepsByProcedure = HashMap<Int, List<UserGuidanceBean.ProceduresBeanX.StepsBean>>()
    private var isProcess = true
    private var typeId = 0
    // Start page requested through the intent; it is applied only in non-process mode.
    private var pageIndex = 0
    // Shared by the page listener and both indicator methods; the dot at this index is drawn as
    // checked.
    private var currentPage = 0

    override fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun titleBarTran(): View {
        return getTitleBar()
    }

    fun setCurrentPage(page: Int) {
        this.currentPage = page
    }

    override fun getTitleBar(): TitleBarView {
        return personal_data_title_bar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_guidance_from_detail
    }


    override fun createPresenter(): UserGuidancePresenter {
        return UserGuidancePresenter(this)
    }


    override fun initData() {
        super.initData()
        // Missing extras fall back to process mode, type 0 and page 0.
        isProcess = intent.getBooleanExtra(processExtraKey, true)
        typeId = intent.getIntExtra(typeIdExtraKey, 0)
        pageIndex = intent.getIntExtra(pageIndexExtraKey, 0)
        if (isProcess) {
            personal_data_title_bar.setTitleText("当前商品签证流程")
        } else {
            personal_data_title_bar.setTitleText("熊猫服务特色")
        }
        (getPresenter() as UserGuidancePresenter).requestUserGuidance()
    }

    override fun initListener() {
        super.initListener()
        personal_data_title_bar.setOnLeftButtonClickListener(View.OnClickListener { onBackPressed() })
    }

    override fun showUserGuidance(data: UserGuidanceBean) {
        if (isProcess) {
            groupStepsByProcedure(data)
            // If no procedure has the id typeId, null is passed, and the pager gets an adapter
            // over null with no indicators.
            setupPager(stepsByProcedure[typeId])
            personal_data_title_bar.setTitleText("当前商品签证流程")
        } else {
            setupPager(data.app_services)
            personal_data_title_bar.setTitleText("熊猫服务特色")
        }
    }

    private fun groupStepsByProcedure(bean: UserGuidanceBean) {
        //流程码 - 步骤 信息关联
        for (procedure in bean.procedures) {
            // If a procedure id repeats, the later procedure's steps replace the earlier ones.
            stepsByProcedure[procedure.id] = procedure.steps
        }
    }

    private fun setupPager(list: List<UserGuidanceVpInterface>?) {
        val adapter = UserGuidanceVpAdapter(context, list)
        adapter.setShowNumber(isProcess)
        vp_show.adapter = adapter
        // Process mode keeps currentPage as it was, 0 unless setCurrentPage changed it, so the
        // first checked dot may not match the pager if that value is not 0.
        if (!isProcess) {
            currentPage = pageIndex
            // Jumping here before the indicators are built makes the matching dot start checked;
            // e.g. pageIndex 2 with 4 services shows the third page with dot 2 checked.
            vp_show.currentItem = currentPage
        }
        vp_show.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                refreshIndicators()
            }
        })
        val size = list?.size ?: 0
        // With an empty or null list, no indicators are added and any old ones are left in place.
        if (size > 0) {
            //添加指示器
            setupIndicators(size)
        }
    }

    /**
     * 处理小圆点
     */
    private fun setupIndicators(size: Int) {
        // Cleared first so calling this again does not add duplicate dots.
        ll_indicator.removeAllViews()
        for (i in 0 until size) {
            //循环添加指示器
            val view = ImageView(this)
            view.setBackgroundResource(if (i == currentPage)
                R.drawable.rb_user_guidance_indicator_checked_shape
            else
                R.drawable.rb_user_guidance_indicator_unchecked_shape)

            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)

            // An 8dp right margin is the only spacing between dots.
            params.rightMargin = SizeUtils.dp2px(8f)
            view.layoutParams = params
            ll_indicator.addView(view)
        }
    }

    /**
     * 刷新指示器，使选中一样
     */
    private fun refreshIndicators() {
        //刷新指示器，使选中一样
        val childCount = ll_indicator.childCount
        // Only changes the backgrounds of the existing dots, so it relies on setupIndicators
        // having made one dot per page.
        for (i in 0 until childCount) {
            val childAt = ll_indicator.getChildAt(i)
            (childAt as ImageView).setBackgroundResource(if (i == currentPage)
                R.drawable.rb_user_guidance_indicator_checked_shape
            else
                R.drawable.rb_user_guidance_indicator_unchecked_shape)
        }
    }

    companion object {
        private val processExtraKey = "is_process"
        private val typeIdExtraKey = "type_id"
        private val pageIndexExtraKey = "page_index"
        fun getProcessKey(): String {
            return processExtraKey
        }

        fun getTypeIdKey(): String {
            return typeIdExtraKey
        }

        fun getPageIndexKey(): String {
            return pageIndexExtraKey
        }

        /**
         * Builds the intent with the same keys that initData reads, so this is the way to open the
         * screen with all three values set.
         */
        fun start(context: Context, isProcess: Boolean, typeId: Int, pageIndex: Int) {
            val intent = Intent(context, UserGuidanceFromDetailActivity::class.java)
            intent.putExtra(getProcessKey(), isProcess)
            intent.putExtra(getTypeIdKey(), typeId)
            intent.putExtra(getPageIndexKey(), pageIndex)
            context.startActivity(intent)
        }
    }
}
