// Stand-in for the utilcode fork's SpanUtils (com.blankj.utilcode.util.SpanUtils): a builder of
// styled text. append(text) starts a segment; the setters that follow style that segment;
// create() builds the text.
package com.blankj.utilcode.util;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;

public final class SpanUtils {
    /**
     * Marks a setting as unset, so a foreground color equal to Integer.MIN_VALUE is dropped here,
     * where utilcode instead drops its own default marker color 0xFEFFFFFF.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private CharSequence text;
    private int foregroundColor;
    private int fontSize;
    private int lineHeight;
    private int bulletColor;
    private int bulletRadius;
    private int bulletGap;
    private boolean strikethrough;
    private ClickableSpan clickSpan;

    public SpanUtils() {
        reset();
    }

    public SpanUtils append(CharSequence text) {
        flush();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        return this;
    }

    public SpanUtils setBullet(int color, int radius, int gapWidth) {
        bulletColor = color;
        bulletRadius = radius;
        bulletGap = gapWidth;
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        this.clickSpan = clickSpan;
        return this;
    }

    public SpanUtils setStrikethrough() {
        strikethrough = true;
        return this;
    }

    public SpanUtils setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    /** Font size in px. */
    public SpanUtils setFontSize(int size) {
        fontSize = size;
        return this;
    }

    public SpannableStringBuilder create() {
        flush();
        return builder;
    }

    private void flush() {
        if (text != null) {
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (foregroundColor != UNSET) builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            if (fontSize != UNSET) builder.setSpan(new AbsoluteSizeSpan(fontSize), start, end, flag);
            if (lineHeight != UNSET) builder.setSpan(new FixedLineHeight(lineHeight), start, end, flag);
            // Uses Android's BulletSpan with a radius, a constructor that exists only from API 28,
            // where utilcode draws the bullet with its own span.
            if (bulletGap != UNSET) builder.setSpan(new BulletSpan(bulletGap, bulletColor, bulletRadius), start, end, flag);
            if (strikethrough) builder.setSpan(new StrikethroughSpan(), start, end, flag);
            if (clickSpan != null) builder.setSpan(clickSpan, start, end, flag);
        }
        reset();
    }

    private void reset() {
        text = null;
        foregroundColor = UNSET;
        fontSize = UNSET;
        lineHeight = UNSET;
        bulletGap = UNSET;
        strikethrough = false;
        clickSpan = null;
    }

    /** Spreads the missing height evenly above and below the text. */
    private static final class FixedLineHeight implements LineHeightSpan {
        private final int height;

        FixedLineHeight(int height) {
            this.height = height;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            int need = height - (fm.descent - fm.ascent);
            if (need <= 0) return;
            fm.ascent -= need - need / 2;
            fm.descent += need / 2;
            fm.top = Math.min(fm.top, fm.ascent);
            fm.bottom = Math.max(fm.bottom, fm.descent);
        }
    }
}
