/*
 * A ScrollView that, during vertical drags, stretches a header view when scrolled to the top and
 * lets the content be pulled up past the bottom. dispatchTouchEvent marks a gesture as vertical,
 * then passes each event to handleTouch before normal scrolling. handleTouch grows the header
 * through setZoom and shifts the content's translationY. On release, animateZoomBack shrinks the
 * header and animateReset either snaps the content to a raised position or returns it. The touch
 * code and the animation listeners share pulledDown, pullOffset, contentRect and animating.
 */
package com.lordanor.baseui.ScrollScreen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 上滑下拉ScrollView
 */

public class PullScrollView extends ScrollView {


    /**
     * Finger y where a top pull began; the header stretch is measured from here.
     */
    private float pullStartY = 0;
    private Boolean pulling = false;
    /**
     * Non-empty means the content bounds were captured for the current bottom drag;
     * isContentOffset reads this, and animateReset empties it.
     */
    private Rect contentRect = new Rect();

    private boolean moved = false;
    private float lastX = 0;
    private float lastY = 0;
    private float curX = 0;
    private float curY = 0;
    private float deltaX = 0;
    private float deltaY = 0;
    private boolean verticalDrag = false;
    /**
     * Finger travel summed while the content is raised; dragging down adds negative values,
     * because the delta is lastTouchY minus y.
     */
    private int pullOffset = 0;

    /**
     * True while a reset animation runs; handleTouch ignores events until it ends.
     */
    private boolean animating = false;
    /**
     * True when the content is held in its raised position.
     */
    private boolean pulledDown = false;

    private View contentView;
    private View zoomView;


    /**
     * Natural header size, cached once measured as non-zero; setZoom does nothing until both
     * values are positive.
     */
    private int zoomWidth;
    private int zoomHeight;
    private float lastTouchY;
    private ZoomListener zoomListener;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the first child as the content and that child's first child as the header, so the
     * first child must be a ViewGroup for the cast to succeed.
     */
    private void initViews() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (getChildAt(0) != null) {
            contentView = getChildAt(0);
            ViewGroup parentView = (ViewGroup) getChildAt(0);
            if (parentView.getChildAt(0) != null)
                zoomView = parentView.getChildAt(0);
        }
    }

    public void setDropZoomView(View view) {
        this.zoomView = view;
    }

    /**
     * The children only exist after inflation, so the lookup runs here rather than in the
     * constructor.
     */
    @Override protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        curX = ev.getX();
        curY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            deltaX = curX - lastX;
            deltaY = curY - lastY;
            // A move of 3 px across and 15 px down counts as vertical; the flag then stays set
            // until resetTouch runs on up or cancel.
            if ((Math.abs(deltaX) < Math.abs(deltaY)) && Math.abs(deltaY) > 12) {
                verticalDrag = true;
            }
        }
        lastX = curX;
        lastY = curY;
        // Runs before super, so the header zoom and content translation are applied before the
        // ScrollView handles the same event.
        if (verticalDrag && contentView != null) {
            handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        if (animating) {
            return;
        }
        // The header has no measured size at inflation, so its size is cached at the first handled
        // drag.
        if (zoomWidth <= 0 || zoomHeight <= 0) {
            zoomWidth = zoomView.getMeasuredWidth();
            zoomHeight = zoomView.getMeasuredHeight();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                animateZoomBack();
                if (isContentOffset()) {
                    animateReset();
                    moved = false;
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_MOVE:

                float y = ev.getY();
                // Positive when the finger moves up; this local shadows the field of the same
                // name.
                int deltaY = (int) (lastTouchY - y);
                // The first move of a gesture has no valid lastTouchY, so its delta is zeroed.
                if (!moved) {
                    deltaY = 0;
                }
                lastTouchY = y;
                if (pulledDown) {
                    if (contentRect.isEmpty()) {
                        Log.i("scroll", "scroll------1");
                        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                        deltaY = 0;
                    }
                    // While raised, pullOffset only grows when the view is not scrolled to the
                    // bottom.
                    int offset = isAtBottom() ? 0 : deltaY;
                    Log.i("scroll", "diff------1>>>>" + pullOffset);
                    pullOffset += offset;
                } else if (isAtBottom()) {
                    if (contentRect.isEmpty()) {
                        Log.i("scroll", "scroll------1");
                        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                        deltaY = 0;
                    }
                    Log.i("scroll", "scroll------deltaY / 3 * 2>>" + (deltaY / 3 * 2));
                    // The content follows two thirds of the finger movement, using integer
                    // division: a 10 px upward move gives 10/3*2 = 6, so translation drops by 6.
                    contentView.setTranslationY(contentView.getTranslationY() - deltaY / 3 * 2);
                                        Log.i("tranY", "tranY>>" + contentView.getTranslationY());

                }
                moved = true;
                if (!pulling) {
                    // The header only stretches when scrolled to the top; otherwise this event
                    // skips the zoom.
                    if (getScrollY() == 0) {
                        // 刚开始下拉
                        pullStartY = ev.getY();
                    } else {
                        break;
                    }
                }
                // Half the finger distance: a 100 px pull gives 50, and upward drags are ignored.
                int dragged = (int) ((ev.getY() - pullStartY) * 0.5);
                if (dragged < 0) {
                    break;
                }
                pulling = true;
                // With a 400x200 header, setZoom(51) sets the height to 200*(451/400) = 225.
                setZoom(dragged + 1);
                break;
            default:
                break;
        }
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void animateReset() {
        if (pulledDown) {
            // After a downward drag of more than 250 px in total while raised, the content
            // animates back to zero translation.
            if (pullOffset < -250) {

                Log.i("tranY--3", "tranY---3>>" + contentView.getTranslationY());

                ValueAnimator rawAnim = ValueAnimator.ofFloat(1f, 0f);
                rawAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    float startValue = 0;


                    @Override public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        animating = value != 0;
                        if (value == 1) {
                            // The start is captured on the first frame, and the translation then
                            // scales toward zero.
                            startValue = contentView.getTranslationY() - pullOffset;
                        } else if (value == 0) {
                            pullOffset = 0;
                        }
                        contentView.setTranslationY(startValue * value);
                    }
                });
                rawAnim.start();
                rawAnim.setDuration(200);

                pulledDown = false;
                contentRect.setEmpty();

            } else {

                Log.i("tranY--4", "tranY---4>>" + contentView.getTranslationY());
                ValueAnimator rawAnim = ValueAnimator.ofFloat(1f, 0f);
                rawAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    float startValue = 0;

                    @Override public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        animating = value != 0;
                        if (value == 1) {
                            // Otherwise the content stays raised: the first frame subtracts
                            // pullOffset, and the animation ends at the translation captured at
                            // the start.
                            startValue = contentView.getTranslationY();
                        }
                        contentView.setTranslationY(startValue - pullOffset * value);
                        if (value == 0) {
                            pullOffset = 0;
                        }
                    }
                });
                rawAnim.start();
                rawAnim.setDuration(200);
                pulledDown = true;
                contentRect.setEmpty();
            }
        } else {

            // When not raised, a pull of more than 250 px animates the content to -spToPx(500) and
            // marks it raised.
            if (contentView.getTranslationY() < -250) {
                Log.i("tranY--1", "tranY---1>>" + contentView.getTranslationY());
                ValueAnimator rawAnim = ValueAnimator.ofFloat(0f, 1f);
                rawAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    float startValue = 0;
                    float offset = 0;

                    @Override public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        animating = value != 1;
                        if (value == 0) {
                            startValue = contentView.getTranslationY();
                            offset = -spToPx(500) - startValue;
                        }
                        contentView.setTranslationY(startValue + offset * value);
                    }
                });
                rawAnim.start();
                rawAnim.setDuration(200);

                pulledDown = true;
                contentRect.setEmpty();
            } else {
                // A shorter pull animates the translation back to zero and leaves pulledDown
                // unchanged.
                Log.i("tranY--2", "tranY---2>>" + contentView.getTranslationY());
                ValueAnimator rawAnim = ValueAnimator.ofFloat(1f, 0f);
                rawAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    float startValue = 0;

                    @Override public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        animating = value != 0;
                        if (value == 1) {
                            startValue = contentView.getTranslationY();
                        }
                        contentView.setTranslationY(startValue * value);
                    }
                });
                rawAnim.start();
                rawAnim.setDuration(200);
                contentRect.setEmpty();
            }
        }

    }

    /**
     * True once a bottom drag has captured the content bounds and no reset has cleared them.
     */
    public boolean isContentOffset() {
        return !contentRect.isEmpty();
    }

    public void animateZoomBack() {
        // Extra header height above its natural size; the duration is 0.7 ms per pixel, so 100 px
        // takes 70 ms.
        final float distance = zoomView.getMeasuredHeight() - zoomHeight;
        ValueAnimator returnToNormal = ObjectAnimator.ofFloat(0, 1);
        returnToNormal.setDuration((long) (distance * 0.7));
        returnToNormal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Multiplying by width/height turns the height excess back into setZoom units; at
                // value 0 the height is unchanged, and at 1 it returns to natural.
                setZoom((distance - distance * value) * zoomWidth / zoomHeight);
            }
        });
        returnToNormal.start();
    }

    public void setZoom(float zoom) {
        if (zoomHeight <= 0 || zoomWidth <= 0)
            return;
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        layoutParams.width = zoomWidth;
        // The width stays fixed while the height scales by (width+zoom)/width.
        layoutParams.height = (int) (zoomHeight * ((zoomWidth + zoom) / zoomWidth));
        zoomView.setLayoutParams(layoutParams);
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }


    public interface ZoomListener {
    }

    public boolean isAtBottom() {
        // The largest scroll is the content height minus the viewport height; being equal to it
        // means the view is at the bottom.
        int scrollViewMeasuredHeight = contentView.getMeasuredHeight() - getHeight();
        return (getScrollY() == scrollViewMeasuredHeight);
    }

    /**
     * Clears the gesture so the next one must qualify as vertical again.
     */
    private void resetTouch() {
        lastX = 0;
        lastY = 0;
        deltaX = 0;
        deltaY = 0;
        verticalDrag = false;
    }
}
