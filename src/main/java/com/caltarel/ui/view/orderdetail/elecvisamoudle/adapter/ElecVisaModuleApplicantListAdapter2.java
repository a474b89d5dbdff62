/*
 * Shows each Applicant of an order as an OrderDetailApplicantListView row with the applicant's
 * name and a fixed status label in the app's main colour. Tapping a row opens ElecVisaPdfAct with
 * the order id, that applicant's name, the order's country and that applicant's electronic visa.
 * The order given to the constructor is kept for the adapter's life and is shared by all rows.
 */
package com.caltarel.ui.view.orderdetail.elecvisamoudle.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.ui.activity.document.elecvisa.ElecVisaPdfAct;
import com.caltarel.ui.view.OrderDetailApplicantListView;
import com.caltarel.utils.ResourceUtils;

import java.util.List;

public class ElecVisaModuleApplicantListAdapter2 extends BaseQuickAdapter<Applicant, BaseViewHolder> {

    private UserOrder userOrder;

    public ElecVisaModuleApplicantListAdapter2(UserOrder userOrder, @Nullable List<Applicant> data) {
        super(R.layout.holder_order_detail_view_applicant_list, data);
        this.userOrder = userOrder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Applicant item) {
        bindApplicant(helper, item);
    }

    protected void bindApplicant(BaseViewHolder helper, Applicant applicant) {
        // The cast needs the root of the row layout to be an OrderDetailApplicantListView; any
        // other root type throws ClassCastException here.
        OrderDetailApplicantListView view = (OrderDetailApplicantListView) helper.itemView;
        view.setApplicantName(applicant.getApplicantName());
        view.setApplicantShowStatus(ResourceUtils.getString2(R.string.look));
        view.setApplicantShowStatusTextColor(R.color.app_main_color);
        // Each bind sets a new listener that captures this row's applicant, so a recycled row view
        // opens the visa of the applicant it now shows.
        view.setOrderDetailApplciantListViewClickListener((orderDetailApplicantListView -> onApplicantViewClick(applicant, orderDetailApplicantListView)));
    }

    private void onApplicantViewClick(Applicant applicant, OrderDetailApplicantListView orderDetailApplicantListView) {
        ElecVisaPdfAct.start(
                mContext,
                userOrder.getUserOrderId(),
                applicant.getApplicantName(),
                userOrder.getCountry(),
                applicant.getElecVisa()
        );
    }
}
