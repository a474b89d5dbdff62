/*
 * Shows the order's applicants on the pay screen as a vertical list of name rows. bindOrder hands
 * the order to the base holder's refresh, which clears the list and builds one TextView per
 * applicant, so binding again replaces the rows rather than adding to them.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;

/**
 * The applicants of the order on the pay screen: one line with each applicant's name.
 */
public class ItemOrderPayApplicantInfoHolder extends BaseHolder<UserOrder> {

    public ItemOrderPayApplicantInfoHolder(Context context) {
        super(context);
    }

    public void bindOrder(UserOrder userOrder) {
        setDataAndRefreshHolderView(userOrder);
    }

    @Override
    public View initHolderView() {
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void refreshHolderView(UserOrder userOrder) {
        LinearLayout list = (LinearLayout) mHolderView;
        // The list is cleared before the null check, so a null order or applicant list leaves it
        // empty instead of still showing the previous order's names.
        list.removeAllViews();
        if (userOrder == null || userOrder.getApplicantList() == null) {
            return;
        }
        // 12dp converted to pixels for the current screen density, used as the padding on all four
        // sides of each name row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        for (Applicant applicant : userOrder.getApplicantList()) {
            TextView name = new TextView(mContext);
            name.setTextColor(0xFF333333);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setPadding(padding, padding, padding, padding);
            name.setText(applicant.getApplicantName());
            list.addView(name);
        }
    }
}
