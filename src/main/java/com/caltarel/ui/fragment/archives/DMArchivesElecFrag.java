/*
 * Shows the electronic-archives page for the archives held by the hosting activity. It shows a
 * flow of common items and a section of used items that is hidden when there are none. The
 * presenter is built around the activity's archives, onLoadSuccess hands it the archives id, and
 * onRetry rebuilds both item sections from the presenter's archives. Each resume sets the title
 * bar to the archives' full name, refreshes every kept item view and asks the presenter to refresh
 * its data. Tapping the used-items label opens a tip dialog that is built once and then reused.
 */
package com.caltarel.ui.fragment.archives;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.caltarel.R;
import com.caltarel.base.fragment.BaseLoadMvpFragment;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.archives.IDMArchivesElecContract;
import com.caltarel.mvp.presenter.DMArchivesElecPresenter;
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.view.ItemArchivesView;
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout;
import com.caltarel.utils.data.DMArchivesUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 档案详情页面电子档案子Frag
 * <p/>
 * 加载类型：mvp模式
 */
public class DMArchivesElecFrag extends BaseLoadMvpFragment implements IDMArchivesElecContract.View {

    @NotNull
    @Override
    protected BasePresenter createPresenter() {
        // When the activity or its archives is missing, the helper calls finish and this returns
        // null.
        return getFragHandler();
    }

    @BindView(R.id.comm_elec_container)
    FrameLayout mCommElecContainer;
    @BindView(R.id.divide_line)
    View mDivideLine;
    @BindView(R.id.used_elec_textview)
    TextView mUsedElecTextView;
    @BindView(R.id.used_elec_container)
    FrameLayout mUsedElecContainer;

    /**
     * 窗口控制handler
     */
    private DMApplicantArchivesDetailAct activity;

    @Nullable
    private DMApplicantArchivesDetailAct getDetailActivity() {
        // Caches the host after the first lookup; it stays null while the fragment is detached.
        if (activity == null) {
            activity = (DMApplicantArchivesDetailAct) getActivity();
        }
        return activity;
    }

    @Override
    @NotNull
    public View createContentView2() {
        // Inflated once with no parent and reused on later calls.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.dm_frag_archives_elec, null);
        }
        return rootView;
    }

    @Override
    public void onLoadSuccess() {
        // With no host activity there is no archives id to load, so the error state is shown
        // instead.
        if (getDetailActivity() == null) {
            showError();
        } else {
            ((DMArchivesElecPresenter) getPresenter()).updateViewState(getDetailActivity(), getDetailActivity().getArchives().getArchivesId());
        }
    }

    @Override
    public void loadData() {
        if (rootView != null) {
            // Kept in unbinder so onDestroy can release the bindings.
            unbinder = ButterKnife.bind(this, rootView);
        }
    }

    @Override
    public void onRetry() {
        // The base retry runs before the two sections are rebuilt.
        super.onRetry();
        applyPendingState();
        //已用电子档案项
        setupUsedElecItems();
    }

    /**
     * 创建Fragment的presenter
     */
    @NotNull
    protected DMArchivesElecPresenter getFragHandler() {
        if (getDetailActivity() == null) {
            // Without a host activity, or an activity with no archives, there is nothing to show,
            // so the page is finished.
            finish();
            return null;
        }
        if (getDetailActivity().getArchives() == null) {
            finish();
            return null;
        }
        return new DMArchivesElecPresenter(this, getDetailActivity().getArchives());
    }

    /**
     * 页面视图原型
     */
    private View rootView;


    /**
     * 公用电子档案item List
     */
    List<ItemArchivesView> elecItems;
    /**
     * 已用电子档案item List
     */
    List<ItemArchivesView> usedElecItems;

    Unbinder unbinder;
    private CustomContentDialog tipDialog;

    @Override
    public void onResume() {
        super.onResume();
        //修改标题
        if (getDetailActivity() != null) {
            // The title bar shows the archives' full name each time this page resumes.
            getDetailActivity().getTitleBar().setTitleText(getDetailActivity().getArchives().getFullName());
        }
        //刷新公用电子档案item状态
        if (elecItems != null) {
            // Items are refreshed in place rather than rebuilt, so changes made on another screen
            // show up on return.
            for (ItemArchivesView itemView : elecItems) {
                itemView.refreshState();
            }
        }
        //刷新已用电子档案item状态
        if (usedElecItems != null) {
            for (ItemArchivesView itemView : usedElecItems) {
                itemView.refreshState();
            }
        }
        //刷新模型数据
        DMArchivesElecPresenter dmArchivesElecPresenter = (DMArchivesElecPresenter) getPresenter();
        if (dmArchivesElecPresenter != null) {
            // Skipped when no presenter exists yet.
            dmArchivesElecPresenter.refreshData();
        }
    }

    /**
     * 构建公用电子档案项
     */
    private void applyPendingState() {
        DMArchivesElecPresenter dmArchivesElecPresenter = (DMArchivesElecPresenter) getPresenter();
        // Returns early when there is no presenter or it holds no archives.
        if (dmArchivesElecPresenter == null || dmArchivesElecPresenter.getArchives() == null) {
            return;
        }
        //公用电子档案项
        if (elecItems == null) {
            // The list is kept so onResume can refresh each item later; clearing it avoids
            // duplicates when onRetry runs again.
            elecItems = new ArrayList<>();
        } else {
            elecItems.clear();
        }
        elecItems.addAll(DMArchivesUtils.createCommonViews(getContext(),
                dmArchivesElecPresenter.getArchives()));
        // Old content is removed first, so repeated rebuilds leave exactly one flow layout in the
        // container.
        mCommElecContainer.removeAllViews();
        //使用FlowLayout容器
        FlowLayout commFlowLayout = new FlowLayout(getContext());
        for (int i = 0; i < elecItems.size(); i++) {
            commFlowLayout.addView(elecItems.get(i));
        }
        mCommElecContainer.addView(commFlowLayout);
    }

    /**
     * 构建已用电子档案项，没有时隐藏该区域
     */
    private void setupUsedElecItems() {
        DMArchivesElecPresenter dmArchivesElecPresenter = (DMArchivesElecPresenter) getPresenter();
        // For example, an empty used list hides the divider, the label and the container, and
        // returns before any item is built.
        if (dmArchivesElecPresenter == null
                || dmArchivesElecPresenter.getArchives().getUsedElecList() == null
                || dmArchivesElecPresenter.getArchives().getUsedElecList().isEmpty()) {
            hideUsedElecViews();
            return;
        } else {
            showUsedElecViews();
        }
        if (usedElecItems == null) {
            usedElecItems = new ArrayList<>();
        } else {
            usedElecItems.clear();
        }
        // The fresh item views replace the old ones, so the next onResume refreshes only the
        // current items.
        usedElecItems.addAll(DMArchivesUtils.createUsedElecViews(getContext(),
                dmArchivesElecPresenter.getArchives()));
        mUsedElecContainer.removeAllViews();
        //使用FlowLayout容器
        FlowLayout usedFlowLayout = new FlowLayout(getContext());
        for (int i = 0; i < usedElecItems.size(); i++) {
            usedFlowLayout.addView(usedElecItems.get(i));
        }
        mUsedElecContainer.addView(usedFlowLayout);
    }

    /**
     * 显示隐藏的已用电子档案项布局
     */
    private void showUsedElecViews() {
        // The divider, container and label are shown or hidden together, so the section never
        // appears half visible.
        mDivideLine.setVisibility(View.VISIBLE);
        mUsedElecContainer.setVisibility(View.VISIBLE);
        mUsedElecTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏已用电子档案项的布局
     */
    private void hideUsedElecViews() {
        mDivideLine.setVisibility(View.GONE);
        mUsedElecContainer.setVisibility(View.GONE);
        mUsedElecTextView.setVisibility(View.GONE);
    }

    /**
     * 已用电子档案的弹框提示
     */
    @OnClick(R.id.used_elec_textview)
    protected void usedElecTextClick() {
        DMArchivesElecPresenter dmArchivesElecPresenter = (DMArchivesElecPresenter) getPresenter();
        // Without a presenter there is no tip text to show, so the page is finished.
        if (dmArchivesElecPresenter == null) {
            finish();
            return;
        }
        // The dialog is built on the first tap from the archives' used tips and reused later, so
        // later taps show the same title and content.
        if (tipDialog == null) {
            View tipView = View.inflate(getContext(), R.layout.dialog_chustom_tip, null);
            ((TextView) tipView.findViewById(R.id.content)).setText(dmArchivesElecPresenter.getArchives().getUsedTips().getContent());
            tipDialog = new CustomContentDialog(getContext(), tipView);
            tipDialog.setCustomTitle(dmArchivesElecPresenter.getArchives().getUsedTips().getTitle());
        }
        tipDialog.alertDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind throws IllegalStateException when the bindings were already cleared; that case is
        // ignored here.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (IllegalStateException e) {

        }
    }
}
