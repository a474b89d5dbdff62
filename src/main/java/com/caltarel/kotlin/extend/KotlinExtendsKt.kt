/*
 * Removes a global-layout listener from a view's ViewTreeObserver, choosing the method name the
 * running API level provides, and offers the same operation as a plain function that takes the
 * listener first.
 */
@file:JvmName("KotlinExtendsKt")

package com.caltarel.kotlin.extend

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

// API 16 以下只有旧名字 removeGlobalOnLayoutListener
@Suppress("DEPRECATION")
fun ViewTreeObserver.OnGlobalLayoutListener.removeGlobalLayoutListener(view: View?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // When view is null the safe calls skip the removal.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    } else {
        view?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
    }
}

/** The same, with the listener passed first. */
@JvmName("removeGlobalLayoutListenerOf")
fun removeGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener, view: View?) {
    // Delegates to the extension above; the JvmName is needed because both functions compile to
    // the same static signature in KotlinExtendsKt.
    listener.removeGlobalLayoutListener(view)
}
