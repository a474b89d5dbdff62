/*
 * The overlay of the clipping screen. It dims the whole view and clears a window in the middle,
 * either a circle or a square, with a thin white border. getClipRect gives that window as a square
 * centred in the view and 30dp in from the shorter side. The layout beneath uses the same
 * rectangle, so the part that shows clear is the part that gets kept.
 */
package com.caltarel.ui.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dimmed overlay of the clipping screen, with a clear window (a circle or a square) in the
 * middle: the part of the picture that is kept.
 */
public class ClipView extends View {

    public enum ClipType {
        CIRCLE, RECTANGLE
    }

    private static final int MARGIN_DP = 30;

    private ClipType clipType = ClipType.CIRCLE;
    private final Paint dimPaint = new Paint();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR erases pixels already drawn on the view's own layer. A software layer gives the
        // view such a layer, so the window shows the picture below instead of black.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Black at about two-thirds opacity.
        dimPaint.setColor(0xAA000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // A border one density unit wide, which is 1dp.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
        invalidate();
    }

    /** The clear window, in this view's coordinates. */
    public Rect getClipRect() {
        int margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
        // The side is the shorter dimension minus two margins, at least 1. For example, a
        // 1080×1920 view at density 3 has a 90px margin and gets a 900px window with its top-left
        // corner at (90, 510).
        int size = Math.max(Math.min(getWidth(), getHeight()) - 2 * margin, 1);
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect clip = getClipRect();
        // The dimming is drawn first. The clear shape then erases part of it, and the border goes
        // last over the window's edge.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        if (clipType == ClipType.CIRCLE) {
            // The circle is inscribed in the square window.
            float r = clip.width() / 2f;
            canvas.drawCircle(clip.exactCenterX(), clip.exactCenterY(), r, clearPaint);
            canvas.drawCircle(clip.exactCenterX(), clip.exactCenterY(), r, borderPaint);
        } else {
            canvas.drawRect(clip, clearPaint);
            canvas.drawRect(clip, borderPaint);
        }
    }
}
