/*
 * Tab title for a MagicIndicator navigator that switches its text size on selection and can paint
 * a rounded highlight. onSelected and onDeselected apply the stored select or normal size and
 * request a redraw. onDraw paints a rectangle in the app's main color over the whole view when the
 * inherited mDrawHighlight flag is true. The paint is created on the first draw and reused
 * afterwards.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ArchivesIndicatorItemView extends ColorTransitionPagerTitleView {

    Paint paint;
    private RectF rectF;
    /**
     * Both sizes default to 14. The setters only store the value, which takes effect at the next
     * onSelected or onDeselected call.
     */
    private float normalTextSize = 14;
    private float selectSize = 14;

    public ArchivesIndicatorItemView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The float overload of setTextSize takes sp units, so the default of 14 means 14sp.
        setTextSize(selectSize);
        postInvalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(normalTextSize);
        postInvalidate();
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectSize(float selectSize) {
        this.selectSize = selectSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Built lazily because the color comes from resources. Later draws reuse the same paint
        // object.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(ResourceUtils.getColor2(R.color.app_main_color));
            paint.setAntiAlias(true);
        }
        rectF = new RectF(0, 0, getWidth(), getHeight());
        if (mDrawHighlight) {
            if (rectF == null)
                rectF = new RectF(0, 0, getWidth(), getHeight());
            else
                rectF.set(0, 0, getWidth(), getHeight());
            // Drawn after super.onDraw with 2-pixel corners, so it is painted on top of the text.
            canvas.drawRoundRect(rectF, 2, 2, paint);
        }

    }
}
