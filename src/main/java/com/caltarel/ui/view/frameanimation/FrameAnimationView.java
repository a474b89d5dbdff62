/*
 * Plays the frames of an AnimationDrawable given as the image source by swapping the image
 * drawable to one frame at a time, with a Runnable that reposts itself every frameDuration ms (33
 * ms is about 30 frames a second). The constructor keeps the list only when it has at least one
 * frame. Otherwise frames stays null, and start, stop and touch scrubbing do nothing. A touch
 * cancels the pending step and picks the frame under the finger from its x position. Detaching
 * from the window removes the pending step.
 */
package com.caltarel.ui.view.frameanimation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Plays the frames of its animation-list source one after the other, frameDuration ms each,
 * once or over and over (isRepeat). With finger gestures on, dragging across it moves through the
 * frames by hand.
 */
public class FrameAnimationView extends AppCompatImageView {

    private AnimationDrawable frames;
    private int frameDuration = 33;
    private boolean repeat = true;
    private boolean fingerGestureEnable = true;
    private int frameIndex;

    /**
     * Advances one frame and posts itself again. Past the last frame without repeat it returns
     * without reposting, so playback stops on the last frame. With repeat it wraps to frame 0.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            int next = frameIndex + 1;
            if (next >= frames.getNumberOfFrames()) {
                if (!repeat) {
                    return;
                }
                next = 0;
            }
            showFrame(next);
            postDelayed(this, frameDuration);
        }
    };

    public FrameAnimationView(Context context) {
        this(context, null);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The source comes from the XML attributes handled by the super constructor. It is read
        // before showFrame replaces it with a single frame, so afterwards frames is the only
        // reference to the whole list.
        Drawable source = getDrawable();
        if (source instanceof AnimationDrawable && ((AnimationDrawable) source).getNumberOfFrames() > 0) {
            frames = (AnimationDrawable) source;
            showFrame(0);
        }
    }

    public int getFrameDuration() {
        return frameDuration;
    }

    /**
     * Takes effect from the next posted step.
     */
    public void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setFingerGestureEnable(boolean enable) {
        fingerGestureEnable = enable;
    }

    /** Stops and goes back to the first frame. */
    public void stop() {
        removeCallbacks(nextFrame);
        if (frames != null) {
            showFrame(0);
        }
    }

    /** Plays from the first frame. */
    public void start() {
        // Removing any pending step first keeps a second start from running two chains of steps at
        // once. It also rewinds to frame 0, and the first advance comes one frameDuration later.
        stop();
        if (frames != null) {
            postDelayed(nextFrame, frameDuration);
        }
    }

    private void showFrame(int index) {
        frameIndex = index;
        setImageDrawable(frames.getFrame(index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would make the division below meaningless, so the touch falls through to
        // the default handling instead.
        if (!fingerGestureEnable || frames == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        // Playback stops while scrubbing and does not resume when the finger lifts.
        removeCallbacks(nextFrame);
        int count = frames.getNumberOfFrames();
        // Maps x across the width onto the frames. For example, width 300 with 10 frames and x 150
        // gives frame 5. A drag past either edge gives an out-of-range index, which the next line
        // clamps.
        int index = (int) (event.getX() / getWidth() * count);
        showFrame(Math.max(0, Math.min(count - 1, index)));
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
