package com.caltarel.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * View animations: a panel that grows to its measured height or shrinks to nothing, and the fade
 * and slide pairs of bottom dialogs.
 */
public class AnimationUtil {
    private static final long DIALOG_DURATION = 200L;

    /** Told when an expand or collapse starts and when it has ended. */
    public interface AnimStartEnd {
        void onStart();

        void onEnd();
    }

    /**
     * Expanding measures the view at the parent's width, shows it from height 0 and grows it to
     * that height; collapsing shrinks it from its height to 0 and then hides it (GONE).
     */
    public static void expandOrCollapse(final View view, final boolean expand, long duration, final AnimStartEnd callback) {
        final int targetHeight;
        if (expand) {
            int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
            int widthSpec = parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            targetHeight = view.getHeight();
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (expand) {
                    view.getLayoutParams().height = interpolatedTime >= 1f
                            ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                } else if (interpolatedTime >= 1f) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!expand) {
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (callback != null) callback.onEnd();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }

    public static AlphaAnimation createFadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DIALOG_DURATION);
        return animation;
    }

    public static AlphaAnimation createFadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DIALOG_DURATION);
        return animation;
    }

    /** Slides up from one own height below into place. */
    public static TranslateAnimation createSlideUpIn() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DIALOG_DURATION);
        return animation;
    }

    /** Slides down out of place by one own height. */
    public static TranslateAnimation createSlideDownOut() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DIALOG_DURATION);
        return animation;
    }
}
