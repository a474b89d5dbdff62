/*
 * Shows the applicant's interview date choices in a RecyclerView and passes every decision to
 * InterviewDateSelectPresenter, which calls back through the IView methods to refresh the list or
 * open dialogs. The hosting activity is cast to BaseUserOrderAct and cached, and the current
 * UserOrder is re-read from it on each call through getFragHandler. When the host is a
 * ManageInfoActivity, it also supplies the preselected dates and handles step navigation. The
 * usual order is: createContentView2 inflates the layout once, loadData binds views and builds the
 * adapter, and onResume refreshes the title and adapter. The EventBus registration in
 * onPrepareView and its removal in onDestroy let multi-date selection results arrive on the main
 * thread.
 */
package com.caltarel.ui.fragment.beforepay;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.caltarel.R;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.fragment.BaseLoadMvpFragment;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.IInterviewDateSelectContract;
import com.caltarel.mvp.presenter.InterviewDateSelectPresenter;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.adapter.interview.InterviewDateSelectAdapter;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView;
import com.caltarel.ui.dialog.interview.InterviewDateOverdueDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class InterviewDateSelectFrag extends BaseLoadMvpFragment implements IInterviewDateSelectContract.IView {
    /**
     * Host activity, cached on first access by getLoadView; later calls return it even when
     * getActivity() would be null.
     */
    private BaseUserOrderAct userOrderActivity;
    private Unbinder unbinder;
    /**
     * Created once by updateAdapter; after that, only its mode and order are updated.
     */
    private InterviewDateSelectAdapter adapter;
    @BindView(R.id.interview_date_select_recyclerview)
    RecyclerView mInterviewDateSelectRecyclerView;
    @BindView(R.id.next_btn)
    Button mNextBtn;
    private View contentView;

    /**
     * Built once by getHeaderView and rebound with fresh order data each time it is requested.
     */
    InterviewDateSelectAdapter.InterviewDateHeaderView headerView;
    /**
     * Created lazily by getOverdueDialog so every caller shares one dialog instance.
     */
    private IInterviewDateOverdueDialogView overdueDialog;
    boolean loaded = false;

    @Override
    @NotNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns null only while no host has ever been cached; otherwise it returns the host's
     * current order.
     */
    public UserOrder getFragHandler() {
        return getLoadView() != null ? getLoadView().getUserOrder() : null;
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BaseUserOrderAct.
     */
    public BaseUserOrderAct getLoadView() {
        if (userOrderActivity == null && getActivity() != null) {
            userOrderActivity = (BaseUserOrderAct) getActivity();
        }
        return userOrderActivity;
    }

    @Override
    public void onLoadSuccess() {
        ((InterviewDateSelectPresenter) getPresenter()).loadOrderData(getFragHandler());
    }

    @Override
    public void onPrepareView() {
        // EventBus throws if the same subscriber registers twice, so this guard keeps repeated
        // onPrepareView calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A non-null mNextBtn means the ButterKnife bindings exist; the date check runs only for
        // ManageInfoActivity hosts.
        if (mNextBtn != null && getLoadView() instanceof ManageInfoActivity) {
            ((InterviewDateSelectPresenter) getPresenter()).checkInterviewDates(getContext(), getFragHandler());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateTitle also calls updateAdapter, so returning to this screen redraws the list with
        // the latest order state.
        updateTitle();
    }

    private void updateTitle() {
        if (getLoadView() != null) {
            // Reads userOrderActivity directly, which the getLoadView call in the condition has
            // just filled; the title is the applicant name with a fixed suffix appended.
            getLoadView().getTitleBar().setTitleText(userOrderActivity.getApplicant().getApplicantName() + "的赴馆日期");
        }
        updateAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding's unbind throws IllegalStateException once its bindings have been cleared;
        // swallowing that lets the EventBus unregister below still run.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (IllegalStateException e) {
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @NotNull
    @Override
    public View createContentView2() {
        // Inflated only once and reused, so later calls return the same view tree that loadData
        // bound.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.frag_interview_date_select, null);
        }
        return contentView;
    }

    @Override
    public void loadData() {
        if (contentView != null) {
            // Binding must happen before refreshContent; otherwise
            // mInterviewDateSelectRecyclerView stays null and updateAdapter returns without doing
            // anything.
            unbinder = ButterKnife.bind(this, contentView);
        }
        refreshContent();
        if (getLoadView() instanceof ManageInfoActivity) {
            ((InterviewDateSelectPresenter) getPresenter()).checkInterviewDates(getContext(), getFragHandler());
        }
    }

    @NotNull
    protected InterviewDateSelectPresenter newPresenter() {
        return new InterviewDateSelectPresenter(this);
    }

    private void refreshContent() {
        showDatePicker();
    }

    @Override
    public void showDatePicker() {
        updateAdapter();
    }

    /**
     * The first call builds the adapter from the selected dates, the order and its diff-time flag,
     * adds the header and a vertical layout manager, then attaches it; later calls only push the
     * single-mode flag and the new order into the existing adapter.
     */
    private void updateAdapter() {
        // Returns early while views are unbound, for example when onResume runs before loadData.
        if (mInterviewDateSelectRecyclerView == null) {
            return;
        }
        UserOrder userOrder = getFragHandler();
        if (mInterviewDateSelectRecyclerView.getAdapter() != null && adapter != null) {
            adapter.setSingleMode(((InterviewDateSelectPresenter) getPresenter()).isSingleMode(userOrder));
            adapter.updateOrder(userOrder);
        } else {
            // getSelectedDates is null for hosts other than ManageInfoActivity, so the adapter
            // receives null dates in that case.
            adapter = new InterviewDateSelectAdapter(getSelectedDates(), userOrder, userOrder.isSelectDiffTime(), 1);
            InterviewDateSelectAdapter.InterviewDateHeaderView headerView = getHeaderView();
            adapter.addHeaderView(headerView);
            mInterviewDateSelectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            mInterviewDateSelectRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * The presenter first stores the flag on the order, then regenerates the dates from it; only
     * after that does the adapter redraw.
     */
    private void applyOrderDiffDate(boolean isSelectDiffDate) {
        ((InterviewDateSelectPresenter) getPresenter()).setSelectDiffDate(isSelectDiffDate, getFragHandler());
        ((InterviewDateSelectPresenter) getPresenter()).refreshInterviewDates(getFragHandler());
        updateAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMultiDateSelectEvent(MultiSelectDateAct.MultiDateSelectEvent event) {
        // Events whose getDataForUi() equals 2 are ignored here; all others are passed on with
        // their order id, applicant ids and chosen days.
        if (event.getDataForUi() == 2) {
            return;
        }
        ((InterviewDateSelectPresenter) getPresenter()).handleMultiDateSelect(event.getUserOrderId(), getFragHandler(), event.getApplicantIdList(), event.getSelectCalendarDayList());
    }

    @OnClick(R.id.next_btn)
    protected void nextBtnClick() {
        ((InterviewDateSelectPresenter) getPresenter()).handleNextClick(getFragHandler());
    }

    /**
     * Despite its name, this shows a confirmation dialog; its confirm button submits the selected
     * dates via onNextConfirmed, and its cancel button uses the think_again label.
     */
    @Override
    public void hideDatePicker() {
        new PdvDialog.PdvDialogBuilder(getContext())
                .title("温馨提示")
                .content("使馆预约操作复杂，预约成功后修改需补缴服务费用。确定所选日期范围内能够准时前往使馆？")
                .cancelClickListener(R.string.think_again)
                .confirmClickListener(R.string.confirm, this::onNextConfirmed)
                .show();
    }

    private void onNextConfirmed(PdvDialog dialog) {
        ((InterviewDateSelectPresenter) getPresenter()).submitInterviewDates(getContext(), getFragHandler());
    }

    @Override
    public void showTimeError() {
        // Only a ManageInfoActivity host is moved to its next step; other hosts are left
        // unchanged.
        if (getLoadView() instanceof ManageInfoActivity) {
            ((ManageInfoActivity) getLoadView()).toNextStep();
        }
    }

    @Override
    @NonNull
    public IInterviewDateOverdueDialogView getOverdueDialog() {
        if (overdueDialog == null) {
            // The dialog's confirm callback submits the overdue dates for the order and applicant
            // ids it passes back.
            overdueDialog = new InterviewDateOverdueDialog(this::onOverdueDateConfirmed);
        }
        return overdueDialog;
    }

    private void onOverdueDateConfirmed(UserOrder order, ArrayList applicantIdList) {
        ((InterviewDateSelectPresenter) getPresenter()).submitOverdueDates(getContext(), order, applicantIdList);
    }

    @Override
    public ArrayList<String> getSelectedDates() {
        if (!(getLoadView() instanceof ManageInfoActivity)) {
            return null;
        }
        // Returns null when detached or when the host is not a ManageInfoActivity.
        return ((ManageInfoActivity) getLoadView()).getSelectedDates();
    }

    /**
     * The checkbox callback is wired only on first creation; each call rebinds the current order,
     * the presenter's single-mode flag and its resume callback list.
     */
    public InterviewDateSelectAdapter.InterviewDateHeaderView getHeaderView() {
        if (headerView == null) {
            headerView = new InterviewDateSelectAdapter.InterviewDateHeaderView(getContext());
            headerView.setOrderDiffDateCheckedChangedCallback(this::onOrderDiffDateChecked);
        }
        headerView.bindData(getFragHandler(), ((InterviewDateSelectPresenter) getPresenter()).isSingleMode(getFragHandler()), ((InterviewDateSelectPresenter) getPresenter()).getOnResumeCallbackList2());
        return headerView;
    }

    private void onOrderDiffDateChecked(boolean isSelectDiffDate) {
        applyOrderDiffDate(isSelectDiffDate);
    }

    /**
     * Shows a dialog whose cancel button dismisses it and whose confirm button sends a
     * ManageInfoActivity host to step 1.
     */
    @Override
    public void showOverdueDialog() {
        new PdvDialog.PdvDialogBuilder(getContext())
                .title("资料不完整")
                .content("请将第①步签证资料补充完整")
                .cancelClickListener("暂不补充", Dialog::dismiss)
                .confirmClickListener("好的", this::onCompleteInfoConfirmed)
                .show();
    }

    private void onCompleteInfoConfirmed(PdvDialog dialog) {
        ((ManageInfoActivity)getLoadView()).switchToStep(1);
    }

    /**
     * Shows a dialog whose cancel button dismisses it and whose confirm button sends a
     * ManageInfoActivity host to step 2.
     */
    @Override
    public void dismissOverdueDialog() {
        new PdvDialog.PdvDialogBuilder(getContext())
                .title("申请表未填写")
                .content("请填写并提交第②步签证申请表")
                .cancelClickListener("暂不填写", Dialog::dismiss)
                .confirmClickListener("好的", this::onFormConfirmed)
                .show();
    }

    private void onFormConfirmed(PdvDialog dialog) {
        ((ManageInfoActivity)getLoadView()).switchToStep(2);
    }
}
