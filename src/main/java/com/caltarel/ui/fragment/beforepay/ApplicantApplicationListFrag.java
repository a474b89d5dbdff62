/*
 * Fragment page that lists the applicants of the host activity's user order and lets the user
 * refresh the list, open an applicant's form, delete an applicant, open the consult page or move
 * on with the next button. The host activity, reached through getFragHandler, owns the order; the
 * presenter reloads it, deletes applicants, checks uploads and answers through showOrder,
 * refreshList and showEmptyView. EventBus delivers list item clicks and delete results on the main
 * thread; the fragment registers in onPrepareView and unregisters in onDestroy. View fields are
 * bound in loadData from the cached root view, and list and refresh setup run only when the host's
 * enabled flag is set.
 */
package com.caltarel.ui.fragment.beforepay;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.fragment.BaseMvpSuccessFragment;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.ApplicantDelete;
import com.caltarel.factory.ManageInfoFragmentFactory;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.IApplicantApplicationListContract;
import com.caltarel.mvp.presenter.ApplicantApplicationListPresenter;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.QiyuActivity;
import com.caltarel.ui.adapter.application.ApplicationListAdapter;
import com.caltarel.ui.adapter.application.ItemApplicantApplicationClickEvent;
import com.caltarel.ui.dialog.ItemMenuDialog;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.ItemMenuView;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.refreshLayout.PdvBGARefreshLayoutDelegate;
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.UserOrderUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 描述:填写申请表(申请人列表)页
 */
public class ApplicantApplicationListFrag extends BaseMvpSuccessFragment
        implements IApplicantApplicationListContract.View {

    private static final String TAG = "ApplicantApplicationListFrag";
    @BindView(R.id.next_container)
    FrameLayout mNextContainer;
    @BindView(R.id.fill_in_applicant_list)
    RecyclerView mFillInApplicantList;
    @BindView(R.id.next)
    AppCompatButton mNext;
    @BindView(R.id.application_marked_words_view)
    MarkedWordsView mTipView;
    @BindView(R.id.application_list_refresh_layout)
    PdvRefreshLayout mRefreshLayout;
    /**
     * Host activity cached on the first getFragHandler call made while an activity is attached.
     */
    private BaseUserOrderAct userOrderAct;
    private ApplicationListAdapter applicantListAdapter;
    /**
     * Inflated once and returned on every later createContentView2 call, so applyPendingState
     * always binds against the same view tree.
     */
    private View rootView;

    /**
     * Returns null while no activity is attached and nothing is cached yet, and throws
     * ClassCastException if the host is not a BaseUserOrderAct. Only onResume checks for null; the
     * other callers assume a host.
     */
    public BaseUserOrderAct getFragHandler() {
        if (userOrderAct == null && getActivity() != null) {
            userOrderAct = (BaseUserOrderAct) getActivity();
        }
        return userOrderAct;
    }

    @Override
    public void onPrepareView() {
        // EventBus throws when a subscriber registers twice, so the check lets onPrepareView run
        // more than once without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NotNull
    @Override
    public View createContentView2() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.frag_fill_in_application, null);
        }
        return rootView;
    }

    @NotNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private void applyPendingState() {
        if (rootView != null) {
            ButterKnife.bind(this, rootView);
        }
    }

    @Override
    public void loadData() {
        applyPendingState();
        setupTipView();
    }

    @NotNull
    protected ApplicantApplicationListPresenter newPresenter() {
        return new ApplicantApplicationListPresenter(this);
    }

    /**
     * When the host's enabled flag is false, the tip styling, next container, refresh delegate and
     * adapter are all skipped. onResume calls this again, so on later calls the delegate is
     * replaced and the existing adapter is only notified.
     */
    private void setupTipView() {
        if (!getFragHandler().enabled) {
            return;
        }
        mTipView.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg));
        mTipView.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color));
        mTipView.setDivideLineVisible(false);
        mNextContainer.setVisibility(View.VISIBLE);

        initRefreshLayout();
        initApplicantList();
    }

    private void initRefreshLayout() {
        // A pull gesture asks the presenter to reload the host's current order; the presenter
        // answers through showOrder, which ends the refresh animation.
        mRefreshLayout.setDelegate(new PdvBGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                ((ApplicantApplicationListPresenter) getPresenter()).refreshOrder(getFragHandler().getUserOrder());
            }
        });
    }

    private void initApplicantList() {
        // The adapter is created once from the host order and its applicant list; later calls only
        // notify it, and new lists come in through setNewData.
        if (applicantListAdapter == null) {
            mFillInApplicantList.setLayoutManager(new LinearLayoutManager(getFragHandler(), RecyclerView.VERTICAL, false));
            applicantListAdapter = new ApplicationListAdapter(getFragHandler().getUserOrder(), getFragHandler().getUserOrder().getApplicantList());
            mFillInApplicantList.setAdapter(applicantListAdapter);
        } else {
            applicantListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing below runs until the host has loaded its data, because the title setup and list
        // reload read its order.
        if (getFragHandler() == null || !getFragHandler().isDataLoaded()) {
            return;
        }

        // The title bar is shared: only the page shown sets it (the pager also resumes its neighbours).
        if (getFragHandler() == null || getFragHandler().getTitleBar() == null || !getFragHandler().isFragmentVisible(this)) {
            return;
        }
        TitleBarView titleBarView = getFragHandler().getTitleBar();
        titleBarView.setTitleText(ResourceUtils.getString2(R.string.fill_in_applicant));
        // The right side is filled by the consult view set next, so the old right text is cleared
        // first.
        titleBarView.setRightText("");
        titleBarView.setRightVisible(true);
        titleBarView.setRightView(createConsultView());

        titleBarView.setOnRightButtonClickListener(view -> onConsultClick(view));
        // mNextContainer is non-null only after loadData has bound the views, so this check keeps
        // setupTipView away from unbound fields.
        if (mNextContainer != null) {
           setupTipView();
        }

        // Reloads the list from the host's order on each resume, so changes made on the
        // application form page show after returning.
        if(applicantListAdapter!=null){
            applicantListAdapter.setNewData(getFragHandler().getUserOrder().getApplicantList());
        }
    }

    @SensorsDataInstrumented
    private void onConsultClick(View view) {
        QiyuActivity.start(getFragHandler());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @NonNull
    private TextView createConsultView() {
        TextView consultView = new TextView(getContext());
        // The float overload of setTextSize uses sp; the drawable padding of 6 is in pixels.
        consultView.setTextSize(15.0F);
        consultView.setGravity(Gravity.CENTER_VERTICAL);
        consultView.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
        consultView.setText(R.string.consult);
        consultView.setCompoundDrawablePadding(6);
        consultView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_list_custom_service, 0, 0, 0);
        return consultView;
    }

    @OnClick(R.id.next)
    public void next() {
        // The checks run in order and stop at the first failure. If TextUtil.isEmpty returns false for
        // the primary applicant name, the user is told to complete the form.
        if (!TextUtil.isEmpty(((ApplicantApplicationListPresenter) getPresenter()).getPrimaryApplicantName(getFragHandler().getUserOrder()))) {
            showErrorToast("请将申请表补充完整");
            return;
        }
        // If the name check passes, the order's materials are checked next. When they are
        // incomplete, a dialog offers to go back to step one.
        if (!((ApplicantApplicationListPresenter) getPresenter()).hasValidMaterials(getFragHandler().getUserOrder())) {
            showIncompleteInfoDialog();
            return;
        }
        // Orders with an interview or delivery go to the presenter's upload check; all others go
        // straight to showEmptyView, which enables submit on the host.
        if (UserOrderUtils.INSTANCE.hasInterviewOrDelivery(getFragHandler().getUserOrder())) {
            ((ApplicantApplicationListPresenter) getPresenter()).checkUploadAndLoad(getFragHandler().getUserOrder());
        } else {
            showEmptyView();
        }
    }

    private void showIncompleteInfoDialog() {
        new PdvDialog.PdvDialogBuilder(getContext())
                .title("资料不完整")
                .content("请将第①步签证资料补充完整")
                .cancelClickListener("暂不补充", dialog -> dialog.dismiss())
                .confirmClickListener("好的", dialog -> {
                    openStepOneManageInfo(dialog);
                })
                .show();
    }

    private void openStepOneManageInfo(PdvDialog dialog) {
        // The confirm button moves the host to step 1 only when the host is a ManageInfoActivity;
        // for any other host the button does nothing.
        if (getFragHandler() instanceof ManageInfoActivity) {
            ((ManageInfoActivity) getFragHandler()).navigateToStep(1);
        }
    }

    @Override
    public void refreshList() {
        // Presenter callback that hands the reload over to a ManageInfoActivity host.
        if (getFragHandler() instanceof ManageInfoActivity) {
            ((ManageInfoActivity) getFragHandler()).refreshInfo();
        }
    }

    @Override
    public void showEmptyView() {
        // This callback shows no view here; on a ManageInfoActivity host it enables the submit
        // step.
        if (getFragHandler() instanceof ManageInfoActivity) {
            ((ManageInfoActivity) getFragHandler()).enableSubmit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The title bar belongs to the host and is shared with other pages, so the consult
        // listener, right image and right area are cleared when this view goes away.
        getFragHandler().getTitleBar().setOnRightButtonClickListener(null);
        getFragHandler().getTitleBar().setRightImage(0);
        getFragHandler().getTitleBar().setRightVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeApplicantApplicationItemClickEvent(ItemApplicantApplicationClickEvent event) {
        // The clicked applicant is stored on the host before branching, so both the form page and
        // the delete menu act on that applicant.
        getFragHandler().setApplicant(event.getApplicant());

        if (event.getClickType() == ItemApplicantApplicationClickEvent.ClickType.LONG_CLICK) {
            showApplicantMenu(event.getApplicant());
        } else if (event.getClickType() == ItemApplicantApplicationClickEvent.ClickType.CLICK) {
            if (getFragHandler() instanceof ManageInfoActivity) {
                // The form page comes from the host's fragment factory and is shown in the host's
                // holder fragment. The cast assumes the factory returns an ApplicationFormFrag for
                // FRAG_APPLICATION_FORM.
                ApplicationFormFrag applicationFormFrag = (ApplicationFormFrag) ((ManageInfoActivity) getFragHandler()).fragmentFactory()
                        .getFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM);
                getFragHandler().getHolderFragment().showFragment(applicationFormFrag);
            }
        }
    }

    private void showApplicantMenu(Applicant applicant) {
        ItemMenuDialog dialog = new ItemMenuDialog<>(getContext());
        List<ItemMenuView.MenuItem> menuItems = new ArrayList<>();
        // The menu has a single delete entry, and the listener below ignores which item was
        // picked, so any selection opens the delete confirmation.
        menuItems.add(new ItemMenuView.MenuItem(123, ResourceUtils.getString2(R.string.delete)));

        dialog.setItems(menuItems);

        dialog.setOnMenuListener((dialog1, item) -> onDeleteMenuItemClick(applicant, dialog1, item));

        dialog.show();
    }


    private void onDeleteMenuItemClick(Applicant applicant, ItemMenuDialog dialog, ItemMenuView.MenuItem item) {
        showDeleteConfirmDialog(applicant);
    }

    private void showDeleteConfirmDialog(Applicant applicant) {
        new PdvDialog.PdvDialogBuilder(getContext())
                .title(R.string.tip)
                .content("确定删除此申请人？")
                .cancelClickListener(R.string.think_again)
                .confirmClickListener(R.string.confirm, dialog -> {
                    deleteApplicant(applicant, dialog);
                })
                .create().show();
    }

    private void deleteApplicant(Applicant applicant, PdvDialog dialog) {
        ((ApplicantApplicationListPresenter) getPresenter()).deleteApplicant(getFragHandler().getUserOrder(), applicant);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeApplciantDeleteSuccess(ApplicantDelete applicantDelete) {
        // Every registered subscriber receives the delete event, so results for other orders are
        // dropped by comparing order ids.
        if (getFragHandler().getUserOrder().getUserOrderId() != applicantDelete.getUserOrderId()) {
            return;
        }
        // The event object itself becomes the host's order, carrying the applicant list left after
        // the delete.
        getFragHandler().setUserOrder(applicantDelete);
        if (applicantListAdapter != null) {
            applicantListAdapter.setNewData(applicantDelete.getApplicantList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onDestroyView, so events can still arrive
        // while the view is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean canPopBackStack() {
        return super.canPopBackStack();
    }


    @Override
    public void showOrder(@NotNull UserOrder userOrder) {
        // Only the applicant list is copied into the host's order; its other fields keep their
        // current values. endRefreshing then stops the animation started by the pull-to-refresh
        // delegate.
        getFragHandler().getUserOrder().setApplicantList(userOrder.getApplicantList());
        if (applicantListAdapter != null) {
            applicantListAdapter.setNewData(userOrder.getApplicantList());
        }
        mRefreshLayout.endRefreshing();
    }
}
