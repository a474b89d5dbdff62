package com.stfalcon.mvphelper

import android.content.Context
import android.support.v4.content.Loader

/**
 * The loader that holds the Presenter.
 *
 * @param [PRESENTER] The type of the Presenter.
 */
class PresenterLoader<out PRESENTER : IPresenter<*>> : Loader<@UnsafeVariance PRESENTER> {

    private var presenter: @UnsafeVariance PRESENTER? = null

    constructor(context: Context, presenter: @UnsafeVariance PRESENTER) : super(context) {
        this.presenter = presenter
    }

    /**
     * Delivers the held Presenter, which may be null.
     */
    override fun onStartLoading() {
        // Delivers null when nothing is held, so receivers must handle null.
        deliverResult(presenter)
    }

    /**
     * Destroys the held Presenter and drops it.
     */
    override fun onReset() {
        // Destroyed exactly once on reset; the loader then holds nothing.
        presenter?.destroy()
        presenter = null
    }
}
