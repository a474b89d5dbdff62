/*
 * Supplies a RecyclerView as the content of a pull-to-zoom base view and resizes the zoom view as
 * the user pulls. canPull uses pullMode to choose a check: mode 0 needs the first item at the top
 * of the list, and mode 1 needs the last item at the bottom. applyPullOffset sets the zoom view's
 * height to headerHeight plus the pull distance. On release, ZoomBackRunnable shrinks it back by
 * reposting itself with post. headerHeight is the resting height that both paths scale from; it is
 * captured lazily from the zoom view's measured height and kept once it is positive.
 */
package com.caltarel.ui.view.pullzoomrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * @功能描述 实现 PullZoom 效果的RecyclerView
 */
public class PullZoomRecyclerView extends PullZoomBaseView {

    private int headerHeight;
    private Interpolator smoothToTopInterpolator;
    private ZoomBackRunnable zoomBackRunnable;

    @Override
    protected View createContentView(Context context, AttributeSet attrs) {
        // Goes through createRecyclerView so a subclass can supply its own RecyclerView.
        return createRecyclerView(context, attrs);
    }

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    private void initFields() {
        headerHeight = 0;
        // The zoom-back animation reads this interpolator on every step, so
        // setSmoothToTopInterpolator takes effect on the next release.
        smoothToTopInterpolator = createInterpolator();
        zoomBackRunnable = new ZoomBackRunnable();
    }

    private Interpolator createInterpolator() {
        return new DecelerateInterpolator(2.0f);
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(Integer.MIN_VALUE);
        return recyclerView;
    }

    @Override
    protected int getZoomMode() {
        return 0;
    }

    // pull mode 0 = pulling down at the top, 1 = pulling up at the bottom
    @Override
    protected boolean canPull() {
        if (this.pullMode == 0) return canPullDown();
        else if (this.pullMode == 1) return canPullUp();
        else return false;
    }

    @Override
    protected void applyPullOffset(float offset) {
        // Marking the runnable finished makes its next queued run do nothing, so a new drag is not
        // overwritten by an unfinished zoom-back.
        if (zoomBackRunnable != null && !zoomBackRunnable.isFinished())
            zoomBackRunnable.stop();
        if (zoomView != null) {
            ViewGroup.LayoutParams params = zoomView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Math.abs lets a pull in either direction enlarge the header: with headerHeight 300
            // and offset -120 the height becomes 420.
            params.height = (int) (headerHeight + Math.abs(offset));
            zoomView.setLayoutParams(params);
        }
        // In bottom-pull mode, scrolls to the last adapter item so it stays in view while the zoom
        // view grows.
        if (this.pullMode == 1 && ((RecyclerView) contentView).getAdapter() != null)
            ((RecyclerView) contentView).scrollToPosition(((RecyclerView) contentView).getAdapter().getItemCount() - 1);
    }

    @Override
    protected void onPullRelease() {
        // Animates the zoom view back to headerHeight over 300 ms.
        zoomBackRunnable.start(300);
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) contentView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        ((RecyclerView) contentView).setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        ((RecyclerView) contentView).setLayoutManager(manager);
    }

    public void setSmoothToTopInterpolator(Interpolator interpolator) {
        smoothToTopInterpolator = interpolator;
    }

    private boolean canPullDown() {
        if (contentView != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) contentView).getAdapter();
            RecyclerView.LayoutManager manager = ((RecyclerView) contentView).getLayoutManager();
            // An empty or missing adapter blocks pulling down, while canPullUp allows pulling up
            // in the same case.
            if (adapter == null || adapter.getItemCount() == 0)
                return false;
            if (manager == null || manager.getItemCount() == 0)
                return false;
            else return isFirstItemAtTop(manager);
        } else return false;
    }

    private boolean isFirstItemAtTop(RecyclerView.LayoutManager manager) {
        // The first attached child must hold adapter position 0; then its top is compared with the
        // RecyclerView's own top.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) manager.getChildAt(0).getLayoutParams();
        if (layoutParams.getViewPosition() == 0) {
            View firstView = ((RecyclerView) contentView).getChildAt(0);
            if (firstView != null) {
                return firstView.getTop() >= ((RecyclerView) contentView).getTop();
            }
        }
        return false;
    }

    private boolean canPullUp() {
        if (contentView != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) contentView).getAdapter();
            RecyclerView.LayoutManager manager = ((RecyclerView) contentView).getLayoutManager();
            // With no adapter or no items, pulling up is allowed without further checks.
            if (adapter == null || adapter.getItemCount() == 0)
                return true;
            if (manager == null || manager.getItemCount() == 0) return false;
            else
                return isLastItemAtBottom(manager);
        } else return false;
    }

    private boolean isLastItemAtBottom(RecyclerView.LayoutManager manager) {
        // Pulling up is only possible when the last attached child holds the last adapter
        // position.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) manager.getChildAt(manager.getChildCount() - 1).getLayoutParams();
        if (layoutParams.getViewPosition() == manager.getItemCount() - 1) {
            View firstView = ((RecyclerView) contentView).getChildAt(manager.getChildCount() - 1);
            if (firstView != null) {
                // Captures the resting height here as well, in case no layout pass has set it yet.
                if (zoomView != null)
                    if (headerHeight <= 0)
                        headerHeight = zoomView.getMeasuredHeight();
                return firstView.getBottom() <= ((RecyclerView) contentView).getBottom();
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Records the resting height only while it is still unset, so later layouts with a
        // stretched zoom view cannot overwrite it.
        if (zoomView != null && headerHeight <= 0)
            headerHeight = zoomView.getMeasuredHeight();
    }

    /**
     * Shrinks the zoom view from its stretched height back to headerHeight over a set duration;
     * finished is the flag that both stops and guards each step.
     */
    private class ZoomBackRunnable
            implements Runnable
    {
        protected long duration;
        protected boolean finished = true;
        protected float zoomRatio;
        protected long startTime;

        ZoomBackRunnable()
        {
        }

        public void stop()
        {
            this.finished = true;
        }

        public boolean isFinished()
        {
            return this.finished;
        }

        public void run()
        {

            // Does nothing once finished, or when the header was not stretched (ratio 1 or less).
            if ((headerContainer != null) && (!this.finished) && (this.zoomRatio > 1.0F))
            {
                // Fraction of the duration that has elapsed; it passes 1 once the time is up.
                float f1 = (float)(System.currentTimeMillis() - this.startTime) / (float)this.duration;
                ViewGroup.LayoutParams the_layout_params = zoomView.getLayoutParams();
                // Past the end, snaps to the exact resting height rather than a rounded
                // interpolated one.
                if (f1 > 1.0F) {
                    the_layout_params.height = headerHeight;
                    zoomView.setLayoutParams(the_layout_params);
                    this.finished = true;
                }
                else {
                    // The scale falls from zoomRatio to 1: with zoomRatio 1.5 and an interpolation
                    // of 0.5, f2 is 1.25, giving 375 for a headerHeight of 300.
                    float f2 = this.zoomRatio - (this.zoomRatio - 1.0F) * smoothToTopInterpolator.getInterpolation(f1);

                    the_layout_params.height = (int)(f2 * headerHeight);

                    zoomView.setLayoutParams(the_layout_params);

                    // Queues the next step; the loop ends when f1 exceeds 1 or stop() is called.
                    post(this);
                }
            }
        }

        public void start(long duration)
        {
            if (headerContainer == null)
                return;
            this.startTime = System.currentTimeMillis();
            this.duration = duration;

            // Ratio of the current height to the resting height, e.g. 450 / 300 = 1.5.
            this.zoomRatio = ((float)zoomView.getHeight() / headerHeight);

            // Must be cleared before posting, because run() returns immediately while finished is
            // true.
            this.finished = false;

            post(this);
        }
    }
}
