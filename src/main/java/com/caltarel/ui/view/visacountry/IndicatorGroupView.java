/*
 * Tab strip that lays out one equal-width TextView per indicator name and slides an IndicatorView
 * under the selected tab, with left and right arrows that depend on the tab's position. Callers
 * set the names, colours, text sizes and listener before the first layout. onLayout splits the
 * width evenly, builds the tabs once while the container is empty, and places the indicator. A tab
 * click, or setCurrentIndex, restyles every tab, moves the indicator and refreshes the arrows.
 * Clicks also notify the listener.
 */
package com.caltarel.ui.view.visacountry;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 类功能描述：指示器切换与箭头显示与隐藏
 * <p>
 *
 *
 */
public class IndicatorGroupView extends FrameLayout {

    private IndicatorView indicatorView;
    private LinearLayout tabContainer;
    //当前选中的位置
    private int currentIndex;
    /**
     * Width of one tab in pixels, computed in onLayout. It is 0 until a layout runs with names
     * set, so an earlier setCurrentIndex gives the indicator zero width.
     */
    private int itemWidth;
    private int selectTextSize;
    private int normalTextSize;
    /**
     * Colour strings go through Color.parseColor whenever a tab is styled, so they must be set to
     * a format it accepts before tabs are created or clicked.
     */
    private String selectTextColor;
    private String normalTextColor;

    //上下切换的接口
    private onTabChangedListener tabChangedListener;
    //切换指示器的名称
    private List<String> indicators;

    public IndicatorGroupView(Context context) {
        this(context, null);
    }

    public IndicatorGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the tip view, this inflates even in the editor preview.
     */
    public IndicatorGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * 类功能描述：初始化view
     * <p>
     *
     */
    private void initView(Context context) {
        // Inflating with this view as root attaches the indicator and the tab container as
        // children, so the two findViewById lookups below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.indicator_view_group_layout, this);
        indicatorView = findViewById(R.id.iv_indicator);
        tabContainer = findViewById(R.id.ll_tab_container);

    }

    /**
     * 类功能描述：指示器名称设置
     * <p>
     *
     */
    public void setIndicators(List<String> indicators) {
        // Only the reference is stored. Tabs are created from it on the next layout, and only if
        // the container is still empty, so a later list does not rebuild existing tabs.
        this.indicators = indicators;
    }

    /**
     * 类功能描述：选择文字颜色设置
     * <p>
     *
     */
    public void setSelectTextColor(String selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    /**
     * 类功能描述：选择文字大小设置
     * <p>
     *
     */
    public void setSelectTextSize(int selectTextSize) {
        this.selectTextSize = selectTextSize;
    }

    /**
     * 类功能描述：正常文字颜色设置
     * <p>
     *
     */
    public void setNormalTextColor(String normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /**
     * 类功能描述：正常文字大小设置
     * <p>
     *
     */
    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    /**
     * 类功能描述：设置选择指示器
     * <p>
     *
     */
    public void setCurrentIndex(int currentIndex) {
        // Names must already be set, because the update reads indicators.size() for the arrows.
        // The index is not range-checked. It is used directly for the indicator margin and the
        // arrow choice.
        this.currentIndex = currentIndex;
        updateIndicatorWidth(itemWidth);
    }

    /**
     * 类功能描述：布局绘制
     * <p>
     *
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int totalWidth = getWidth();
        // With no names, nothing is positioned or created on this pass.
        if (indicators == null || indicators.size() == 0) {
            return;
        }
        int tabSize = indicators.size();
        // Integer division: 1000 px over 3 tabs gives 333 px each, leaving 1 px unused at the
        // right edge.
        itemWidth = totalWidth / tabSize;

        // Arrow visibility is recomputed on every layout pass, after the tab width is known.
        updateArrowVisibility();

        //指示器位置变化
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
        // The indicator moves by whole tab widths. With 360 px tabs, index 2 sits at 720 px. New params
        // are set only when they change: setting them asks for another layout, which would run this again.
        if (params.leftMargin != currentIndex * itemWidth || params.width != itemWidth) {
            params.leftMargin = currentIndex * itemWidth;
            params.width = itemWidth;
            indicatorView.setLayoutParams(params);
        }
        // Tabs are built only when the container is empty, so later layouts keep the first tab
        // widths even if the view's width changes.
        if (tabContainer.getChildCount() == 0) {
            //添加文字内容,点击事件与单位变化
            for (int i = 0; i < tabSize; i++) {
                String indicator = indicators.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(indicator);
                updateTabTextStyle(i, tv);
                // A final copy of the loop index is captured so each listener reports its own tab.
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The index is updated first, so the restyle, the indicator move and the
                        // listener all see the tapped tab.
                        currentIndex = index;
                        updateIndicatorWidth(itemWidth);
                        if (tabChangedListener != null) {
                            tabChangedListener.onTabChanged(currentIndex);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Each tab takes the itemWidth from this layout pass and fills the container's
                // height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(layoutParams);
                tabContainer.addView(tv);
            }
        }
    }

    /**
     * 类功能描述：指示器宽度更新
     * <p>
     *
     */
    private void updateIndicatorWidth(int itemWidth) {
        // Arrows, tab styles and indicator params are all refreshed here. The params are set
        // unconditionally, which requests a layout; onLayout then finds them equal and leaves them
        // alone.
        updateArrowVisibility();
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) tabContainer.getChildAt(i);
            updateTabTextStyle(i, childAt);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
        // For example, index 1 with 360 px tabs puts the indicator's left edge at 360 px.
        params.leftMargin = currentIndex * itemWidth;
        params.width = itemWidth;
        indicatorView.setLayoutParams(params);
    }

     /**
      * 类功能描述：指示器Text的颜色，大小风格处理
      * <p>
      *
      */
    private void updateTabTextStyle(int i, TextView childAt) {
        // The tab at currentIndex gets the selected size and colour, and all other tabs get the
        // normal pair. setTextSize with one argument treats the value as sp.
        if (currentIndex == i) {
            childAt.setTextSize(selectTextSize);
            childAt.setTextColor(Color.parseColor(selectTextColor));
        } else {
            childAt.setTextColor(Color.parseColor(normalTextColor));
            childAt.setTextSize(normalTextSize);
        }
    }
   
    /**
     * 类功能描述：更新箭头的可见性
     * <p>
     *
     */
    private void updateArrowVisibility() {
        // A list with zero names falls through to the multi-tab branch.
        int size = indicators.size();
        if (size == 1) {
            hideArrows();
        } else if (size == 2) {
            updateArrowsForTwoTabs();
        } else {
            updateArrowsForMultipleTabs();
        }
    }
    
    /**
     * 类功能描述：隐藏箭头
     * <p>
     *
     */
    private void hideArrows() {
        indicatorView.setIvLeftVisibility(View.GONE);
        indicatorView.setIvRightVisibility(View.GONE);
    }

    /**
     * 类功能描述：更新两个标签的箭头
     * <p>
     *
     */
    private void updateArrowsForTwoTabs() {
        // With two tabs, index 0 shows only the right arrow; any other index shows only the left
        // one.
        if (currentIndex == 0) {
            indicatorView.setIvLeftVisibility(View.GONE);
            indicatorView.setIvRightVisibility(View.VISIBLE);
        } else {
            indicatorView.setIvLeftVisibility(View.VISIBLE);
            indicatorView.setIvRightVisibility(View.GONE);
        }
    }
    
    /**
     * 类功能描述：更新多个标签的箭头
     * <p>
     *
     */
    private void updateArrowsForMultipleTabs() {
        // With three or more tabs, index 0 shows only the right arrow, the last index shows only
        // the left arrow, and every index between shows both.
        if (currentIndex == 0) {
            indicatorView.setIvLeftVisibility(View.GONE);
            indicatorView.setIvRightVisibility(View.VISIBLE);
        } else if (currentIndex < indicators.size() - 1) {
            indicatorView.setIvLeftVisibility(View.VISIBLE);
            indicatorView.setIvRightVisibility(View.VISIBLE);
        } else {
            indicatorView.setIvLeftVisibility(View.VISIBLE);
            indicatorView.setIvRightVisibility(View.GONE);
        }
    }

     /**
      * 类功能描述：设置上下切换的接口
      * <p>
      *
      */
    public void setOnTabChangedListener(onTabChangedListener tabChangedListener) {
        // Only one listener is kept; passing null stops click notifications but not the visual
        // switch.
        this.tabChangedListener = tabChangedListener;
    }

    public interface onTabChangedListener {
        /**
         * Called after the indicator and tab styles have already moved to the tapped index.
         */
        void onTabChanged(int currentIndex);
    }
}
