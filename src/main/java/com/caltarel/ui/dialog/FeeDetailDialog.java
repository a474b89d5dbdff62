/*
 * Panel that shows a payable amount, an original price with strike-through, a line-by-line fee
 * breakdown, and a refund link. setFeeTotal chooses the shown amount from a coupon or from the
 * passed total. setFeeDetail fills the list and attaches a layout listener that limits the scroll
 * area's height. Refund taps are forwarded to an OnRefundListener that the owner sets.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.visainfo.CompanyCoupon;
import com.caltarel.mvp.Model;
import com.caltarel.ui.holder.BaseInfoHolder;
import com.caltarel.ui.view.ScrollListView;
import com.caltarel.utils.ArrayUtils;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.StringUtils;

import java.util.List;

public class FeeDetailDialog extends LinearLayout {

    @BindView(R.id.amount_payable)
    TextView mFeeTotal;
    @BindView(R.id.scroll_view)
    ScrollListView scrollView;
    @BindView(R.id.original_price)
    TextView mOriginalPrice;
    @BindView(R.id.tv_refund)
    TextView tvFund;
    @BindView(R.id.sv)
    NestedScrollView sv;

    private OnRefundListener onRefundListener;

    /**
     * Kept so that a later setFeeDetail call can remove the listener it added earlier before
     * adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public FeeDetailDialog(Context context) {
        super(context);
        init();
    }

    public FeeDetailDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.dialog_fee_detail, this);
        ButterKnife.bind(this);
    }

    public void setFeeTotal(String feeTotal, String originalPrice, CompanyCoupon coupon) {
        mOriginalPrice.setText(ResourceUtils.getFormattedString(R.string.price_show, originalPrice));
        StringUtils.addStrikeThrough(mOriginalPrice);
        
        // The coupon price is used only for a logged-in user with a positive coupon price. It is
        // divided by 100 first, so 1990 becomes 19.9 before FloatUtils.format runs.
        if (Model.getInstance()
                .isLoggedIn() && coupon != null && coupon.getSellPrice() > 0) {
            mFeeTotal.setText(ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(coupon.getSellPrice() / 100.0f)));
        }
        else {
            // Otherwise the caller's total string is shown exactly as given.
            mFeeTotal.setText(ResourceUtils.getFormattedString(R.string.price_show, feeTotal));
        }
    }

    @OnClick(R.id.tv_refund)
    protected void showRefund() {
        if (onRefundListener != null)
            onRefundListener.showRefundDialog();
    }

    public void setFeeDetail(String feeDetail) {
        // An empty detail leaves the list's current adapter unchanged, but the layout listener
        // below is still replaced.
        if (!TextUtil.isEmpty(feeDetail)) {
            // The split pattern matches a newline character, so each line of feeDetail becomes one
            // candidate row.
            List<String> dailys = ArrayUtils.filterNonEmpty(feeDetail.split("\\n"));
            scrollView.setAdapter(new BaseInfoHolder.InfoAdapter(dailys, getContext()));
        }
        // The listener from an earlier call is replaced, so only one check runs on each later
        // layout pass.
        if (mLayoutListener != null) {
            sv.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        }
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Once the list is taller than SizeUtils.dp2px(180), the scroll container is
                        // pinned to SizeUtils.dp2px(220) so the list scrolls inside it.
                        if (scrollView.getMeasuredHeight() > SizeUtils.dp2px(180)) {
                            // The cast depends on sv sitting inside a LinearLayout, because
                            // LayoutParams in this subclass resolves to LinearLayout.LayoutParams.
                            LayoutParams layoutParams = (LayoutParams) sv.getLayoutParams();
                            layoutParams.height = SizeUtils.dp2px(220);
                            sv.setLayoutParams(layoutParams);
                        }
                    }
                };
        sv.getViewTreeObserver()
                .addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setOnRefundListener(OnRefundListener onRefundListener) {
        this.onRefundListener = onRefundListener;
    }

    public interface OnRefundListener {
        void showRefundDialog();
    }
}
