/*
 * Lets the user pick applicants from a list kept by SelectOrAddApplicantPresenter, or add a new
 * one by typing a name. The root view is inflated once and then reused. ButterKnife binds it in
 * onCreateView and again in loadData, and loadData then sets up the title bar, the input watcher,
 * the hint view and the list adapter. Toggling a checkbox gives the applicant a new selection
 * order, clears and disables other entries that match the same person, and refreshes the confirm
 * button, which is enabled only while at least one entry in archivesList is SELECTED. Add,
 * duplicate-check and confirm logic is delegated to the presenter. The back button hides this
 * fragment instead of removing it.
 */
package com.caltarel.ui.fragment.tripinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.fragment.BaseMvpSuccessFragment;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.ISelectOrAddApplicantContract;
import com.caltarel.mvp.presenter.tripinfo.SelectOrAddApplicantPresenter;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.StringUtils;
import com.caltarel.utils.keyboard.KeyBoardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment选择或添加申请人
 */
public class SelectOrAddApplicantFrag extends BaseMvpSuccessFragment implements ISelectOrAddApplicantContract.View {

    /**
     * Inflated only once in createContentView2; later calls return the same view, so its state
     * carries across view recreation.
     */
    private View rootView;

    @BindView(R.id.select_or_add_applicant_title)
    TitleBarView mSelectOrAddApplicantTitle;

    @BindView(R.id.select_or_add_applicant_untouch_area)
    LinearLayoutCompat mSelectOrAddApplicantNotouchArea;

    @BindView(R.id.select_or_add_applicant_mwv)
    MarkedWordsView mSelectOrAddApplicantMwv;

    @BindView(R.id.start_add_applicant_btn)
    View mStartAddApplicantBtn;

    @BindView(R.id.add_applicant_input_container)
    View mAddApplicantInputContainer;

    @BindView(R.id.add_applicant_et)
    EditText mAddApplicantEt;

    @BindView(R.id.clear_add_applicant_input_content_btn)
    View mClearAddApplicantInputContentBtn;

    @BindView(R.id.confirm_add_applicant_btn)
    View mConfirmAddApplicantBtn;

    @BindView(R.id.add_or_select_applicant_list)
    RecyclerView mAddOrSelectApplicantList;

    @BindView(R.id.add_or_select_confirm)
    LinearLayout mAddOrSelectConfirm;

    @BindView(R.id.next_tv)
    TextView nextTv;

    @BindView(R.id.next_tv_des)
    TextView nextTvDes;

    /**
     * Created on the first showEmptyApplicants call and updated in place after that.
     */
    private SelectApplicantAdapter adapter;
    /**
     * Supplied by setArchivesList. It is passed to the presenter in onCreateView and counted by
     * updateConfirmState.
     */
    private List<DMArchives> archivesList;
    /**
     * May be set before the adapter exists; it is then applied when showEmptyApplicants creates
     * the adapter.
     */
    private boolean multiSelect = false;

    @NotNull
    @Override
    protected BasePresenter createPresenter() {
        // Each call builds a new presenter through getFragHandler.
        return getFragHandler();
    }

    @NotNull
    @Override
    public View createContentView2() {
        if (this.rootView == null) {
            // Inflated with no parent, so the base class decides where the view is attached.
            this.rootView = View.inflate(this.getContext(), R.layout.frag_select_or_add_applicant, (ViewGroup) null);
        }

        return rootView;
    }

    /**
     * Replaced on every bind call, so onDestroyView unbinds only the most recent binding.
     */
    Unbinder unbinder;

    //加载布局
    @Override
    public void loadData() {
        // Binding needs rootView from createContentView2; without it the @BindView fields stay
        // null and the setup calls below would throw.
        if (this.rootView != null) {
         unbinder=   ButterKnife.bind(this, this.rootView);
        }
        // The order matters: the title bar and input watcher are set up first, then
        // initMarkedWordsView builds the adapter through showEmptyApplicants, and finally the
        // confirm button is refreshed.
        this.applyPendingState();
        this.getLoadView();
        this.initMarkedWordsView();
        updateConfirmState();
    }

    @NotNull
    protected SelectOrAddApplicantPresenter getFragHandler() {
        return new SelectOrAddApplicantPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView != null) {
            unbinder=    ButterKnife.bind(this, this.rootView);
        }
        ((SelectOrAddApplicantPresenter) this.getPresenter()).setApplicantList(this.archivesList);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void getLoadView() {
        this.mAddApplicantEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button and disables confirm with the no-content
                // background. Typing one character, for example "A", shows the clear button and
                // enables confirm.
                boolean isEmpty = TextUtils.isEmpty(SelectOrAddApplicantFrag.this.mAddApplicantEt.getText().toString());
                SelectOrAddApplicantFrag.this.mClearAddApplicantInputContentBtn.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                SelectOrAddApplicantFrag.this.mConfirmAddApplicantBtn.setEnabled(!isEmpty);
                SelectOrAddApplicantFrag.this.mConfirmAddApplicantBtn.setBackgroundResource(isEmpty ? R.drawable.add_applicant_bt_no_content_shape : R.drawable.add_applicant_bt_content_shape);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void applyPendingState() {
        this.mSelectOrAddApplicantTitle.setTitleTextSize(14.0F);
        // 0 is a fully transparent ARGB color, so the title bar has no background.
        this.mSelectOrAddApplicantTitle.setTitleBarBgColor(0);
        this.mSelectOrAddApplicantTitle.setOnLeftButtonClickListener((view) -> {
            SelectOrAddApplicantFrag.this.onLeftButtonClick(view);
        });
    }

    @SensorsDataInstrumented
    private void onLeftButtonClick(View view) {
        // The back button does not pop the fragment; it closes the keyboard and hides the fragment
        // through refreshApplicants.
        this.refreshApplicants();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a non-dismissable dialog saying the list already has an applicant called name, so the
     * user can say whether it is the same person.
     */
    public void fillApplicantInfo(String name, String passport, String cardid) {
        PdvDialog.PdvDialogBuilder builder = new PdvDialog.PdvDialogBuilder(this.getContext());
        StringBuilder stringBuilder = new StringBuilder("列表已有姓名为" + name + "的申请人");
        // The passport number takes precedence; the ID number is shown only when there is no
        // passport. With neither, the message names only the person.
        if (!TextUtil.isEmpty(passport)) {
            stringBuilder.append("，护照号为");
            stringBuilder.append(StringUtils.formatCardNumber(passport));
        } else if (!TextUtil.isEmpty(cardid)) {
            stringBuilder.append("，身份证号为");
            stringBuilder.append(StringUtils.formatCardNumber(cardid));
        }

        builder.title("申请人确认")
                .content(stringBuilder.append("，是否为同一人？").toString())
                .cancelClickListener("否", (dialog) -> {
                    // The cancel button creates the applicant anyway, and the confirm button just
                    // clears the input.
                    SelectOrAddApplicantFrag.this.onDuplicateConfirmed(name, passport, cardid, dialog);
                })
                .confirmClickListener("是", (dialog) -> {
                    SelectOrAddApplicantFrag.this.clearAddApplicantInput(dialog);
                })
                .canOutSizeClickCancel(false).create().show();
    }

    private void onDuplicateConfirmed(String name, String passport, String cardid, PdvDialog dialog) {
        ((SelectOrAddApplicantPresenter) this.getPresenter()).createApplicant(this.getActivity(), name, passport, cardid, this.mAddApplicantEt);
    }

    private void clearAddApplicantInput(PdvDialog dialog) {
        // Clearing the text triggers the watcher, which hides the clear button and disables
        // confirm again.
        this.mAddApplicantEt.setText("");
    }

    public void refreshApplicants() {
        // The keyboard is closed first so it does not stay open over the screen below.
        KeyBoardUtils.closeKeyboard(this.mAddApplicantEt, this.getContext());
        // The fragment is hidden, not removed, so its views and state remain for a later show.
        // commitAllowingStateLoss lets the hide go through even after the activity has saved its
        // state. getActivity must not be null here.
        this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.fragment_slide_right_out).hide(this).commitAllowingStateLoss();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (this.adapter != null) {
            // The adapter picks up the mode at once when it exists; otherwise showEmptyApplicants
            // applies it later.
            this.adapter.setEditMode(this.multiSelect);
        }

    }

    public void setArchivesList(List<DMArchives> archivesList) {
        this.archivesList = archivesList;
    }

    private void initMarkedWordsView() {
        // Gray, centered text with no divider and no icon, followed by the first build of the
        // list.
        this.mSelectOrAddApplicantMwv.setMarkedWordsTextColor(Color.parseColor("#666666"));
        this.mSelectOrAddApplicantMwv.setDivideLineVisible(false);
        this.mSelectOrAddApplicantMwv.setTextGravity(Gravity.CENTER);
        this.mSelectOrAddApplicantMwv.setIvVisibility(View.GONE);
        this.showEmptyApplicants();
    }

    @OnClick({R.id.start_add_applicant_btn})
    protected void startAddApplicantClick() {
        // Swaps the start button for the input row and calls hideSoftInput on the field.
        this.mStartAddApplicantBtn.setVisibility(View.GONE);
        this.mAddApplicantInputContainer.setVisibility(View.VISIBLE);
        KeyboardUtils.hideSoftInput(this.mAddApplicantEt);
    }

    @OnClick({R.id.clear_add_applicant_input_content_btn})
    protected void clearAddApplicantInputContent() {
        this.mAddApplicantEt.setText("");
    }

    @OnClick({R.id.confirm_add_applicant_btn})
    protected void confirmAddApplicantBtnClick() {
        ((SelectOrAddApplicantPresenter) this.getPresenter()).addApplicantFromInput(this.getContext(), this.mAddApplicantEt);
    }

    @OnClick({R.id.add_or_select_confirm})
    protected void addOrSelectConfirmClick() {
        SelectOrAddApplicantPresenter presenter = (SelectOrAddApplicantPresenter) this.getPresenter();
        presenter.confirmApplicants();
    }

    private void updateConfirmState() {
        // Counts archivesList entries whose status is SELECTED. For example, three entries with
        // two selected show "（已选 2 人）" and enable confirm. A null or all-unselected list disables
        // confirm.
        if (archivesList != null) {
            int count = 0;
            int size = archivesList.size();
            for (int i = 0; i < size; i++) {
                if (archivesList.get(i).isSelect() == DMArchives.ApplicantParamSelectStatus.SELECTED) {
                    count++;
                }
            }


            if (count == 0) {
                nextTvDes.setText("（已选0人）");
                mAddOrSelectConfirm.setEnabled(false);
                mAddOrSelectConfirm.setBackgroundResource(R.drawable.unselect_applicant_shape);
            } else {
                nextTvDes.setText("（已选 " + count + " 人）");
                mAddOrSelectConfirm.setEnabled(true);
                mAddOrSelectConfirm.setBackgroundResource(R.drawable.button_guide_click_shape);
            }

        } else {
            nextTvDes.setText("（已选0人）");
            mAddOrSelectConfirm.setEnabled(false);
            mAddOrSelectConfirm.setBackgroundResource(R.drawable.unselect_applicant_shape);
        }
    }


    public void showEmptyApplicants() {
        if (this.adapter == null) {
            // The adapter is built over the presenter's applicant list, so later changes to that
            // list only need notifyDataSetChanged.
            this.adapter = new SelectApplicantAdapter(((SelectOrAddApplicantPresenter) this.getPresenter()).getApplicantParamList());
            this.adapter.setEditMode(this.multiSelect);
            this.adapter.setListener(new SelectApplicantAdapter.SelectApplicantListener() {
                @Override
                public void onCheckBoxChanged(@NotNull SelectApplicantAdapter.SelectApplicantHolder.SelectApplicantCheckBoxChangeEvent event) {
                    SelectOrAddApplicantFrag.this.onApplicantCheckChanged(event);
                }
            });
            LinearLayoutManager mlayoutManager = new LinearLayoutManager(this.getContext());
            this.mAddOrSelectApplicantList.setLayoutManager(mlayoutManager);
            this.mAddOrSelectApplicantList.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        // An empty list shows the hint view and the input row and hides the start button. A
        // non-empty list does the reverse.
        int count = this.adapter.getItemCount();
        this.mSelectOrAddApplicantMwv.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        this.mStartAddApplicantBtn.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        this.mAddApplicantInputContainer.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        updateConfirmState();
    }

    public void showAddButton() {
        // Collapses the input row back to the start button.
        this.mAddApplicantInputContainer.setVisibility(View.GONE);
        this.mStartAddApplicantBtn.setVisibility(View.VISIBLE);
    }

    public void hideAddButton() {
        // Calls showSoftInput on the input field and changes no visibility.
        KeyboardUtils.showSoftInput(this.mAddApplicantEt);
    }

    public void onApplicantCheckChanged(SelectApplicantAdapter.SelectApplicantHolder.SelectApplicantCheckBoxChangeEvent event) {
        DMArchives archives = event.getArchives();
        SelectOrAddApplicantPresenter presenter = (SelectOrAddApplicantPresenter) this.getPresenter();
        List<DMArchives> applicantList = presenter.getApplicantParamList();
        // Each toggle, checked or unchecked, gets an order one above the current maximum. With
        // indices 0, 2 and 5 in the list, the toggled entry gets 6.
        archives.setSelectIndex(this.maxSelectIndex(applicantList) + 1);
        // The nested loops skip an entry unless all of these hold: it has the same full name; both
        // entries have a passport or ID number; a non-empty passport or ID number of the toggled
        // entry equals the other's; and its archivesId differs, which excludes the toggled entry
        // itself.
        Iterator iterator = applicantList.iterator();

        // Other applicants that are the same person (same name plus same passport or ID number) get unselected,
        // and stay disabled while this one is selected
        while (true) {
            while (true) {
                DMArchives other;
                do {
                    do {
                        do {
                            do {
                                do {
                                    // The loop ends only when the iterator runs out; the list and
                                    // the confirm button are then refreshed once.
                                    if (!iterator.hasNext()) {
                                        if (this.adapter != null) {
                                            this.adapter.notifyDataSetChanged();
                                        }

                                        updateConfirmState();
                                        return;
                                    }
                                    other = (DMArchives) iterator.next();
                                } while (!TextUtils.equals(archives.getFullName(), other.getFullName()));
                            } while (TextUtil.isEmpty(other.getPassportNumber()) && TextUtil.isEmpty(other.getIdNo()));
                        } while (TextUtil.isEmpty(archives.getPassportNumber()) && TextUtil.isEmpty(archives.getIdNo()));
                    } while ((TextUtil.isEmpty(archives.getPassportNumber()) || !TextUtil.equals(archives.getPassportNumber(), other.getPassportNumber())) && (TextUtil.isEmpty(archives.getIdNo()) || !TextUtils.equals(archives.getIdNo(), other.getIdNo())));
                } while (archives.getArchivesId() == other.getArchivesId());

                if (archives.isSelect() == DMArchives.ApplicantParamSelectStatus.SELECTED) {
                    other.setSelect(DMArchives.ApplicantParamSelectStatus.UNSELECTED);
                    other.setEnable(false);
                } else if (archives.isSelect() == DMArchives.ApplicantParamSelectStatus.UNSELECTED) {
                    other.setSelect(DMArchives.ApplicantParamSelectStatus.UNSELECTED);
                    other.setEnable(true);
                }
            }
        }
    }

    /**
     * Returns 0 for an empty list or when no index is above 0, so the first selection gets index
     * 1.
     */
    private int maxSelectIndex(List<DMArchives> list) {
        int max = 0;
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            DMArchives item = (DMArchives) iterator.next();
            if (item.getSelectIndex() > max) {
                max = item.getSelectIndex();
            }
        }

        return max;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a binding a second time throws IllegalStateException; that is caught and
        // ignored here.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
