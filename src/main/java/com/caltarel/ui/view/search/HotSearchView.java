/*
 * A text view styled in code as a single-line, centered, end-ellipsized hot search tag, with a
 * fixed background, gray text and 18dp side padding. Both constructors end in the same setup.
 */
package com.caltarel.ui.view.search;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

/**
 * [描述]当前页面的功能
 * 热门标签
 * <p>
 */

public class HotSearchView extends AppCompatTextView
{
    //构造方法
    public HotSearchView(Context context) {
        this(context, null);
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At runtime init runs after super, so it replaces any text size, lines, gravity, color,
        // background or padding given as XML attributes.
        if(!this.isInEditMode()){
            init();
        }
    }

    //初始化
    private void init() {
        setTextSize(15f);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setBackgroundResource(R.drawable.shape_rec_hot_search_bg);
        setGravity(Gravity.CENTER);
        setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
        setPadding(SizeUtils.dp2px(18), 0, SizeUtils.dp2px(18), 0);
    }
}
