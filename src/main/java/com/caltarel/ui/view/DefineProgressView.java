/*
 * A horizontal progress bar with its percentage text drawn above it. Colours and sizes come from
 * XML attributes or fixed defaults in the constructor. initPaints builds the two paints and caches
 * the text metrics and padding. onMeasure and onDraw both derive the vertical layout from those
 * cached values: top padding, text height, spacing, then the bar. setProgress updates the value
 * and text, re-measures the text width and redraws, and the text's right edge follows the end of
 * the filled bar.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.caltarel.R;

//进度条的长，百分数的控制
public class DefineProgressView extends View {

    //进度条的颜色
    private int trackColor;

    /**
     * Colour of the filled part, drawn over the full-width track painted in trackColor.
     */
    private int progressColor;
    //提示文字的颜色
    private int textColor;
    //完成的百分比
    private int progress;
    //百分比的数字
    private String progressText;

    //字体的大小
    private int textSize;

    //进度条的粗细
    private int barHeight;


    /**
     * Half of barHeight, rounded as (int)(h / 2 + 0.5): a 3px bar gives 2 and a 4px bar gives 2,
     * so the bar ends are rounded.
     */
    private int cornerRadius;
    //上下间距
    private int verticalSpacing;

    //进度条画笔
    private Paint barPaint;

    private Paint textPaint;

    /**
     * Refreshed by updateTextMetrics; top is negative, so bottom - top is the full text height.
     */
    private Paint.FontMetricsInt fontMetrics;

    private Rect textBounds;

    /**
     * Read once in initPaints during construction, so onMeasure and onDraw use the padding as it
     * was then.
     */
    private int paddingTop;
    private int paddingBottom;

    /**
     * Width of the current progressText plus 5 pixels, used to place the text to the left of the
     * bar's filled end.
     */
    private int textWidth;

    public DefineProgressView(Context context) {
        this(context, null);
    }

    public DefineProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // The numeric indices are positions in the R.styleable.DefineProgressView array, so
            // they must match that array's order.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DefineProgressView);
            trackColor = typedArray.getColor(1, Color.RED);
            progressColor = typedArray.getColor(6, Color.BLUE);
            textColor = typedArray.getColor(4, Color.BLACK);

            progress = typedArray.getInt(0, 0);
            progressText = progress + "%";
            textSize = typedArray.getDimensionPixelSize(5, (int) dpToPx(8));
            barHeight = typedArray.getDimensionPixelSize(2, (int) dpToPx(3));
            //圆角半径
            cornerRadius = (int) (barHeight * 1f / 2 + 0.5f);
            verticalSpacing = typedArray.getDimensionPixelSize(3, (int) dpToPx(2));
            typedArray.recycle();
        } else {
            trackColor = Color.RED;
            progressColor = Color.BLUE;
            textColor = Color.BLACK;
            // Without attrs, progress keeps its default of 0, so the text reads 0%.
            progressText = progress + "%";
            textSize = (int) dpToPx(8);
            barHeight = (int) dpToPx(3);
            cornerRadius = (int) (barHeight * 1f / 2 + 0.5f);
            verticalSpacing = (int) dpToPx(2);
        }
        initPaints();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量视图高度，上内边距 + 文本高度 + 进度条与文本的间距 + 进度条高度 + 下内边距
        int h = paddingTop + fontMetrics.bottom - fontMetrics.top + verticalSpacing + barHeight + paddingBottom;
        // Only the height is replaced; the width keeps what super.onMeasure took from the measure
        // spec.
        setMeasuredDimension(getMeasuredWidth(), h);
    }

    private void initPaints() {
        textBounds = new Rect();

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(barHeight);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        // Needs textSize and progressText, which is why the constructor sets both before calling
        // initPaints.
        updateTextMetrics();

        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

    }

    /**
     * Must run whenever textSize or progressText changes, because onMeasure, onDraw and the text
     * offset all read the fields it sets.
     */
    private void updateTextMetrics() {
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetricsInt();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        textWidth = textBounds.right - textBounds.left + 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barPaint.setColor(trackColor);
        // The text baseline sits at paddingTop - fontMetrics.top, and the bar starts below the
        // text's bottom plus verticalSpacing.
        int startY = paddingTop - fontMetrics.top + fontMetrics.bottom + verticalSpacing;
        RectF track = new RectF(0, startY, getMeasuredWidth(), startY + barHeight);
        canvas.drawRoundRect(track, cornerRadius, cornerRadius, barPaint);

        barPaint.setColor(progressColor);
        //保证是以整数截取，不要四舍五入
        int currentProgressWidth = (int) (getMeasuredWidth() * progress * 1f / 100);
        RectF progressRectF = new RectF(0, startY, currentProgressWidth, startY + barHeight);
        canvas.drawRoundRect(progressRectF, cornerRadius, cornerRadius, barPaint);


        // Example: with a width of 200 and progress 30, the fill ends at 60, and a 25px textWidth
        // puts the text at x 35. Near zero progress the text is clamped to the left edge.
        int dx = currentProgressWidth - textWidth;
       if(dx < 0){
           dx = 0;
       }
        canvas.drawText(progressText, dx, paddingTop - fontMetrics.top, textPaint);
    }


    public void setProgress(int progress) {
        // Values over 100 wrap with %, so 150 becomes 50 and 200 becomes 0, while 100 is kept.
        // Values below 0 pass through unchanged.
        if (progress > 100) {
            progress = progress % 100;
        }
        this.progress = progress;
        progressText = progress + "%";
            // The text width changes with the digits, so metrics are recomputed before invalidate
            // leads to onDraw.
            updateTextMetrics();
        invalidate();
    }

    public int getCurrentProgress() {
        return progress;
    }

    /**
     * Scales by the display density, so at density 2, 8dp becomes 16px.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
