package com.caltarel.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.ui.activity.order.orderdetail.ItemOrderDetailApplicantInfoAdapter;

import java.util.ArrayList;

/**
 * An applicant row of one order for the change-data and refusal-proof lists: the order detail's
 * applicant row (ItemOrderDetailApplicantInfoAdapter's holder, with its texts and the screen a tap
 * opens), built for the given order.
 */
public class ItemOrderDetailApplicantInfoHolder extends BaseRecycleHolderBuilder<Applicant> {

    private final BaseRecycleHolderBuilder<Applicant> row;

    public ItemOrderDetailApplicantInfoHolder(Context context, UserOrder userOrder) {
        super(context);
        row = new ItemOrderDetailApplicantInfoAdapter(context, new ArrayList<>(), userOrder).getRecyclerViewHolderBuilder();
        ((FrameLayout) mHolderView).addView(row.mHolderView);
    }

    @Override
    public View initHolderView() {
        return new FrameLayout(mContext);
    }

    @Override
    public void refreshHolderView(Applicant data) {
        row.setDataAndRefreshHolderView(data);
    }
}
