package com.stfalcon.mvphelper

import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import dagger.android.support.DaggerAppCompatActivity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base class for activities that want to use the presenter\view mvp arhitecture (using interface).
 *
 * @param [PRESENTER] The type of the presenter.
 * @param [VIEW] The view type that is using the presenter.
 */
abstract class MvpActivity<out PRESENTER : IPresenter<in VIEW>, in VIEW> : DaggerAppCompatActivity(),
        LoaderManager.LoaderCallbacks<@UnsafeVariance PRESENTER> {

    /**
     * Set by the loader callbacks. Every use below is null-safe, so lifecycle calls that arrive
     * before delivery do nothing.
     */
    private var presenter: @UnsafeVariance PRESENTER? = null
    private var firstAttach: Boolean = false
    private val attachPending = AtomicBoolean(false)

    protected abstract fun getLayoutId(): Int

    /**
     * Called before super.onCreate and before the content view is set.
     */
    protected open fun beforeCreate() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so before the Dagger base class injects this activity.
        beforeCreate()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Reset on every creation, so the first attach after a recreate reports true.
        firstAttach = true

        // Loader id 0; startLoading makes the loader deliver the presenter it holds.
        supportLoaderManager.initLoader(0, Bundle.EMPTY, this).startLoading()
    }

    override fun onStart() {
        super.onStart()
        if (this.presenter == null) {
            // No presenter yet, so the attach is recorded as pending instead.
            attachPending.set(true)
        } else {
            @Suppress("UNCHECKED_CAST")
            this.attachView()
        }
    }

    override fun onStop() {
        // Detach happens before super.onStop, mirroring the attach after super.onStart.
        attachPending.set(false)
        presenter?.detachView()
        super.onStop()
    }

    override fun onLoadFinished(loader: Loader<@UnsafeVariance PRESENTER>, data: @UnsafeVariance PRESENTER?) {
        this.presenter = data
        if (attachPending.compareAndSet(true, false)) {
            this.attachView()
        }
    }

    override fun onLoaderReset(loader: Loader<@UnsafeVariance PRESENTER>) {
        this.presenter = null
    }

    /**
     * Attaches the View to Presenter after creation.
     */
    private fun attachView() {
        @Suppress("UNCHECKED_CAST")
        presenter?.attachView(this as VIEW, firstAttach)
        // Later attaches from this same instance report false.
        firstAttach = false
    }
}
