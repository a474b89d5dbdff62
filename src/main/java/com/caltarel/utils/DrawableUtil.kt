/*
 * Attaches one touch listener to a TextView when constructed, and on finger lift tells the given
 * listener whether the touch hit the left or the right compound drawable. Only the horizontal
 * position is checked: a left hit is an x within the left drawable's width from the view's left
 * edge, and a right hit is an x within the right drawable's width from the view's right edge.
 */
package com.caltarel.utils

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Reports touches on the left and right compound drawables of a TextView.
 */
class DrawableUtil @SuppressLint("ClickableViewAccessibility") constructor(private val textView: TextView, private val listener: OnDrawableListener) {

    private val touchListener = object : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {

                // Handle left Drawable clicks
                val left = textView.compoundDrawables[0]
                // Index 0 of compoundDrawables is the left drawable and index 2 the right one; a
                // missing drawable is null and skips its check.
                if (left != null &&
                        event.x <= left.bounds.width()) {
                    listener.onLeftDrawableClick(v, left)
                    return true
                }

                // Handle right Drawable clicks
                val right = textView.compoundDrawables[2]
                // If the two regions overlap on a narrow view, the left drawable wins because it
                // is checked first and returns.
                if (right != null && event.x >= textView.width - right.bounds.width()) {
                    listener.onRightDrawableClick(v, right)
                    return true
                }
            }

            // Returning false lets the view handle down, move and other events normally, including
            // taps outside both drawables.
            return false
        }
    }

    init {
        // This replaces any touch listener already set on the view.
        this.textView.setOnTouchListener(touchListener)
    }

    interface OnDrawableListener {
        fun onLeftDrawableClick(v: View, drawable: Drawable)

        fun onRightDrawableClick(v: View, drawable: Drawable)
    }

    companion object
}
