/*
 * Makes an image view the user can drag around inside its parent; on release it slides to the left
 * or right edge, and a release close to the press point is also reported as a tap to a custom
 * listener. All gesture state lives in fields that onTouchEvent updates. A press records its start
 * point and the parent's size, each move shifts the view by the raw finger delta within the
 * parent, and the release decides whether it was a tap and then calls snapToEdge. Moves and
 * snapping read the parent size saved by the last press.
 */
package com.caltarel.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.blankj.utilcode.util.SizeUtils;
import com.nineoldandroids.animation.ObjectAnimator;

public class DragFloatActionButton extends AppCompatImageView {
    /**
     * Raw position of the last handled event; each move applies only the delta since this point,
     * so the view follows the finger without tracking where inside the view it was grabbed.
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
     * Parent size cached at the press and read by the move clamp and by snapToEdge; it is 0 until
     * the first press.
     */
    private int parentHeight;
    private int parentWidth;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, so unlike event.getX() they don't shift when
        // setX/setY moves the view during the drag.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // The mask strips the pointer-index bits, so secondary-finger actions land in default and
        // are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //控件按下
                getParent().requestDisallowInterceptTouchEvent(true);

                downX = (int) event.getX();
                downY = (int) event.getY();

                // lastRaw moves along with the finger for the deltas, while downRaw stays fixed
                // for the tap test on release.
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

                // Example: a press at (100, 200) and a release at (106, 195) give distanceX 6 and
                // distanceY 5, so distance is 6, which counts as a tap.
                int distanceX = Math.abs(Math.abs(upRawX) - Math.abs(downRawX));
                int distanceY = Math.abs(Math.abs(upRawY) - Math.abs(downRawY));

                int distance = Math.max(distanceX, distanceY);
                if (distance <= 10) {
                    if (clickListener != null) {
                        int distanceUpX = Math.abs(Math.abs(upX) - Math.abs(downRawX));
                        int distanceUpY = Math.abs(Math.abs(upRawY) - Math.abs(downRawY));
                        clickListener.onClick();
                    }
                }

                // Snapping runs on every release, tap or drag, and uses the release raw X.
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
        // Returning true for every action consumes the whole gesture, so this view keeps getting
        // the move and up events.
        return true;
    }

    /**
     * 松开手贴边
     */
    private void snapToEdge(int rawX) {
        // The threshold is half the parent width. Example: a 1080 px parent snaps right when the
        // release raw X is 540 or more.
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

    /**
     * setOnClickListener below overloads View.setOnClickListener with this class's own interface;
     * the framework click path isn't reached because onTouchEvent never calls super.
     */
    private OnClickListener clickListener;

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick();
    }

}
