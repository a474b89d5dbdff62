/*
 * Activity that lists the applicants of one order that are picked for visa cancellation and lets
 * the user confirm their materials are complete. The start method passes the UserOrder as a
 * serializable extra, and initData reads it and registers for EventBus before any views are bound.
 * When a UserOrderEvent arrives for the same order, the local applicants take the event's data and
 * the list is rebuilt in the order's applicant order. Submit finishes the activity only when every
 * listed applicant's two material counts are equal. The EventBus registration is released in
 * onDestroy.
 */
package com.caltarel.ui.activity.cancelvisa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.ui.activity.cancelvisa.adapter.ApplicantListAdapter2;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.data.ApplicantUtils;
import com.caltarel.utils.data.MaterialUtils;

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

/**
 * 销签列表—添加 Activity
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_visa_cancellation_list)
public class VisaCancellationAct extends BaseTranActivity {
    private static final String TAG = "VisaCancellationAct";

    /**
     * 打开销签列表界面
     *
     * @param from      whoCall
     * @param context   记得传 Activity 的上下文哦
     * @param userOrder 所属订单
     */
    public static void start(String from, Context context, UserOrder userOrder) {
        // The intent targets the VisaCancellationAct_ subclass, which binds the views and click
        // handler.
        Intent intent = new Intent(context, VisaCancellationAct_.class);
        // A context that is not an activity, such as the application, must add
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof BaseActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("EXTRA_USER_ORDER", userOrder);
        context.startActivity(intent);
    }

    @ViewById(R.id.visa_cancellation_title)
    TitleBarView titleBar;
    @ViewById(R.id.visa_cancellation_applicant_list)
    RecyclerView applicantList;
    @ViewById(R.id.visa_cancellation_submit)
    AppCompatButton submitButton;
    /**
     * 当前订单
     */
    private UserOrder userOrder;
    /**
     * 申请人列表适配器
     */
    private ApplicantListAdapter2 applicantAdapter;

    @AfterInject
    protected void initData() {
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This runs before any views are bound, so userOrder is already set when initApplicantList
        // runs.
        userOrder = (UserOrder) getIntent().getSerializableExtra("EXTRA_USER_ORDER");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @AfterViews
    protected void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    @AfterViews
    protected void initApplicantList() {
        // The list shows only the subset returned by getCancelledApplicants, not every applicant
        // in the order.
        List<Applicant> cancellationApplicants = ApplicantUtils.INSTANCE.getCancelledApplicants(userOrder.getApplicantList());//销签申请人列表
        applicantAdapter = new ApplicantListAdapter2(userOrder, cancellationApplicants);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        applicantList.setLayoutManager(layoutManager);
        applicantList.setAdapter(applicantAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeUserOrderEvent(UserOrderEvent event) {
        // Events for another order, or events without an applicant list, are ignored.
        if (userOrder.getUserOrderId() != event.getUserOrder().getUserOrderId()
                || event.getUserOrder().getApplicantList() == null) {
            return;
        }
        // Matches applicants by order-applicant id and copies the event's data into the local
        // applicant object in place. Local applicants with no match keep their old data.
        for (int i = 0; i < userOrder.getApplicantList().size(); i++) {
            for (Applicant orderApplicant : event.getUserOrder().getApplicantList()) {
                if (userOrder.getApplicantList().get(i).getOrderApplicantId() != orderApplicant.getOrderApplicantId()) {
                    continue;
                }
                userOrder.getApplicantList().get(i).copyApplicant(orderApplicant);
                break;
            }
        }
        // Rebuilds the adapter list in the order of the order's applicant list, keeping only
        // applicants already shown. For example, order [A, B, C] with adapter [C, A] becomes [A,
        // C]. Applicants not already shown are not added.
        List<Applicant> orderApplicants = new ArrayList<>();
        for (int i = 0; i < userOrder.getApplicantList().size(); i++) {
            for (Applicant applicant : applicantAdapter.getData()) {
                if (userOrder.getApplicantList().get(i).getOrderApplicantId() != applicant.getOrderApplicantId()) {
                    continue;
                }
                orderApplicants.add(applicant);
                break;
            }
        }
        applicantAdapter.setNewData(orderApplicants);
    }

    @Click(R.id.visa_cancellation_submit)
    public void onSubmitClick() {
        boolean hasValid = false;
        // Stops at the first applicant whose two counts differ: {2, 3} blocks the submit, while
        // {3, 3} passes. An empty list finishes straight away.
        for (Applicant applicant : applicantAdapter.getData()) {
            int[] counts = MaterialUtils.INSTANCE.getCancelMaterialCounts(applicant);//资料完成度
            if (counts[0] != counts[1]) {
                hasValid = true;
                break;
            }
        }
        if (hasValid) {
            // The toast asks the user to complete the cancellation materials.
            showErrorToast("请将销签资料补充完整");
            return;
        }
        finish();
    }
}
