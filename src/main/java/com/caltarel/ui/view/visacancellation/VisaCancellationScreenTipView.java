/*
 * Custom FrameLayout that inflates a layout holding one TextView into itself and shows a filter
 * tip string there. Inflation and binding run only outside the editor preview, so setText depends
 * on that binding having been done. Null text is logged and ignored, so the previous text stays on
 * screen.
 */
package com.caltarel.ui.view.visacancellation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;

/**
 * 类描述：退签--任务筛选--头部：筛选提示语自定义ViewGroup
 */
public class VisaCancellationScreenTipView extends FrameLayout {

    private static final String logTag = "VisaCancellationScreenTipView";
    @BindView(R.id.visa_cancellation_screen_tip_text)
    TextView mVisaCancellationScreenTipText;
    
    public VisaCancellationScreenTipView(Context context) {
        this(context, null);
    }

    public VisaCancellationScreenTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated or bound, so
        // mVisaCancellationScreenTipText stays null there.
        if (!isInEditMode()) {
            initView(context);
        }
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.visa_cancellation_screen_tip, this);
        // Binding must follow the inflate, because it finds the TextView by id among the children
        // that the inflate just attached to this view.
        ButterKnife.bind(this);
    }

   
    /**
     * 类功能描述：设置筛选提示语内容
     * <p>
     *
     */
    public void setText(String visaCancellationScreenTipText) {
        // A null argument returns early without clearing the view, so the last non-null text
        // remains shown.
        if (visaCancellationScreenTipText == null) {
            LogUtils.i(logTag, " setText(String visaCancellationScreenTipText) 为null");
            return;
        }
        LogUtils.d(logTag, " setText-->" + visaCancellationScreenTipText);
        mVisaCancellationScreenTipText.setText(visaCancellationScreenTipText);
    }

}
