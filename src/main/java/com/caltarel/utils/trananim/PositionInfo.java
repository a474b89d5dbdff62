/*
 * Holds a view's on-screen rectangle as left, top, right and bottom pixels, in a Serializable
 * form. caculatePosition builds it from the visible part of a view plus its measured size, so a
 * view clipped at the screen's left or top edge still gets its full extent.
 */
package com.caltarel.utils.trananim;

import android.graphics.Rect;
import android.view.View;

import java.io.Serializable;

public class PositionInfo implements Serializable {
    private static final String TAG = "PositionInfo";
    int top;
    int bottom;
    int left;
    int right;

    public PositionInfo(int left, int top, int right, int bottom) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public static PositionInfo caculatePosition(View childView) {
        Rect rect = new Rect();
        // 获取控件在屏幕上的可视区域
        childView.getGlobalVisibleRect(rect);
        int l = 0, t = 0, r = 0, b = 0;
        // A visible rect starting at x 0 may be clipped on the left, so the right edge is kept and
        // left is rebuilt from the measured width: visible right 300 and width 500 give left -200.
        if (rect.left == 0) {
            r = rect.right;
        } else {
            l = rect.left;
        }

        // Same rule vertically: a visible top of 0 keeps the bottom edge and rebuilds top from the
        // measured height.
        if (rect.top == 0) {
            b = rect.bottom;
        } else {
            t = rect.top;
        }

        if (l == 0) {
            // 以右边为准
            l = r - childView.getMeasuredWidth();
        } else {
            // 以左边为准
            r = l + childView.getMeasuredWidth();
        }

        if (t == 0) {
            // 以底部为准
            t = b - childView.getMeasuredHeight();
        } else {
            // 以顶部为准
            b = t + childView.getMeasuredHeight();
        }

        return new PositionInfo(l, t, r, b);
    }

    @Override
    public String toString() {
        return "PositionInfo{" +
                "top=" + top +
                ", bottom=" + bottom +
                ", left=" + left +
                ", right=" + right +
                '}';
    }
}
