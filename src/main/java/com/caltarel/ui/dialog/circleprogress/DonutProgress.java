/*
 * Draws a circular progress gauge: a grey full ring, then a blue arc from the top whose sweep is
 * progress out of 100, and the number with a percent sign centred inside. setProgress clamps the
 * value and invalidates, so onDraw only ever sees 0 to 100. Stroke width scales with screen
 * density and text size with the user's font scale.
 */
package com.caltarel.ui.dialog.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to 100) and shows the percentage inside.
 */
public class DonutProgress extends View {

    /**
     * Progress is a percentage, so the full circle stands for 100.
     */
    private static final int MAX = 100;

    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // 3 dp in pixels; on a density of 2 the stroke is 6 px.
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.parseColor("#2F6BFF"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100; invalidate then
        // schedules a redraw with the new sweep.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view; the ring uses the
        // smaller side, so in a non-square view it sits in the top-left square.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ring.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(ring, ringPaint);
        // -90 degrees is twelve o'clock; progress 25 gives a sweep of 360 * 25 / 100 = 90 degrees,
        // drawn clockwise.
        canvas.drawArc(ring, -90, 360f * progress / MAX, false, progressPaint);
        // ascent is negative and descent positive, so subtracting their mean shifts the baseline
        // to centre the text vertically on size / 2.
        float baseline = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", size / 2, baseline, textPaint);
    }
}
