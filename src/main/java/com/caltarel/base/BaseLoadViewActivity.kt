/*
 * Activity base that hosts a subclass's layout as the overlay of a load pager, which can also
 * switch to empty, error or loading views. super.onCreate sets activity_base_load as the layout
 * and runs the parent's init hooks, which are sealed here as no-ops. This class then adds the
 * pager and calls its own hooks in order: initViews, initListeners, loadData, then reload if
 * loadOnCreate is set, then afterLoad. The pager's state is driven through setCurState from
 * initView2, initListener2, initData2 and onRefresh.
 */
package com.caltarel.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.caltarel.R
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.BaseView
import com.caltarel.ui.view.TitleBarView

abstract class BaseLoadViewActivity : BasePresenterActivity() {
    private var loadOnCreate = true

    /**
     * Built on first use, and its callbacks route back to the activity: onOverlayShown calls
     * onRetry and onLoadData calls reload, while null from the get*View hooks is passed through to
     * the pager.
     */
    private val mLoadView by lazy {
        object : BaseLoadPager(this@BaseLoadViewActivity) {
            override fun getCustomOverlayView(): View {
                return View.inflate(this@BaseLoadViewActivity, getContentLayoutId(), null)
                        .apply { layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT) }
            }

            override fun onOverlayShown() {
                this@BaseLoadViewActivity.onRetry()
            }

            override fun onLoadData() {
                reload()
            }

            override fun getCustomEmptyView(): View? {
                return getEmptyView()
            }

            override fun getCustomErrorView(): View? {
                return getErrorView()
            }

            override fun getCustomLoadingView(): View? {
                return getLoadingView()
            }
        }.apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT) }
    }

    abstract fun getContentLayoutId(): Int

    abstract fun onRetry()
    open fun getErrorView(): View? {
        return null
    }

    open fun getEmptyView(): View? {
        return null
    }

    open fun getLoadingView(): View? {
        return null
    }

    final override fun getLayoutId() = R.layout.activity_base_load

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Works only after super.onCreate has set activity_base_load; the !! throws if that layout
        // lacks load_pager_container.
        findViewById<LinearLayout>(R.id.load_pager_container)!!.addView(mLoadView)
        bindBackButton()
        initViews()
        initListeners()
        loadData()
        // loadOnCreate is private and only ever true, so reload runs on every creation.
        if (loadOnCreate) {
            reload()
        }
        afterLoad()
    }

    open fun initViews() {

    }

    open fun initListeners() {

    }

    open fun loadData() {

    }

    open fun afterLoad() {

    }

    open fun reload() {

    }

    private fun bindBackButton() {
        findViewById<TitleBarView>(R.id.base_load_title_bar)?.setOnLeftButtonClickListener(View.OnClickListener {
            finish()
        })
    }

    fun hideTitleBar() {
        findViewById<TitleBarView>(R.id.base_load_title_bar)!!.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    final override fun initView() {
    }

    final override fun initListener() {

    }

    final override fun initData() {

    }

    open fun initData2() {
        mLoadView.setCurState(3)
    }

    open fun initListener2() {
        mLoadView.setCurState(2)
    }

    open fun initView2() {
        mLoadView.setCurState(0)
    }

    final override fun onViewReady() {

    }

    open fun onRefresh() {
        mLoadView.setCurState(1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the pager's loading animation once the window is detached.
        mLoadView.stopLoadingAnimation()
    }

    override fun titleBarTran(): View? {
        return findViewById<TitleBarView>(R.id.base_load_title_bar)
    }

    override fun getTitleBar(): TitleBarView {
        return findViewById(R.id.base_load_title_bar)!!
    }
}
