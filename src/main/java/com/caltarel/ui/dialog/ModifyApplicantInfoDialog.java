/*
 * An overlay view that slides a panel in to edit a list of applicants, with one row view per
 * selected applicant. setData must come before any rows are built, because addApplicant does
 * nothing without a VisaProduct. setApplicantParamList then copies and sorts the selected entries
 * and rebuilds the rows. Adding applicants fetches the archives list, merges the current selection
 * into it and opens a selection fragment inside the panel. next gathers each row into a DMArchives
 * for the listener, and show and dismiss run enter and exit animations guarded by isAnim.
 */
package com.caltarel.ui.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.DMArchivesBriefQuery;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.DMArchivesBriefQueryProtocol;
import com.caltarel.ui.fragment.tripinfo.SelectOrAddApplicantFrag;
import com.caltarel.ui.holder.ModifyItemApplicantInfoHolder;
import com.caltarel.ui.view.ModifyItemApplicantInfoView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The panel mTripInfoUntouchArea carries the slide animations and hosts the selection fragment,
 * while this view's own background color fades in and out.
 */
public class ModifyApplicantInfoDialog extends ContentFrameLayout implements Serializable {

    private static final String TAG = ModifyApplicantInfoDialog.class.getSimpleName();
    @BindView(R.id.trip_info_untouch_area)
    FrameLayout mTripInfoUntouchArea;
    @BindView(R.id.trip_info_bg)
    ContentFrameLayout mTripInfoBg;
    private static final float DEF_TITLE_TEXT_SIZE = 16;
    @BindView(R.id.trip_info_title)
    TitleBarView mTripInfoTitle;
    @BindView(R.id.scroll)
    NestedScrollView mScroll;
    public boolean showIdentityFlag = false;
    @BindView(R.id.applicant_info_textview)
    AppCompatTextView mApplicantInfoTv;
    @BindView(R.id.applicant_list)
    LinearLayoutCompat mApplicantListContainer;
    @BindView(R.id.add_applicant_btn)
    TextView mAddApplicantBtn;
    @BindView(R.id.add_more_applicant_btn)
    ImageView mAddMoreApplicantBtn;
    @BindView(R.id.tv_next)
    LinearLayout mNext;
    @BindView(R.id.next_tv)
    TextView nextTv;
    @BindView(R.id.next_tv_des)
    TextView nextTvDes;
    @BindView(R.id.actv_applicant_add)
    AppCompatTextView actvApplicantAdd;
    private Animation showTaAnima;
    private Animation taDismiss;
    /**
     * True from the start to the end of either the enter or the exit animation; showDialog and
     * dismissDialog return early while it is set, so the two cannot overlap.
     */
    private boolean isAnim = false;
    private static final String sFRAG_SELECTOR_ADD_APPLICANT = "FRAG_SELECTOR_ADD_APPLICANT";
    /**
     * Holds copies of the selected entries in sorted order; it stays null until
     * setApplicantParamList runs.
     */
    private List<DMArchives> mApplicantParamList;
    /**
     * Handed unchanged to every row holder built in addApplicant.
     */
    private HashSet<Integer> dmArchivesId;

    Animation.AnimationListener mShowDialogAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnim = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnim = false;
            // isShow turns true only once the enter animation ends, so isShow() still reports
            // false while it runs.
            isShow = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    Animation.AnimationListener mDismissAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnim = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnim = false;
            // The exit animation keeps its end state through fillAfter, so the whole view is
            // hidden only here, after it finishes, and isShow turns false last.
            setVisibility(GONE);
            clearAnimation();
            isShow = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private int mVisaCountryId;
    private VisaProduct mVisaTypeDetailInfo;
    private ModifyApplicantClickListener mModifyApplicantClickListener;

    boolean isShow = false;


    /**
     * Both maps are keyed by archives id and are cleared and refilled on each merge in
     * entrySelectOrAddApplicantFrag; a repeated id keeps the value put last.
     */
    private HashMap selectArchivesIdHashMap = new HashMap();
    private HashMap netArchivesIdHashMap = new HashMap();

    public ModifyApplicantInfoDialog(Context context) {
        this(context, null);
    }

    public ModifyApplicantInfoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout preview tools skip inflation and binding here.
        if (isInEditMode()) return;
        init();
    }

    /**
     * 设置Dialog需要用到的数据
     *
     * @param visaTypeDetailInfo 当前国家这个签证类型需要的材料
     * @param countryId          当前国家id
     */
    public void setData(VisaProduct visaTypeDetailInfo, int countryId) {
        // Only stored here; addApplicant returns at once while mVisaTypeDetailInfo is null, so
        // rows can be built only after this call.
        mVisaTypeDetailInfo = visaTypeDetailInfo;
        mVisaCountryId = countryId;
    }

    public void setOriginDMArchivesId(HashSet<Integer> dmArchivesId) {
        this.dmArchivesId = dmArchivesId;
    }

    public void clearTripInfo() {
        // Does nothing until a list has been set, because mApplicantParamList starts out null.
        if (mApplicantParamList != null) {
            mApplicantParamList.clear();
            mApplicantListContainer.removeAllViews();
            mAddMoreApplicantBtn.setVisibility(GONE);
            mAddApplicantBtn.setVisibility(VISIBLE);
            mNext.setEnabled(false);
            // With 0 the add button shows, the hint under next shows and the text reads 共0人.
            refreshApplicantInfoTvAndBtn(0);
        }
    }

    private void init() {
        // Passing this as the root attaches the layout as this view's children.
        View dialog = View.inflate(getContext(), R.layout.dialog_modify_applicant_info, this);
        ButterKnife.bind(this, dialog);
        setVisibility(INVISIBLE);
        mTripInfoBg.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // 点在dialog其它区域也不享响应整个dialog，防止穿透
        mTripInfoUntouchArea.setOnTouchListener((view, motionEvent) -> true);
        initTitle();
        initContent();
    }

    private void initContent() {
        mNext.setEnabled(false);
    }

    private void initTitle() {
        mTripInfoTitle.setTitleTextSize(DEF_TITLE_TEXT_SIZE);
        // 0 is a fully transparent color.
        mTripInfoTitle.setTitleBarBgColor(0);
        mTripInfoTitle.setDividerVisible(false);
        mTripInfoTitle.setOnRightButtonClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 刷新申请人底部的按钮显示
     *
     * @param applicantCount 当前有几个申请人
     */
    private void refreshApplicantInfoTvAndBtn(int applicantCount) {
        // Example: 2 applicants give the add-more icon; 0 gives the add button.
        mAddApplicantBtn.setVisibility(applicantCount > 0 ? GONE : VISIBLE);
        mAddMoreApplicantBtn.setVisibility(applicantCount > 0 ? VISIBLE : GONE);

        int count = mApplicantListContainer.getChildCount();
        // canNext holds only if rows exist and every row has an identity other than -1; with rows
        // A set and B at -1 it ends false, so the hint stays and the unselected background is
        // used.
        boolean canNext = count > 0;
        for (int i = 0; i < count; i++) {
            ModifyItemApplicantInfoView modifyItemApplicantInfoView = (ModifyItemApplicantInfoView) mApplicantListContainer.getChildAt(i);
            canNext &= modifyItemApplicantInfoView.getCurrentIdentity() != -1;
        }

        // The last row's divider is always hidden, whichever rows were added or deleted.
        if (count > 0) {
            ((ModifyItemApplicantInfoView) mApplicantListContainer.getChildAt(count - 1)).setLineViewVisibility(View.GONE);
        }

        if (applicantCount > 0 && canNext) {
            mApplicantInfoTv.setText("共" + applicantCount + "人");
            nextTvDes.setVisibility(View.GONE);
        } else {
            mApplicantInfoTv.setText("共" + applicantCount + "人");
            nextTvDes.setVisibility(View.VISIBLE);
        }

        mNext.setBackgroundResource(applicantCount > 0 && canNext ?
                R.drawable.button_guide_click_shape : R.drawable.unselect_applicant_shape);
        // isNextOk enables the button whenever any row exists, even when canNext is false, so
        // next() must repeat the row checks.
        isNextOk();
    }

    @OnClick({R.id.add_applicant_btn, R.id.actv_applicant_add})
    protected void addApplicantClick() {
        startSelectOrAddApplicant();
    }

    /**
     * 设置下一步是否可以点击
     */

    public void isNextOk() {
        // Counts rows only; identities and names are left for next() to check.
        int count = mApplicantListContainer.getChildCount();
        boolean isNextTrue = false;
        if (count > 0) {
            isNextTrue = true;
        }
        mNext.setEnabled(isNextTrue);
    }

    @OnClick(R.id.tv_next)
    protected void next() {
        // All or nothing. If the first child is not a ModifyItemApplicantInfoView, or any row
        // fails the TextUtil.isEmpty check on its name, or any row has identity -1, the listener is not
        // called. Each result is a new DMArchives holding only name, identity and archives id.
        List<DMArchives> childParams = new ArrayList<>();
        int length = mApplicantListContainer.getChildCount();
        if (length > 0) {
            // Only the first child is type-checked; the loop below casts every child.
            if (!(mApplicantListContainer.getChildAt(0) instanceof ModifyItemApplicantInfoView)) {
                return;
            }
        }
        for (int i = 0; i < length; i++) {
            ModifyItemApplicantInfoView view = (ModifyItemApplicantInfoView) mApplicantListContainer.getChildAt(i);
            // 在此处就可以进行空判断操作
            String firstInputContent = view.getFirstInputContent();
            int secondInputContent = view.getCurrentIdentity();
            if (TextUtil.isEmpty(firstInputContent)) {
                return;
            }
            if (secondInputContent == -1) {
                return;
            }
            DMArchives dmArchives = new DMArchives();
            dmArchives.setFullName(firstInputContent);
            dmArchives.setIdentityId(secondInputContent);
            dmArchives.setArchivesId(view.getApplicantParam().getArchivesId());
            childParams.add(dmArchives);
        }
        // Reached with an empty list only when there are no rows, and then the listener is not
        // called.
        if (childParams.isEmpty()) return;

        if (mModifyApplicantClickListener != null) {
            mModifyApplicantClickListener.click(childParams);
        }
    }

    /**
     * 添加申请人
     *
     * @param dmArchives
     */
    protected void addApplicant(DMArchives dmArchives) {
        // Without product data no row is built, so the caller's list and the rows can differ in
        // count.
        if (mVisaTypeDetailInfo == null) return;
        ModifyItemApplicantInfoHolder applicantInfoHolder = new ModifyItemApplicantInfoHolder(
                getContext(),
                mVisaTypeDetailInfo.getMaterials(), this);
        applicantInfoHolder.setOriginDMArchivesIds(dmArchivesId);
        // The tag is the row count before this add, which is the row's index at that moment;
        // deleteItem matches rows by it, and tags are not renumbered after a delete.
        applicantInfoHolder.mHolderView.setTag(R.id.trip_info_applicant_id, mApplicantListContainer.getChildCount());
        applicantInfoHolder.setDataAndRefreshHolderView(dmArchives);
        if (mApplicantListContainer != null) {
            View hView = applicantInfoHolder.mHolderView;
            applicantInfoHolder.refresh();
            hView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mApplicantListContainer.addView(hView);
        }
    }

    public int getApplicantCount() {
        // Returns 1 when no list has been set, otherwise the number of stored selected copies
        // rather than the number of rows.
        return mApplicantParamList == null ? 1 : mApplicantParamList.size();
    }

    public void show() {
        showDialog();
    }

    /**
     * 显示申请人Dialog，使用动画进入
     */
    private void showDialog() {
        if (isAnim) return;
        // Both animations are created on first use and reused for every later show.
        if (showTaAnima == null) {
            showTaAnima = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
            showTaAnima.setFillAfter(true);
            showTaAnima.setAnimationListener(mShowDialogAnimListener);
        }

        if (taShowColorAnim == null) {
            // ObjectAnimator drives setBackgroundColor, and ArgbEvaluator blends each color
            // channel separately rather than treating the packed int as one number.
            taShowColorAnim = ObjectAnimator.ofInt(this, "backgroundColor",
                    ResourceUtils.getColor2(R.color.transparent), ResourceUtils.getColor2(R.color.dialog_bg));
            taShowColorAnim.setEvaluator(new ArgbEvaluator());
        }

        // The color fade starts, the view turns visible, and the panel then slides in.
        taShowColorAnim.start();
        setVisibility(VISIBLE);
        mTripInfoUntouchArea.startAnimation(showTaAnima);
    }

    public void dismiss() {
        dismissDialog();
    }

    /**
     * 当用户点击取消关闭或是底部按钮关闭时，需要使用动画退出
     */
    private void dismissDialog() {
        if (isAnim) return;
        // The soft keyboard is hidden only when the context is a BaseActivity.
        if (getContext() instanceof BaseActivity)
            KeyboardUtils.hideSoftInput((Activity) getContext());

        if (taDismiss == null) {
            taDismiss = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
            taDismiss.setAnimationListener(mDismissAnimListener);
            taDismiss.setFillAfter(true);
        }

        if (taDismissColorAnim == null) {
            taDismissColorAnim = ObjectAnimator.ofInt(this, "backgroundColor",
                    ResourceUtils.getColor2(R.color.dialog_bg), ResourceUtils.getColor2(R.color.transparent));
            taDismissColorAnim.setEvaluator(new ArgbEvaluator());
        }

        taDismissColorAnim.start();
        // Visibility changes to GONE only in mDismissAnimListener once this animation ends.
        mTripInfoUntouchArea.startAnimation(taDismiss);
    }

    public boolean isShow() {
        return isShow;
    }


    /**
     * Created lazily in showDialog and dismissDialog and reused afterwards.
     */
    private ValueAnimator taShowColorAnim;
    private ValueAnimator taDismissColorAnim;

    /**
     * 删除申请人
     *
     * @param event
     */
    public void deleteItem(ResultEvent<Integer> event) {
        // event.obj is compared with each row's trip_info_applicant_id tag, and the loop stops at
        // the first matching row.
        Integer applicantPosition = event.obj;
        int count = mApplicantListContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mApplicantListContainer.getChildAt(i);
            if (applicantPosition != v.getTag(R.id.trip_info_applicant_id))
                continue;
            ModifyItemApplicantInfoView view = (ModifyItemApplicantInfoView) v;
            DMArchives applicantParam = view.getApplicantParam();
            // Removes every stored entry with the same archives id as the row, so duplicates of
            // that id go together.
            for (Iterator<DMArchives> iterator = mApplicantParamList.iterator(); iterator.hasNext(); ) {
                DMArchives next = iterator.next();
                if (applicantParam.getArchivesId() == next.getArchivesId()) {
                    iterator.remove();
                }
            }
            mApplicantListContainer.removeView(v);
            int applicantSize = mApplicantParamList.size();
            // The add button stays enabled while fewer than 20 remain; example: 3 applicants,
            // delete one, size 2, still enabled and the text reads 共2人.
            mAddApplicantBtn.setEnabled(applicantSize < 20);
            refreshApplicantInfoTvAndBtn(applicantSize);
            break;
        }
    }

    public void setAddOrderClickListener(ModifyApplicantClickListener listener) {
        mModifyApplicantClickListener = listener;
    }

    /**
     * 取出已选择的申请人并按selectIndex排序，然后重新生成申请人列表
     *
     * @param applicantParamList
     */
    public void setApplicantParamList(List<DMArchives> applicantParamList) {

        // Rows are built from the sorted copies, not from the caller's list.
        mApplicantParamList = getDmArchivesAndSort(applicantParamList);
        mApplicantListContainer.removeAllViews();
        for (int i = 0; i < mApplicantParamList.size(); i++) {
            DMArchives dmArchives = mApplicantParamList.get(i);
            // Each copy records whether it shows a divider, and the last one is set to false.
            dmArchives.setShowLineView(i == mApplicantParamList.size() - 1 ? false : true);
            addApplicant(dmArchives);
        }
        LogUtils.d(TAG, "mApplicantListContainer.getChildCount()>>" + mApplicantListContainer.getChildCount());
        // Uses the number of rows actually added, which is 0 if setData was never called.
        refreshApplicantInfoTvAndBtn(mApplicantListContainer.getChildCount());
    }

    @NonNull
    private List<DMArchives> getDmArchivesAndSort(List<DMArchives> applicantParamList) {
        List<DMArchives> selectApplicant = new ArrayList<>();
        for (int i = 0; i < applicantParamList.size(); i++) {
            DMArchives dmArchives = applicantParamList.get(i);
            // Only SELECTED entries are kept; each copy carries name, identity, passport number,
            // ID number and archives id plus the select status, new-add flag and selectIndex, and
            // the caller's objects are left unchanged.
            if (dmArchives.isSelect() == DMArchives.ApplicantParamSelectStatus.SELECTED) {
                DMArchives dmArchives1 = new DMArchives(dmArchives.getFullName(), dmArchives.getApplicantIdentityId(), dmArchives.getPassportNumber(),
                        dmArchives.getIdNo(), dmArchives.getArchivesId());
                dmArchives1.setSelect(DMArchives.ApplicantParamSelectStatus.SELECTED);
                dmArchives1.setNewAddApplicant(dmArchives.isNewAddApplicant());
                dmArchives1.setSelectIndex(dmArchives.getSelectIndex());
                selectApplicant.add(dmArchives1);
            }
        }

        // The order comes from DMArchives' own compareTo.
        Collections.sort(selectApplicant);
        return selectApplicant;
    }

    public void refreshApplicantInfoTvAndBtn() {
        refreshApplicantInfoTvAndBtn(mApplicantListContainer.getChildCount());
    }

    public void startSelectOrAddApplicant() {
        // The selection fragment opens only from the success callback; on any other result nothing
        // is opened here.
        new DMArchivesBriefQueryProtocol()
                .executeWithLifecycle()
                .subscribeWith(new CommonSubscriber<DMArchivesBriefQuery>(getContext()) {
                    @Override
                    public void success(DMArchivesBriefQuery dmArchivesBriefQuery) {
                        entrySelectOrAddApplicantFrag(dmArchivesBriefQuery);
                    }
                });
    }

    // 将已选择的申请人状态合并到接口返回的申请人列表，再进入选择申请人页面
    private void entrySelectOrAddApplicantFrag(DMArchivesBriefQuery dmArchivesQuery) {
        ArrayList<DMArchives> dmArchivesArrayList = dmArchivesQuery.getArchivesList();
        if (dmArchivesQuery != null && dmArchivesArrayList != null
                && !dmArchivesArrayList.isEmpty()) {//dmArchivesArrayList 接口返回的数据
            // The merge runs only after a list has been set; otherwise the server list is passed
            // on as it came.
            if (mApplicantParamList != null) {
                selectArchivesIdHashMap.clear();
                netArchivesIdHashMap.clear();
                for (int bri = 0; bri < dmArchivesArrayList.size(); bri++) {
                    DMArchives dmArchivesBri = dmArchivesArrayList.get(bri);
                    for (int app = 0; app < mApplicantParamList.size(); app++) {
                        DMArchives applicant = mApplicantParamList.get(app);
                        // Unselected local entries take no part in matching.
                        if (applicant.isSelect() != DMArchives.ApplicantParamSelectStatus.SELECTED) {
                            continue;
                        }
                        // A server entry with the same archives id as a selected applicant becomes
                        // enabled and selected and takes that applicant's selectIndex.
                        if (dmArchivesBri.getArchivesId() == applicant.getArchivesId()) {
                            dmArchivesBri.setEnable(true);
                            dmArchivesBri.setSelect(DMArchives.ApplicantParamSelectStatus.SELECTED);
                            dmArchivesBri.setSelectIndex(applicant.getSelectIndex());
                        }
                        // A server entry is disabled when it shares the full name with a selected
                        // applicant and a non-empty passport or ID number matches it, yet its
                        // archives id differs; example: same name and passport, ids 7 and 9, so
                        // entry 9 is disabled.
                        if (TextUtils.equals(dmArchivesBri.getFullName(), applicant.getFullName())
                                && (!TextUtil.isEmpty(dmArchivesBri.getPassportNumber()) || !TextUtil.isEmpty(dmArchivesBri.getIdNo()))
                                && (!TextUtil.isEmpty(applicant.getPassportNumber()) || !TextUtil.isEmpty(applicant.getIdNo()))
                                && ((!TextUtil.isEmpty(dmArchivesBri.getPassportNumber()) && TextUtil.equals(dmArchivesBri.getPassportNumber(), applicant.getPassportNumber()))
                                || (!TextUtil.isEmpty(dmArchivesBri.getIdNo()) && TextUtils.equals(dmArchivesBri.getIdNo(), applicant.getIdNo())))
                                && dmArchivesBri.getArchivesId() != applicant.getArchivesId()) {
                            dmArchivesBri.setEnable(false);
                        }
                        // Put once for every server entry, so the same key is rewritten with the
                        // same applicant each time.
                        selectArchivesIdHashMap.put(applicant.getArchivesId(), applicant);
                    }
                    netArchivesIdHashMap.put(dmArchivesBri.getArchivesId(), dmArchivesBri);
                }
                Set<Integer> selectArchivesIds = selectArchivesIdHashMap.keySet();
                Set<Integer> netArchivesIds = netArchivesIdHashMap.keySet();
                for (Integer selectArchivesId : selectArchivesIds) {//选择的
                    DMArchives sdm = (DMArchives) selectArchivesIdHashMap.get(selectArchivesId);//一堆选择的申请人
                    // Example: the server returns 5 entries and a selected applicant's id is not
                    // among them, so it is appended with selectIndex 5 and the list grows to 6.
                    if (!netArchivesIds.contains(selectArchivesId)) {
                        sdm.setEnable(true);
                        sdm.setSelect(DMArchives.ApplicantParamSelectStatus.SELECTED);
                        sdm.setSelectIndex(dmArchivesArrayList.size());
                        dmArchivesArrayList.add(sdm);
                    } else {//有相同的申请人的，显示申请人类型
                        DMArchives ndm = (DMArchives) netArchivesIdHashMap.get(selectArchivesId);//在网络中的申请人
                        // A server entry that matches a selected applicant takes that applicant's
                        // identity.
                        ndm.setIdentityId(sdm.getIdentityId());
                    }
                }
            }
        }
        ((BaseActivity) getContext()).hideLoading();
        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
//                        开启Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        SelectOrAddApplicantFrag addApplicantFrag = new SelectOrAddApplicantFrag();
        addApplicantFrag.setMultiSelect(true);
        if (dmArchivesQuery != null && dmArchivesArrayList != null) {
            addApplicantFrag.setArchivesList(dmArchivesArrayList);
        }
        // The fragment slides in from the right, and 0 gives it no exit animation.
        transaction.setCustomAnimations(
                R.anim.fragment_slide_right_in, 0);
        // Replacing into the panel container removes any fragment already placed there.
        transaction.replace(R.id.trip_info_untouch_area, addApplicantFrag, sFRAG_SELECTOR_ADD_APPLICANT);

        // commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
        // state, though the transaction can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Called from next() only when every row has a name and an identity.
     */
    public interface ModifyApplicantClickListener {
        /**
         * @param tripInfo 返回用户填写的数据，也就是出行详情
         */
        void click(List<DMArchives> tripInfo);
    }
}
