/*
 * Makes a LinearLayout draggable inside its parent, snapping it to the nearer side on release, and
 * reports a near-stationary release as a top or bottom tap depending on where it lands.
 * onTouchEvent shares the gesture state through fields. The press stores the start point and the
 * parent size, moves shift the layout by raw deltas within the parent, and the release chooses a
 * tap callback and then animates to an edge.
 */
package com.caltarel.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.nineoldandroids.animation.ObjectAnimator;

public class DragFloatActionLayout extends LinearLayout {
    /**
     * Previous raw pointer position; the difference from it gives each move's offset, and it is
     * updated after every move.
     */
    private int lastRawX;
    private int lastRawY;
    private ViewGroup parentView;
    Handler handler = new Handler();
    private boolean isDrag = false;
    private int downRawX = 0;
    private int downRawY = 0;
    private int upRawX = 0;
    private int upRawY = 0;
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    /**
     * Parent dimensions captured at the press; the clamp and snapToEdge both use these cached
     * values.
     */
    private int parentHeight;
    private int parentWidth;

    public DragFloatActionLayout(Context context) {
        super(context);
    }

    public DragFloatActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen-relative raw values don't change when the layout itself moves, which keeps the
        // drag deltas stable.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //控件按下
                getParent().requestDisallowInterceptTouchEvent(true);

                downX = (int) event.getX();
                downY = (int) event.getY();

                // downRaw is the fixed origin for the tap check, while lastRaw advances with each
                // move.
                lastRawX = rawX;
                this.downRawX = rawX;
                lastRawY = rawY;
                this.downRawY = rawY;
                //获取父布局的宽高
                if (getParent() != null) {
                    parentView = (ViewGroup) getParent();
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                //控件抬起
                upX = (int) event.getX();
                upY = (int) event.getY();

                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();

                // Example: a press at raw (50, 400) and a release at (58, 412) give 8 and 12; the
                // larger is 12, so it is a drag and no callback fires.
                int distanceX = Math.abs(Math.abs(upRawX) - Math.abs(downRawX));
                int distanceY = Math.abs(Math.abs(upRawY) - Math.abs(downRawY));

                int distance = Math.max(distanceX, distanceY);
                if (distance <= 10) {
                    if (clickListener != null) {
                        // upY is relative to this layout, and the split line is the first child's
                        // height, so at least one child is required. Example: a first child 80 px
                        // tall and a release at y 120 trigger onBottomClick.
                        if (upY > getChildAt(0).getHeight()) {
                            clickListener.onBottomClick();
                        } else {
                            clickListener.onTopClick();
                        }
                    }
                }

                // The layout snaps on every release, including taps.
                snapToEdge(rawX);
                break;
            case MotionEvent.ACTION_MOVE:
                //控件移动中
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                float newX = getX() + dx;
                float newY = getY() + dy;
                //判断控件移动的限制范围
                if (newX < 0) {
                    newX = 0;
                } else if (newX > parentWidth - getWidth()) {
                    newX = parentWidth - getWidth();
                }
                if (newY < 0) {
                    newY = 0;
                } else if (newY > parentHeight - getHeight() - SizeUtils.dp2px(60f)) {
                    newY = parentHeight - getHeight() - SizeUtils.dp2px(60f);
                }
                //设置控件移动到指定位置
                setX(newX);
                setY(newY);

                lastRawX = rawX;
                lastRawY = rawY;
                Log.i("aa", "isDrag=" + isDrag + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth);
                break;
            default:
                break;
        }
        // Consuming every action keeps the full gesture routed to this layout.
        return true;
    }

    /**
     * 松开手贴边
     */
    private void snapToEdge(int rawX) {
        // Right side when the release raw X is at least half the parent width; this uses xBy with
        // the remaining distance to the right edge. The left side animates the "x" property to 0.
        // Both use a 500 ms deceleration.
        if (rawX >= parentWidth / 2) {
            //靠右吸附
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();

        } else {
            //靠左吸附
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
        }
    }

    private OnClickListener clickListener;

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Tap callbacks for the two halves, split at the first child's bottom edge.
     */
    public interface OnClickListener {
        void onTopClick();

        void onBottomClick();
    }

}
