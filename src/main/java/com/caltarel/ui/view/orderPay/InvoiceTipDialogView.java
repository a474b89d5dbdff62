/*
 * A static invoice tip panel. It inflates its layout, binds two views, styles the marked-words
 * view, and fills the container with two tip rows taken from string resources. Each row is
 * inflated from item_tip and added to the container. It then gets a 15dp top margin, 10dp left
 * padding and 6dp row spacing.
 */
package com.caltarel.ui.view.orderPay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ResourceUtils;

/**
 * @desciption 发票提示说明
 */
public class InvoiceTipDialogView extends LinearLayout {


    @BindView(R.id.invoice_tip_view)
    MarkedWordsView mInvoiceTipView;
    @BindView(R.id.tip_container)
    LinearLayout mTipContainer;

    public InvoiceTipDialogView(Context context) {
        this(context, null);
    }

    public InvoiceTipDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context){
        inflate(context, R.layout.view_tip_dialog, this);
        ButterKnife.bind(this);
        setupTipViews();
    }

    private void setupTipViews(){
        // The container is emptied first, so only the rows built below appear in it.
        mTipContainer.removeAllViews();

        mInvoiceTipView.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg));
        mInvoiceTipView.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color));
        // This adds 5dp of extra line spacing with a multiplier of 1.
        mInvoiceTipView.setMarkedWordsLineSpacing(SizeUtils.dp2px(5), 1);
        mInvoiceTipView.setDivideLineVisible(false);

        // The order of the createTipItem calls sets the order the rows appear in.
        SmartLeftTextView slTvSecondLine = createTipItem();
        slTvSecondLine.setTextContent(R.string.invoice_second_line);

        SmartLeftTextView slTvThirdLine = createTipItem();
        slTvThirdLine.setTextContent(R.string.invoice_third_line);
    }

    @NonNull
    private SmartLeftTextView createTipItem() {
        // The row is inflated without a parent, so it has no layout params until addView gives it
        // default LinearLayout params. That is why the cast after addView works.
        final SmartLeftTextView slTv = (SmartLeftTextView) View.inflate(getContext(), R.layout.item_tip, null);
        mTipContainer.addView(slTv);
        LinearLayout.LayoutParams params = (LayoutParams) slTv.getLayoutParams();
        params.topMargin = SizeUtils.dp2px(15);
        // The params are set again so the changed margin is applied to the layout.
        slTv.setLayoutParams(params);
        slTv.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
        slTv.setTextContentRowSpacing(SizeUtils.dp2px(6));
        return slTv;
    }
}
