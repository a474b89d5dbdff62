/*
 * Draws a camera capture overlay: a frame rectangle supplied by the caller, optionally filled with
 * a type-specific tip image, a translucent dark mask over everything outside that frame, and a
 * hint line above it. setCenterRect stores the frame and the MaskViewType and requests a redraw,
 * and onDraw draws nothing until a frame has been set. getTipBitmap decodes the tip bitmap lazily
 * and caches it until setCenterRect receives a different type. The hint text comes from
 * getHintText for the same type.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ScreenUtil;

public class MaskView extends AppCompatImageView {

    /**
     * Cached tip image for the current type. It is null before the first decode and stays null for
     * typeNone, which has no image.
     */
    Bitmap tipBitmap;
    private RectF centerRect = null;
    private MaskViewType maskViewType;

    /**
     * 拍摄框类型。
     */
    public enum MaskViewType {
        /**
         * 普通拍摄框，无提示图。
         */
        typeNone,
        /**
         * 护照。
         */
        passport,
        /**
         * 身份证正面（人像页）。
         */
        identityCardFront,
        /**
         * 身份证背面（国徽页）。
         */
        identityCardBack
    }

    /**
     * Screen size is read once here, so the mask drawn in onDraw spans the screen size at
     * construction time.
     */
    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        screenHeight = ScreenUtil.getInstance().getScreenHeight();
        screenWidth = ScreenUtil.getInstance().getScreenWidth();
    }

    public MaskViewType getMaskViewType() {
        return maskViewType;
    }

    Path path;

    /**
     * Each enum constant maps to its own text. A null type throws NullPointerException from the
     * switch.
     */
    public String getHintText(MaskViewType maskViewType) {
        String hintText = "";
        switch (maskViewType) {
            case passport:
                hintText = "将护照首页置于虚线框内";
                break;
            case identityCardBack:
                hintText = "将身份证国徽面置于虚线框内";
                break;
            case identityCardFront:
                hintText = "将身份证人像面置于虚线框内";
                break;
            case typeNone:
                hintText = "请将拍摄资料内容置于框内";
                break;
        }
        return hintText;
    }

    private Paint strokePaint;
    private Paint textPaint;
    private Paint dimPaint;
    private Paint bitmapPaint;
    private Paint maskPaint;

    int screenHeight;
    int screenWidth;


    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);  // 取固定色彩
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);  // 取固定色彩
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setColor(ResourceUtils.getColor2(R.color.black_40));  // 取固定色彩

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(Color.WHITE);  // 取固定色彩

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.argb(127, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAlpha(180);
    }

    public void setCenterRect(RectF centerRect, MaskViewType maskViewType) {
        Log.i("MaskView", "setCenterRect...");
        this.centerRect = centerRect;
        // The cached bitmap is dropped only when the type changes. The next getTipBitmap call then
        // decodes the new type's drawable, while repeated calls with the same type reuse the
        // decoded image.
        if (this.maskViewType != maskViewType) {
            tipBitmap = null;
        }
        postInvalidate();
        this.maskViewType = maskViewType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("MaskView", "onDraw...");
        if (centerRect == null) {
            return;
        }

        // 绘制小图
        if (getTipBitmap() != null) {
            // The source rect covers the whole bitmap, so drawBitmap scales it to fill centerRect,
            // whatever their aspect ratios.
            Rect rect = new Rect(0, 0, getTipBitmap().getWidth(), getTipBitmap().getHeight());
            canvas.drawBitmap(getTipBitmap(), rect, centerRect, bitmapPaint);

        } else {
            // Without a tip image, only a white 5-pixel rounded outline with a 20-pixel corner
            // radius marks the frame.
            canvas.drawRoundRect(centerRect, 20, 20, strokePaint);  // 绘制一个环
        }

        // 绘制图层
        path = new Path();
        // The path holds the frame's rounded rect plus the full-screen rect. Even-odd fill shades
        // only the area covered once, which is outside the frame, and leaves the frame interior
        // uncovered.
        path.addRoundRect(centerRect, 20, 20, Path.Direction.CW);
        path.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        path.setFillType(Path.FillType.EVEN_ODD);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setARGB(127, 0, 0, 0);
        maskPaint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, maskPaint);

        setMarkedWordsText(canvas);
    }

    private void setMarkedWordsText(Canvas canvas) {
        // Despite their names, these hold the frame's left, right and top edges.
        float paintWidth = centerRect.left;
        float paintHeight = centerRect.right;
        float viewHeight = centerRect.top;

        textPaint.setTextSize(SizeUtils.dp2px(14.0F));


        String hintText = getHintText(getMaskViewType());
        if (TextUtil.isEmpty(hintText)) {
            return;
        }

        float hintWidth = textPaint.measureText(hintText);
        // Centers the text over the frame with its baseline 10dp above the frame's top. For
        // example, left 100, right 500 and text width 200 give x = 100 + (400 - 200) / 2 = 200.
        canvas.drawText(hintText, paintWidth + (paintHeight - paintWidth - hintWidth) / 2, viewHeight - SizeUtils.dp2px(10.0F), textPaint);
    }

    /**
     * 调用该方法时必须要先设置好MaskViewType。
     */
    public Bitmap getTipBitmap() {
        MaskViewType maskViewType = getMaskViewType();
        // The decoded bitmap is cached and returned on later calls until the type changes.
        if (tipBitmap == null) {
            // typeNone has no case, so tipBitmap stays null and onDraw falls back to the outline.
            // Switching on a null type throws NullPointerException, which is why the type must be
            // set first.
            switch (maskViewType) {
                case passport:
                    tipBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_passport_tip);
                    break;
                case identityCardBack:
                    tipBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_identity_card_back_tip);
                    break;
                case identityCardFront:
                    tipBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_identity_card_front_tip);
                    break;
            }
        }

        return tipBitmap;
    }
}
