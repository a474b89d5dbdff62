package com.stfalcon.mvphelper

/**
 * Presenter that a View attaches to and detaches from.
 *
 * @param <VIEW> Type of Presenter's View.
 */
interface IPresenter<in VIEW> {

    /**
     * Detaches View from Presenter.
     */
    fun detachView()

    /**
     * Attaches View to Presenter.
     *
     * @param view View to attach.
     * @param firstAttach If presenter first time attached to view
     */
    fun attachView(view: VIEW, firstAttach: Boolean)

    /**
     * Destroy all presenter recourses, on presenter delete.
     */
    fun destroy()
}
