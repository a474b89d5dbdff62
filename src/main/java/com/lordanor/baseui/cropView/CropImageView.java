package com.lordanor.baseui.cropView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 四角自由裁剪：在图片上画出四个角点（图片像素坐标，左上、右上、右下、左下）围成的四边形，
 * 拖动角点改变裁剪区域。
 */
public class CropImageView extends ImageView {

    /** Callbacks of the crop view; each screen overrides the ones it needs. */
    public interface OnIsCropCallback {
        default void onPointTouched() {
        }

        default void onTouched() {
        }

        /** true while a corner is being dragged. */
        default void onCropStateChanged(boolean isCrop) {
        }

        /** true when the points cover the whole image, i.e. nothing is cut off. */
        default void onCropChange(boolean isImage) {
        }
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Point[] points;
    private int dragIndex = -1;
    private OnIsCropCallback callback;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#FF4A90E2"));
        pointPaint.setColor(Color.WHITE);
    }

    public void setIsCropCallback(OnIsCropCallback callback) {
        this.callback = callback;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
        if (callback != null && getDrawable() != null) {
            callback.onCropChange(isWholeImage());
        }
        invalidate();
    }

    /** The bottom-right corner in this view's coordinates. */
    public PointF getRightBottomScreen() {
        if (points == null || points.length < 4) {
            return new PointF(getWidth(), getHeight());
        }
        return toView(points[2]);
    }

    public void release() {
        callback = null;
        setImageDrawable(null);
    }

    private boolean isWholeImage() {
        int w = getDrawable().getIntrinsicWidth();
        int h = getDrawable().getIntrinsicHeight();
        return points != null && points.length >= 4
                && points[0].x <= 0 && points[0].y <= 0 && points[1].x >= w && points[1].y <= 0
                && points[2].x >= w && points[2].y >= h && points[3].x <= 0 && points[3].y >= h;
    }

    private PointF toView(Point p) {
        float[] xy = {p.x, p.y};
        getImageMatrix().mapPoints(xy);
        return new PointF(xy[0] + getPaddingLeft(), xy[1] + getPaddingTop());
    }

    private Point toImage(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] xy = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(xy);
        int w = getDrawable().getIntrinsicWidth();
        int h = getDrawable().getIntrinsicHeight();
        return new Point(Math.max(0, Math.min(w, Math.round(xy[0]))), Math.max(0, Math.min(h, Math.round(xy[1]))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null || points.length < 4 || getDrawable() == null) {
            return;
        }
        path.reset();
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            PointF p = toView(points[i]);
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
            canvas.drawCircle(p.x, p.y, radius, pointPaint);
        }
        path.close();
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (points == null || points.length < 4 || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null) callback.onTouched();
                dragIndex = nearest(event.getX(), event.getY());
                if (dragIndex >= 0 && callback != null) {
                    callback.onPointTouched();
                    callback.onCropStateChanged(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    points[dragIndex] = toImage(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragIndex >= 0 && callback != null) {
                    callback.onCropStateChanged(false);
                    callback.onCropChange(isWholeImage());
                }
                dragIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int nearest(float x, float y) {
        float limit = 40 * getResources().getDisplayMetrics().density;
        int best = -1;
        float bestDistance = limit * limit;
        for (int i = 0; i < 4; i++) {
            PointF p = toView(points[i]);
            float d = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
