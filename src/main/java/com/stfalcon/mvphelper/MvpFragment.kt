/*
 * Base fragment that gets its presenter from a loader started in onActivityCreated and attaches
 * itself as the view from onStart to onStop. A loader delivery can arrive after onStart, so
 * attachPending records a start that found no presenter and onLoadFinished finishes the attach.
 * firstAttach is true only until the first attach after onCreate.
 */
package com.stfalcon.mvphelper

import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dagger.android.support.DaggerFragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base class for fragments that want to use the presenter\view mvp arhitecture (using interface).
 *
 * @param [PRESENTER] The type of the presenter.
 * @param [VIEW] The view type that is using the presenter.
 */
abstract class MvpFragment<out PRESENTER : IPresenter<in VIEW>, in VIEW> : DaggerFragment(),
        LoaderManager.LoaderCallbacks<@UnsafeVariance PRESENTER> {

    private var presenter: @UnsafeVariance PRESENTER? = null
    private var firstAttach: Boolean = false
    private val attachPending = AtomicBoolean(false)

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstAttach = true
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(getLayoutId(), null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loaderManager.initLoader(0, Bundle.EMPTY, this).startLoading()
    }

    override fun onLoadFinished(loader: Loader<@UnsafeVariance PRESENTER>?, data: @UnsafeVariance PRESENTER?) {
        presenter = data
        // A null delivery leaves attachPending set, so a later non-null delivery can still attach;
        // compareAndSet makes that attach happen once.
        if (presenter != null && attachPending.compareAndSet(true, false))
            attachView()
    }

    override fun onStart() {
        super.onStart()
        if (this.presenter == null) {
            attachPending.set(true)
        } else
            attachView()
    }

    override fun onStop() {
        presenter?.detachView()
        super.onStop()
    }

    /**
     * Attaches the View to Presenter after creation.
     */
    private fun attachView() {
        // The cast is unchecked, so a subclass must itself implement VIEW.
        @Suppress("UNCHECKED_CAST")
        presenter?.attachView(this as VIEW, firstAttach)
        // Example: onCreate then onStart passes true; onStop then onStart passes false.
        firstAttach = false
    }
}
