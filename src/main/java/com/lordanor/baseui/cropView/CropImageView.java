/*
 * Keeps four corners in the drawable's intrinsic pixels and maps them through the image matrix
 * plus padding to draw the outline and to hit-test touches. While a corner is dragged, touches are
 * mapped back through the inverse matrix. A down event picks the corner within a density-scaled
 * slop. Each move overwrites that entry of the points array and redraws, and up or cancel ends the
 * drag. Drawing and dragging are skipped until there are at least four points and a drawable.
 */
package com.lordanor.baseui.cropView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows a picture with a four-cornered crop outline on it. The corners (in the picture's own
 * pixels, clockwise from top left) can be dragged; the callback hears of touches and of a drag
 * starting and ending.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Every method defaults to empty, so a caller overrides only what it needs. On a down event
     * onTouched comes first; onPointTouched and both state methods with true follow only when a
     * corner was hit.
     */
    public interface OnIsCropCallback {
        default void onPointTouched() {
        }

        default void onTouched() {
        }

        /** isCrop: a corner is being dragged. */
        default void onCropStateChanged(boolean isCrop) {
        }

        /** isImage: a corner is being dragged. */
        default void onCropChange(boolean isImage) {
        }
    }

    /**
     * Radius in dp within which a touch picks a corner; nearestCorner scales it by the display
     * density.
     */
    private static final float TOUCH_SLOP_DP = 24f;

    private Point[] points;
    private OnIsCropCallback callback;
    /**
     * Index of the corner being dragged, or -1 while no drag is under way.
     */
    private int dragging = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF2F6BFF);
        cornerPaint.setColor(0xFFFFFFFF);
    }

    public Point[] getPoints() {
        return points;
    }

    /**
     * The array is kept as given, not copied, and dragging writes new Points into it, so the
     * caller's array and getPoints both see the moved corners.
     */
    public void setPoints(Point[] points) {
        this.points = points;
        invalidate();
    }

    public void setIsCropCallback(OnIsCropCallback callback) {
        this.callback = callback;
    }

    /** The bottom-right corner in this view's coordinates. */
    public Point getRightBottomScreen() {
        // With fewer than three points there is no index 2, so the view's own bottom-right is
        // returned instead.
        if (points == null || points.length < 3) {
            return new Point(getWidth(), getHeight());
        }
        float[] xy = toView(points[2]);
        return new Point((int) xy[0], (int) xy[1]);
    }

    /** Lets go of the picture and the callback. */
    public void release() {
        callback = null;
        setImageDrawable(null);
    }

    /**
     * Maps image pixels to view coordinates. The image matrix applies the scale type's scaling and
     * offset inside the padded area, so the padding is added afterwards.
     */
    private float[] toView(Point p) {
        float[] xy = {p.x, p.y};
        getImageMatrix().mapPoints(xy);
        xy[0] += getPaddingLeft();
        xy[1] += getPaddingTop();
        return xy;
    }

    /**
     * Inverse of toView, rounded and clamped to 0 through the drawable's intrinsic size inclusive,
     * so a dragged corner stays on the picture; without a drawable only the lower bound applies.
     */
    private Point toImage(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] xy = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(xy);
        Drawable d = getDrawable();
        int maxX = d == null ? Integer.MAX_VALUE : d.getIntrinsicWidth();
        int maxY = d == null ? Integer.MAX_VALUE : d.getIntrinsicHeight();
        return new Point(Math.max(0, Math.min(maxX, Math.round(xy[0]))), Math.max(0, Math.min(maxY, Math.round(xy[1]))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null || points.length < 4 || getDrawable() == null) {
            return;
        }
        // The path object is reused between frames, so it is reset before the four corners are
        // joined and closed.
        path.reset();
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            float[] xy = toView(points[i]);
            if (i == 0) {
                path.moveTo(xy[0], xy[1]);
            } else {
                path.lineTo(xy[0], xy[1]);
            }
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < 4; i++) {
            float[] xy = toView(points[i]);
            canvas.drawCircle(xy[0], xy[1], radius, cornerPaint);
            canvas.drawCircle(xy[0], xy[1], radius, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (points == null || points.length < 4 || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null) {
                    callback.onTouched();
                }
                dragging = nearestCorner(event.getX(), event.getY());
                if (dragging >= 0 && callback != null) {
                    callback.onPointTouched();
                    callback.onCropStateChanged(true);
                    callback.onCropChange(true);
                }
                // Returning true claims the gesture, so move and up events reach this view even
                // when no corner was hit.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    points[dragging] = toImage(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0 && callback != null) {
                    callback.onCropStateChanged(false);
                    callback.onCropChange(false);
                }
                dragging = -1;
                return true;
            default:
                return true;
        }
    }

    private int nearestCorner(float x, float y) {
        float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density;
        int nearest = -1;
        // Comparing against the squared slop avoids square roots. At density 2 the slop is 48 px,
        // so a corner 30 px off on both axes (900 + 900 = 1800 ≤ 2304) is picked; on ties the
        // later corner wins.
        float best = slop * slop;
        for (int i = 0; i < 4; i++) {
            float[] xy = toView(points[i]);
            float d = (xy[0] - x) * (xy[0] - x) + (xy[1] - y) * (xy[1] - y);
            if (d <= best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }
}
