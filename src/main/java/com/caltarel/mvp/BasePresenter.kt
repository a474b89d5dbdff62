/*
 * Base presenter holding its view, an Rx CompositeDisposable and lists of resume and pause
 * callbacks. The owning screen forwards lifecycle events to it; onResume and onPause run the
 * registered callbacks in the order they were added, and onDestroy clears the disposables added
 * through addDisposable2. Subclasses override only the empty hooks they need.
 */
package com.caltarel.mvp

import android.content.Intent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<T : BaseView> {

    lateinit var rootView : T
    private val disposables = CompositeDisposable()
    /**
     * Created lazily, so no list exists until a callback is registered or onResume reads it.
     */
    private val onResumeCallbackList : MutableList<OnResumeCallback> by lazy {
        ArrayList<OnResumeCallback>()
    }

    private val onPauseCallbackList : MutableList<OnPauseCallback> by lazy {
        ArrayList<OnPauseCallback>()
    }

    constructor(view : T) {
        this.rootView = view
    }

    open fun onCreate() {

    }

    open fun onStart2() {

    }

    open fun onResume() {
        // A subclass that overrides onResume or onPause must call super, or the registered
        // callbacks never run.
        for (callback in onResumeCallbackList) {
            callback.run()
        }
    }

    open fun onPause() {
        for (callback in onPauseCallbackList) {
            callback.run()
        }
    }

    open fun onStop() {

    }

    /**
     * Hooks a screen calls on its presenter (AppStart runs its start-up loading through onResume2).
     */
    open fun onResume2() {
    }

    open fun onPause2() {
    }

    open fun onStop2() {
    }

    open fun onDetach(){

    }

    open fun onNewIntent(intent: Intent) {

    }

    open fun onDestroy() {
        // clear rather than dispose leaves the container usable, so disposables added after
        // onDestroy are still accepted.
        if (!disposables.isDisposed) {
            disposables.clear()
        }
    }

    fun addDisposable2(disposable: Disposable) {
        disposables.add(disposable)
    }

    interface OnResumeCallback {
        fun run()
    }

    interface OnPauseCallback {
        fun run()
    }

    fun addOnResumeCallback(resumeCallback: OnResumeCallback) {
        // The contains check stops a callback from being added twice, so it runs once per resume;
        // equality is whatever the callback object defines.
        if (!onResumeCallbackList.contains(resumeCallback))
            onResumeCallbackList.add(resumeCallback)
    }

    fun addOnPauseCallback(pauseCallback: OnPauseCallback) {
        if (!onPauseCallbackList.contains(pauseCallback))
            onPauseCallbackList.add(pauseCallback)
    }
}
