/*
 * An ImageSpan that centres its image vertically on the text line. getSize reports the image width
 * and rewrites the line's font metrics around the image height. draw then translates the canvas so
 * the drawable sits in the middle of the line.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.blankj.utilcode.util.SizeUtils;

public class CenterImgSpan extends ImageSpan {

    public CenterImgSpan(Context context, Bitmap b) {
        super(context, b);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reported width is the right edge of the drawable's bounds.
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a 40px image with 20px-tall text gives top 20 - 5 = 15 and bottom 20 + 5 =
            // 25, so ascent becomes -25 and descent 15, and the line spans the image's 40px.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = fm.ascent;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getDrawable();
        // With no drawable, ImageSpan's own drawing is used.
        if (b == null) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        } else {
            // save and restore keep the translation from affecting later drawing on the shared
            // canvas.
            canvas.save();
            // Centres the drawable between top and bottom after taking SizeUtils.dp2px(2.0F) off the
            // line height.
            int transY = (bottom - top - SizeUtils.dp2px(2.0F) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
