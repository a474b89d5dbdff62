/*
 * Resizes an activity's first content child so it fits above the soft keyboard, by watching global
 * layout passes. attach needs the content FrameLayout to already have a child; it then registers
 * the listener and keeps that child's FrameLayout params, and detach removes the listener. On each
 * pass, adjustLayout reads the window's visible frame and, only when its height changed, sets the
 * child's height to the visible height or back to the full content height.
 */
package com.caltarel.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyBoardListener {
    private static KeyBoardListener instance;
    private static final String TAG = "KeyBoardListener";
    private int lastVisibleHeight;

    private Activity activity;
    private View contentView;

    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Replaces the static instance on every call; the public constructor does not set it.
     */
    public static KeyBoardListener newInstance(Activity activity) {
        instance = new KeyBoardListener(activity);
        return instance;
    }

    public KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public void attach() {
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjustLayout();
        }
    };

    private void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int emptyHeight = activity.findViewById(android.R.id.content).getHeight();
            int diff = emptyHeight - visibleHeight;
            // A shrink of more than a quarter of the content height is treated as the keyboard:
            // content 1800 and visible 1000 gives diff 800 > 450, so the height becomes 1000;
            // smaller gaps restore the full 1800.
            if (diff > emptyHeight / 4) {
                contentLayoutParams.height = emptyHeight - diff;
            } else {
                contentLayoutParams.height = emptyHeight;
            }
            contentView.requestLayout();
            // Storing the height keeps the layout pass that requestLayout triggers from resizing
            // again.
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    @SuppressWarnings("deprecation")
    public void detach() {
        if (contentView != null) {
            // removeOnGlobalLayoutListener exists from API 16; older versions only have the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView
                        .getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            } else {
                contentView
                        .getViewTreeObserver()
                        .removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }
}
