/*
 * Base MVP fragment whose root view is a BaseLoadPager. It forwards lifecycle calls to a lazily
 * created presenter. Pager callbacks can arrive before the view is ready, so they are held in
 * pending flags. onActivityCreated replays those flags after calling loadData. The show methods
 * set pager state codes 1, 3, 0 and 2. A retry (message 109) is posted whenever the fragment is
 * visible and the pager is not in state 1.
 */
package com.caltarel.base.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.caltarel.base.BaseLoadPager
import com.caltarel.mvp.BaseMvpFragView
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.BaseView

abstract class BaseLoadMvpFragment : BaseFragment(), BaseMvpFragView {
    /**
     * 当前View是否准备好
     */
    private var viewCreated = false
    /**
     * This flag is set in onActivityCreated. Together with viewCreated, it gates both isReady and
     * applyPendingState.
     */
    private var activityCreated = false

    /**
     * The presenter is first touched in onAttach, so createPresenter runs there, before any view
     * exists.
     */
    protected val mPresenter: BasePresenter<*> by lazy { createPresenter() }

    override fun getPresenter(): BasePresenter<*> = mPresenter

    /**
     * 显示错误信息回调
     */
    private var pendingRetry = false

    /**
     * 显示内容回调
     */
    private var pendingSuccess = false

    companion object {}

    /**
     * 回调处理类
     */
    private val mFragHandler by lazy {
        // The handler is bound to the looper of the thread that first uses it. Posting 109 with
        // zero delay queues retryLoad, so it runs after the current lifecycle callback returns,
        // not inside it.
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                /** 进入加载数据状态  */
                    109 -> {
                        mBaseLoadView.retryLoad()
                    }
                }
            }
        }

    }

    /**
     * 当前状态
     */
    private var curState = 0

    /**
     * 默认切换到当前状态
     */
    private var needsStateSync = false

    private val mBaseLoadView by lazy {
        // The pager is built with the fragment's context the first time onCreateView returns it.
        // Its load and overlay callbacks may fire before onViewCreated, so they fall back to
        // setting pendingSuccess or pendingRetry.
        object : BaseLoadPager(context) {

            override fun getCustomOverlayView(): View {
                return createContentView2()
            }

            /**
             * 加载数据回调
             */
            override fun onLoadData() {
                if (viewCreated) {
                    onLoadSuccess()
                } else {
                    pendingSuccess = true
                }
            }

            /**
             * 显示覆盖层回调
             */
            override fun onOverlayShown() {
                if (viewCreated) {
                    onRetry()
                } else {
                    pendingRetry = true
                }
            }

            /**
             * 获取内容部分的view
             */
            override fun getCustomEmptyView(): View? {
                return createContentView()
            }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * This becomes true only after both onViewCreated and onActivityCreated have run.
     */
    val isReady: Boolean
        get() = viewCreated && activityCreated

    /**
     * 考虑Fragment生命周期和ui更新周期
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only becoming visible triggers a load check. Hiding the fragment changes nothing.
        if (isVisibleToUser) {
            scheduleLoad()
        }
    }

    override fun getLoadPager(): BaseLoadPager {
        return mBaseLoadView
    }

    /**
     * 调用基础类的方法
     */
    override fun showLoading() {
        // The pager's state codes: 1 shows the content (BaseLoadPager.STATE_SUCCESS); the pager is only updated
        // while attached to an Activity, but curState is always recorded.
        if (context is Activity) {
            mBaseLoadView.setCurState(1)
        } else {
            needsStateSync = true
        }
        curState = 1
    }

    /**
     *  调用基础类的方法
     */
    override fun showError() {
        // This follows the same pattern as showLoading, with code 3. showContent uses 0 and
        // showEmpty uses 2.
        if (context is Activity) {
            mBaseLoadView.setCurState(3)
        } else {
            needsStateSync = true
        }
        curState = 3
    }

    /**
     * 调用基础类的方法
     */
    override fun showContent() {
        if (context is Activity) {
            mBaseLoadView.setCurState(0)
        } else {
            needsStateSync = true
        }
        curState = 0
    }

    /**
     * 调用基础类的方法
     */
    override fun showEmpty() {
        if (context is Activity) {
            mBaseLoadView.setCurState(2)
        } else {
            needsStateSync = true
        }
        curState = 2
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Registers this fragment as the presenter's view. A ClassCastException is logged and
        // attach carries on without a view.
        try {
            LogUtils.d("Fragment onAttach --------start attachView")
            @Suppress("UNCHECKED_CAST")
            (mPresenter as BasePresenter<BaseView>).rootView = this
        } catch (e: ClassCastException) {
            e.printStackTrace()
            LogUtils.e("attachView失败,检查实现")
        }
    }

    /**
     * onPrepareView runs before the pager is returned as the root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        onPrepareView()
        return mBaseLoadView
    }


    /**
     * 变更为准备好状态，onCreateView之后
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before presenter.onCreate, so pager callbacks from this point on run immediately
        // instead of being deferred.
        viewCreated = true
        mPresenter?.onCreate()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityCreated = true
        applyPendingState()
    }

    private fun applyPendingState() {
        // The flags are replayed only here, once per onActivityCreated.
        if (viewCreated && activityCreated) {
            loadData()
            // This runs after loadData and before scheduleLoad, so scheduleLoad sees the state it
            // leaves. For example, BaseMvpSuccessFragment sets state 1 here, and scheduleLoad then
            // posts no retry.
            if (pendingSuccess) {
                onLoadSuccess()
                pendingSuccess = false
            }
            if (pendingRetry) {
                onRetry()
                pendingRetry = false
            }
            scheduleLoad()
        }
    }

    /**
     * 数据已准备好，隐藏Content显示
     */
    open fun scheduleLoad() {
        // A retry is posted only if the fragment is visible, its view exists, it is attached to an
        // Activity and the pager is not in state 1. For example, a visible fragment in state 3
        // gets a retryLoad.
        if (userVisibleHint && viewCreated && context is Activity && !(mBaseLoadView.curState == 1)) {
            mFragHandler.sendEmptyMessageDelayed(109, 0)
        }
    }

    /**
     * 内容显示之前的准备工作
     */
    open fun onPrepareView() {
    }

    /**
     * This and the following callbacks pass each lifecycle step to the presenter after the
     * superclass call.
     */
    override fun onStart() {
        super.onStart()
        mPresenter?.onStart2()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("Fragment onDestroy --------start detachView")
        mPresenter?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 创建presenter
     */
    protected abstract fun createPresenter(): BasePresenter<*>

    /**
     * 可自定义View的内容部分
     */
    abstract fun createContentView2(): View

    /**
     * 加载正常数据
     */
    abstract fun loadData()

    /**
     * 数据加载成功
     */
    abstract fun onLoadSuccess()

    /**
     * 覆盖层显示后的回调
     */
    open fun onRetry() {
    }
}
