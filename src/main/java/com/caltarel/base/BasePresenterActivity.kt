/*
 * Activity base that creates a presenter lazily via createPresenter, sets this activity as its
 * rootView and forwards lifecycle calls to it. onCreate runs a fixed order: beforePresenterInit,
 * presenter setup and intent, setContentView of getLayoutId, afterSetContentView, then initView,
 * initListener, initData, onViewReady, and finally the presenter's onCreate.
 */
package com.caltarel.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.View

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.BaseView

abstract class BasePresenterActivity : BaseTranActivity() {
    protected val mPresenter: BasePresenter<*> by lazy { createPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforePresenterInit()
        try {
            // A ClassCastException while attaching the activity as rootView is turned into a
            // RuntimeException saying the activity does not implement BaseView.
            @Suppress("UNCHECKED_CAST")
            (mPresenter as BasePresenter<BaseView>).rootView = this
        } catch (cce: ClassCastException) {
            throw RuntimeException("activity没有实现BaseView接口")
        }
        mPresenter.onDetach()
        mPresenter.onNewIntent(intent)
        // Calling super.setContentView skips any setContentView override declared in subclasses.
        super.setContentView(getLayoutId())
        afterSetContentView()
        initView()
        initListener()
        initData()
        onViewReady()
        mPresenter.onCreate()
    }

    abstract fun createPresenter(): BasePresenter<*>

    override fun getPresenter(): BasePresenter<*> = mPresenter

    open fun initView() { }
    open fun initListener() { }
    open fun initData() { }

    open fun onViewReady() { }

    open fun beforePresenterInit() { }
    open fun afterSetContentView() { }

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        mPresenter.onStart2()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun titleBarTran(): View? {
        return null
    }
}
