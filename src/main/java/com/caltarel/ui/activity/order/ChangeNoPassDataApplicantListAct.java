/*
 * Shows one order's applicants with status 2 in a vertical list and keeps those rows in step with
 * order updates sent over EventBus. start puts the order into the launching intent, and initData
 * registers for events and reads the order back. The view setup then builds the filtered list and
 * hides the confirm button. When a UserOrderEvent arrives with the same order id, applicants with
 * matching ids are swapped in place in both the adapter's list and the order's own list, and the
 * list redraws. The subscription lasts until onDestroy.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;
import com.caltarel.base.recyclerview.LoadMoreRecycleViewAdapter;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.order.aftersubmit.IChangeNoPassDataApplicantListContract;
import com.caltarel.ui.holder.ItemOrderDetailApplicantInfoHolder;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.addpicview.AddPicRecycleView;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.act_applicant_list)
public class ChangeNoPassDataApplicantListAct extends BaseTranActivity implements IChangeNoPassDataApplicantListContract.View {
    @SuppressWarnings("WeakerAccess")
    @ViewById(R.id.applicant_list_title)
    TitleBarView titleBar;
    @SuppressWarnings("WeakerAccess")
    @ViewById(R.id.applicant_list_confirm_btn)
    AppCompatButton confirmButton;
    @SuppressWarnings("WeakerAccess")
    @ViewById(R.id.applicant_list)
    AddPicRecycleView applicantList;
    @SuppressWarnings("WeakerAccess")
    ChangeNoPassDataApplicantAdapter adapter;
    private UserOrder userOrder;

    /**
     * The order goes in as a Serializable extra under the same key initData reads. The intent
     * targets ChangeNoPassDataApplicantListAct_, whose onCreate runs the setup hooks.
     */
    public static void start(Context context, UserOrder userOrder) {
        Intent intent = new Intent(context, ChangeNoPassDataApplicantListAct_.class);
        intent.putExtra("EXTRA_USER_ORDER", userOrder);
        context.startActivity(intent);
    }

    /**
     * Runs before any view is bound, so userOrder is set by the time initApplicantList reads it.
     * The isRegistered check matters because EventBus throws if the same subscriber registers
     * twice.
     */
    @AfterInject
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userOrder = (UserOrder) getIntent().getSerializableExtra("EXTRA_USER_ORDER");
    }

    @AfterViews
    protected void initTitleBar() {
        titleBar.setTitleText(ResourceUtils.getString2(R.string.change_data));
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    @AfterViews
    protected void initApplicantList() {
        // Builds a new list instead of reusing the order's list, so the adapter holds only
        // status-2 applicants. A null applicant list gives an empty list. For example, statuses
        // [1, 2, 2] give two rows.
        List<Applicant> applicants = new ArrayList<>();
        if (userOrder.getApplicantList() != null)
            for (Applicant applicant : userOrder.getApplicantList()) {
                if (applicant.getApplicantStatus() == 2) {
                    applicants.add(applicant);
                }
            }
        applicantList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ChangeNoPassDataApplicantAdapter(this, applicants);
        applicantList.setAdapter(adapter);
        // The layout has a confirm button, but this screen hides it.
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    /**
     * Runs on the main thread because it changes adapter data and redraws. Events for any other
     * order id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainUserOrderEvent(UserOrderEvent event) {
        if (event.getUserOrder().getUserOrderId() == userOrder.getUserOrderId()) {
            if (adapter != null && adapter.getData() != null && event.getUserOrder().getApplicantList() != null) {
                if (userOrder != null && userOrder.getApplicantList() != null) {
                    // Each row is replaced by the first event applicant with the same
                    // orderApplicantId, at the same index, so the row count and order stay the
                    // same. Rows with no match keep their old object. For example, rows with ids
                    // [5, 9] and an event with [9] replace only row 1.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        for (Applicant applicant : event.getUserOrder().getApplicantList()) {
                            if (adapter.getData().get(i).getOrderApplicantId() == applicant.getOrderApplicantId()) {
                                adapter.getData().remove(i);
                                adapter.getData().add(i, applicant);
                                break;
                            }
                        }
                    }
                    // The same replacement is made in the order's own list, because each row
                    // holder is built with userOrder and can read it.
                    for (int i = 0; i < userOrder.getApplicantList().size(); i++) {
                        for (Applicant applicant : event.getUserOrder().getApplicantList()) {
                            if (userOrder.getApplicantList().get(i).getOrderApplicantId() == applicant.getOrderApplicantId()) {
                                userOrder.getApplicantList().remove(i);
                                userOrder.getApplicantList().add(i, applicant);
                                break;
                            }
                        }
                    }
                    // A single full redraw is done after both lists are updated.
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus holds no reference to the destroyed activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each row holder gets the whole userOrder as well as that row's Applicant.
     */
    private class ChangeNoPassDataApplicantAdapter extends LoadMoreRecycleViewAdapter<Applicant> {
        public ChangeNoPassDataApplicantAdapter(Context context, List<Applicant> data) {
            super(context, data);
        }

        @Override
        public BaseRecycleHolderBuilder<Applicant> getRecyclerViewHolderBuilder() {
            return new ItemOrderDetailApplicantInfoHolder(mContext, userOrder);
        }
    }
}
