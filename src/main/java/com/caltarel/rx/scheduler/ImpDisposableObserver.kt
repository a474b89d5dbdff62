/*
 * Lets RxJava observers implement only onNext, with errors and completion silently ignored by
 * default.
 */
package com.caltarel.rx.scheduler

import io.reactivex.observers.DisposableObserver

/**
 * <p>
 * 省略DisposableObserver 版的onError和onComplete
 * </p>
 */
abstract class ImpDisposableObserver<T> : DisposableObserver<T>() {
    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
