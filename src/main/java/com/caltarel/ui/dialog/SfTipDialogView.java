/*
 * A LinearLayout that inflates a tip layout into itself and binds its views. It then hides the
 * title view and fills the container with three fixed text rows. Each row is inflated from an item
 * layout, added, and then given dp-based margin, padding and row spacing. Setup is skipped in the
 * layout editor preview.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

/**
 * show the tips before the sf takes deliver and how to cancel
 */
public class SfTipDialogView extends LinearLayout {
    private static final String TAG = "SfTipDialogView";

    @BindView(R.id.invoice_tip_view)
    MarkedWordsView mTipTitleView;
    @BindView(R.id.tip_container)
    LinearLayout mTipContainer;

    private UserOrder mUserOrder;


    public SfTipDialogView(Context context) {
        this(context, null);
    }

    public SfTipDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // isInEditMode is true in the layout editor preview, where inflation and binding are
        // skipped.
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.view_tip_dialog, this);

        // Binding must follow inflation because the bound ids live in the inflated layout, and
        // initView needs both fields non-null.
        ButterKnife.bind(this);
        initView();
    }

    public void setUserOrder(UserOrder mUserOrder) {
        this.mUserOrder = mUserOrder;
    }

    private void initView() {
        // Removes any existing rows so the container holds exactly the three tips added below.
        mTipContainer.removeAllViews();
        mTipTitleView.setVisibility(GONE);

        addItemTextInfoViewToContainer().setTextContent("请务必在取件时间前备齐全部邮寄资料；");

        addItemTextInfoViewToContainer().setTextContent("顺丰会在取件前1个小时通过短信发送快递员联系信息，若快递员未按时上门，请联系快递员；");

        addItemTextInfoViewToContainer().setTextContent("若您已自行邮寄资料，可以点击取消订单取消顺丰上门取资料服务。");
    }

    @NonNull
    private SmartLeftTextView addItemTextInfoViewToContainer() {
        // Inflated with no parent, so the row has no layout params until addView gives it the
        // container's default ones.
        SmartLeftTextView tipView = (SmartLeftTextView) View.inflate(getContext(), R.layout.item_tip, null);
        mTipContainer.addView(tipView);

        // The cast depends on addView having supplied LinearLayout params from mTipContainer, so
        // the add must come before this line.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
        layoutParams.topMargin = SizeUtils.dp2px(15.0F);
        tipView.setLayoutParams(layoutParams);

        // Gives a 10 dp left padding and 6 dp between text rows, each converted to pixels for the
        // screen density.
        tipView.setPadding(SizeUtils.dp2px(10.0F), 0, 0, 0);
        tipView.setTextContentRowSpacing(SizeUtils.dp2px(6.0F));
        return tipView;
    }

}
