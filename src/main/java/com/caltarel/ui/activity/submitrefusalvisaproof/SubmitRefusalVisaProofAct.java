/*
 * Shows the submitted applicants of one order as a list with an add-picture footer, and hands that
 * list to the presenter when the confirm button is pressed; the presenter answers through
 * showRefusalProof, which closes the screen. The order arrives as the "EXTRA_USER_ORDER" extra and
 * is read in initData, which must run before initRecyclerView because the adapter is built from
 * it. While the activity lives it is subscribed to UserOrderEvent on the main thread, merges
 * updated applicant data into its order and rebuilds the list; it subscribes in initData and
 * unsubscribes in onDestroy.
 */
package com.caltarel.ui.activity.submitrefusalvisaproof;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;
import com.caltarel.base.recyclerview.FullyLinearLayoutManager;
import com.caltarel.base.recyclerview.LoadMoreRecycleViewAdapter;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.order.aftersubmit.ISubmitRefusalVisaProofContract;
import com.caltarel.mvp.presenter.SubmitRefusalVisaProofPresenter;
import com.caltarel.ui.holder.ItemOrderDetailApplicantInfoHolder;
import com.caltarel.ui.view.RefusalVisaProofAddPicView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.addpicview.AddPicRecycleView;
import com.caltarel.ui.view.addpicview.bean.AddPic;
import com.caltarel.utils.data.ApplicantUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.act_applicant_list)
public class SubmitRefusalVisaProofAct extends BaseTranActivity implements ISubmitRefusalVisaProofContract.View {
    @ViewById(R.id.applicant_list_title)
    TitleBarView titleBar;
    @ViewById(R.id.applicant_list_confirm_btn)
    AppCompatButton confirmButton;
    @ViewById(R.id.applicant_list)
    AddPicRecycleView applicantList;
    /**
     * Deserialized from the intent extra. The same reference is passed to the adapter and, through
     * it, to every row holder. subscribeUserOrderEvent changes it in place.
     */
    private UserOrder userOrder;
    /**
     * Created on first use by the adapter's getFooterPic and kept here, so every later footer
     * request returns the same instance.
     */
    private AddPic addPic;
    private RefusalVisaApplicantAdapter applicantAdapter;
    private ISubmitRefusalVisaProofContract.Presenter presenter;


    /**
     * Launches the underscore subclass rather than this class, because that subclass binds the
     * views and runs the init methods. The extra key must match the one read in initData.
     */
    public static void start(Context context, UserOrder userOrder) {
        Intent intent = new Intent(context, SubmitRefusalVisaProofAct_.class);
        intent.putExtra("EXTRA_USER_ORDER", userOrder);
        context.startActivity(intent);
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @AfterInject
    protected void initData() {
        // The isRegistered check keeps a repeated call from registering this subscriber a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new SubmitRefusalVisaProofPresenter(this);
        userOrder = (UserOrder) getIntent().getSerializableExtra("EXTRA_USER_ORDER");
    }

    @AfterViews
    protected void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    @Click(R.id.applicant_list_confirm_btn)
    protected void submit() {
        // Submits whatever list the adapter holds now, which subscribeUserOrderEvent may have
        // replaced.
        presenter.submitRefusalProof(applicantAdapter.getData());
    }

    @AfterViews
    protected void initRecyclerView() {
        applicantList.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only applicants that ApplicantUtils reports as submitted are listed. This reads
        // userOrder, so initData must already have taken it from the intent.
        applicantAdapter = new RefusalVisaApplicantAdapter(this, ApplicantUtils.INSTANCE.getSubmittedApplicants(userOrder.getApplicantList()), userOrder);
        applicantList.setAdapter(applicantAdapter);
    }

    @Override
    public void showRefusalProof() {
        finish();
    }

    /**
     * Acts only on an event for the same user order id, and only when both applicant lists are
     * non-null. The first pass copies fields from each event applicant into the local applicant
     * with the same orderApplicantId. The second pass rebuilds the list in the order of the
     * order's applicant list, keeping only applicants already in the adapter. For example, order
     * ids [1, 2, 3] with adapter items [3, 1] give [1, 3].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeUserOrderEvent(UserOrderEvent event) {
        if (userOrder.getUserOrderId() == event.getUserOrder()
                .getUserOrderId() &&
                event.getUserOrder()
                        .getApplicantList() != null &&
                userOrder.getApplicantList() != null) {
            for (int i = 0; i < userOrder.getApplicantList()
                    .size(); i++) {
                for (Applicant applicant : event.getUserOrder()
                        .getApplicantList()) {
                    if (userOrder.getApplicantList()
                            .get(i)
                            .getOrderApplicantId() ==
                            applicant.getOrderApplicantId()) {
                        userOrder.getApplicantList()
                                .get(i)
                                .copyApplicant(applicant);
                        // Stops at the first event applicant with a matching id, so later
                        // duplicates in the event are ignored.
                        break;
                    }
                }
            }

            List<Applicant> applicants = new ArrayList<>();
            for (int i = 0; i < userOrder.getApplicantList()
                    .size(); i++) {
                // Takes the adapter's own objects, not the order's, so the rebuilt list holds the
                // same item instances as before.
                for (Applicant applicant : applicantAdapter.getData()) {
                    if (userOrder.getApplicantList()
                            .get(i)
                            .getOrderApplicantId() ==
                            applicant.getOrderApplicantId()) {
                        applicants.add(applicant);
                        break;
                    }
                }
            }

            applicantAdapter.setDataAndRefresh(applicants);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus is released after the base teardown so the destroyed activity stops receiving
        // events.
        if (EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
    }

    /**
     * Each row is built by ItemOrderDetailApplicantInfoHolder with the order. The footer comes
     * from the outer addPic field.
     */
    private class RefusalVisaApplicantAdapter extends LoadMoreRecycleViewAdapter<Applicant> {
        UserOrder userOrder;

        public RefusalVisaApplicantAdapter(Context context, List<Applicant> data, UserOrder userOrder) {
            super(context, data);
            this.userOrder = userOrder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public BaseRecycleHolderBuilder<Applicant> getRecyclerViewHolderBuilder() {
            return new ItemOrderDetailApplicantInfoHolder(mContext, userOrder);
        }

        @Override
        public AddPic getFooterPic() {
            if (addPic == null) {
                addPic = new AddPic();
                addPic.state = 0;
                // The footer's content is a RefusalVisaProofAddPicView built on cnt, and its state
                // starts at 0.
                addPic.contentView = new RefusalVisaProofAddPicView(cnt);
            }
            return addPic;
        }

        @Override
        public boolean isFooterVisible() {
            // Reports the footer as visible whatever the data holds.
            return true;
        }
    }

}
