/*
 * Button that paints its own progress bar: a rounded background rectangle, a foreground rectangle
 * whose width is the progress share of the view width, and a centered status label. setProgress
 * stores a clamped value and asks for a redraw. onDraw chooses the label from the fail flag and
 * the progress. The color and text setters only store values, so their changes appear on the next
 * draw.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

public class HorizontalProcessBtn extends AppCompatButton {
    private int mProgress = 0;
    private Paint mPaint;
    /**
     * Progress is measured against this maximum; setProgress clamps values above it but not values
     * below zero.
     */
    private int mMax = 100;

    private int mBackgroundColor = ResourceUtils.getColor2(R.color.text_pay);
    private int mForcegroundColor = ResourceUtils.getColor2(R.color.app_main_color);
    private String mText;
    private RectF oval;
    /**
     * Corner radius in pixels for both rectangles. It is also the progress value below which the
     * foreground uses its small-progress branch.
     */
    private int mCorner = SizeUtils.dp2px(1);

    private String normalText = "";
    private String processingText = "下载中...";
    private String downloadFinishText = "完成";
    private String downloadFailText = "";

    private boolean isDownloadFail = false;

    public HorizontalProcessBtn(Context context) {
        super(context);
    }

    public HorizontalProcessBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
        // The button's own drawing runs first, so the rectangles and label drawn here sit on top
        // of it.
        super.onDraw(canvas);
        if (oval == null) {
            oval = new RectF(0, 0, getWidth(), getHeight());
        }
        else {
            oval.set(0, 0, getWidth(), getHeight());
        }

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        }

        //绘制背景
        mPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(oval, mCorner, mCorner, mPaint);

        //绘制前景
        mPaint.setColor(mForcegroundColor);

        // Below the corner radius, the foreground's top moves down by mCorner minus mProgress and
        // its radius becomes mProgress. For example, with mCorner of 3 px and progress 1, the bar
        // starts 2 px down with radius 1.
        if (mProgress < mCorner) {
            if (oval == null) {
                oval = new RectF(0, mCorner - mProgress, getWidth() * mProgress / mMax, getHeight());
            }
            else {
                oval.set(0, mCorner - mProgress, getWidth() * mProgress / mMax, getHeight());
            }

            canvas.drawRoundRect(oval, mProgress, mProgress, mPaint);
        }
        else {
            if (oval == null) {
                // Integer math: a width of 300 at progress 40 of 100 gives 300*40/100 = 120 px.
                // Multiplying first keeps small progress from rounding down to zero.
                oval = new RectF(0, 0, getWidth() * mProgress / mMax, getHeight());
            }
            else {
                oval.set(0, 0, getWidth() * mProgress / mMax, getHeight());
            }

            canvas.drawRoundRect(oval, mCorner, mCorner, mPaint);
        }


        //绘制文字
        mText = normalText;
        mPaint.setColor(getTextColors().getDefaultColor());
        mPaint.setTextSize(getTextSize());
        // Failure text takes priority over the finished text. A progress between zero and the
        // maximum shows the processing text. Otherwise the normal text is shown.
        if (isDownloadFail) {
            mText = downloadFailText;
        }
        else if (mProgress == 100) {
            mText = downloadFinishText;
        }
        else if (mProgress > 0 && mProgress < mMax) {
            mText = processingText;
        }

        float textHeight = (mPaint.descent() - mPaint.ascent());
        // The baseline places the middle of the ascent-to-descent box at the view's vertical
        // center: half the height, minus the descent, plus half the text height.
        float textBaseY = getHeight() / 2 - mPaint.descent() + textHeight / 2f;
        // The text is centered horizontally by subtracting half its measured width from half the
        // view width.
        canvas.drawText(mText, getWidth() / 2 - mPaint.measureText(mText) / 2f, textBaseY, mPaint);
    }

    public void setBgColor(@ColorInt int bgColor) {
        mBackgroundColor = bgColor;
    }
    public void setForcegroundColor(@ColorInt int forcegroundColor) {
        mForcegroundColor = forcegroundColor;
    }

    public void setNormalText(String normalText) {
        this.normalText = normalText;
    }

    public void setProcessingText(String processingText) {
        this.processingText = processingText;
    }

    public void setDownloadFinishText(String downloadFinishText) {
        this.downloadFinishText = downloadFinishText;
    }

    public void setDownloadFailText(String downloadFailText) {
        this.downloadFailText = downloadFailText;
    }

    public void setDownloadFail(boolean failed) {
        isDownloadFail = failed;
    }

    public void setProgress(int progress) {
        if (progress > mMax) {
            progress = mMax;
        }
        mProgress = progress;
        // postInvalidate can be called from any thread, so callers off the UI thread can also
        // update progress.
        postInvalidate();
    }
}
