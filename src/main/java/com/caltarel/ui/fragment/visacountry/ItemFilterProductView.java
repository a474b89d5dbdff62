/*
 * Builds a RelativeLayout row holding a title, a content text and a divider line, binds them
 * through ButterKnife, and caps the content width once at construction. Callers then fill it
 * through setTitle, setContent and setLineVisible.
 */
package com.caltarel.ui.fragment.visacountry;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;

public class ItemFilterProductView extends RelativeLayout {
    @BindView(R.id.filter_title_tv)
    TextView filterTitleTv;
    @BindView(R.id.filter_content_tv)
    TextView filterContentTv;
    @BindView(R.id.filter_line_view)
    View filterLineView;

    public ItemFilterProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemFilterProductView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views as children, which must
        // happen before bind so the bound ids can be found.
        inflate(getContext(), R.layout.item_filter_product, this);
        ButterKnife.bind(this);
        Paint p = new Paint();
        // The paint takes the content view's own text size, so the measured width matches how that
        // text would render.
        p.setTextSize(filterContentTv.getTextSize());
        float size = p.measureText("测试测试测测");
        // Content is capped at the measured width of the fixed six-character sample plus
        // SizeUtils.dp2px(10).
        filterContentTv.setMaxWidth((int) (size + SizeUtils.dp2px(10)));
    }

    public void setTitle(String string) {
        filterTitleTv.setText(string);
    }

    public void setContent(String str) {
        filterContentTv.setText(str);
    }

    public void setLineVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the line's space, so hiding it does not shift the row's
        // layout.
        filterLineView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
