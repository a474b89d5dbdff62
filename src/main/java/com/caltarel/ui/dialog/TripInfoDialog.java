/*
 * A slide-in overlay view that gathers a travel date and a list of applicants for one visa
 * product, then hands the product id, date and applicants to a registered listener. show() fades
 * this view's background in while the inner panel plays an enter animation, and dismiss() clears
 * the gathered data before running the exit animations. isAnim blocks a second transition while
 * one runs, and isShow changes only when an animation ends. Applicants arrive through
 * setApplicantParamList, which keeps the selected entries, sorts them and builds one row per
 * entry; deleteItem removes rows and refreshApplicantInfoTvAndBtn recomputes the label, hint and
 * Next button. setData must run first, because row creation and the date picker both read the visa
 * product it stores.
 */
package com.caltarel.ui.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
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
import com.caltarel.bean.result.user.VisaProductEarliestDate;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.DMArchivesBriefQueryProtocol;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.datamanager.OtherConfigManager;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.ui.fragment.tripinfo.SelectOrAddApplicantFrag;
import com.caltarel.ui.holder.ItemApplicantInfoHolder;
import com.caltarel.ui.view.ItemApplicantInfoView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TripInfoDialog extends ContentFrameLayout implements Serializable {
    private static final String TAG = TripInfoDialog.class.getSimpleName();
    private static final String sFRAG_SELECTOR_ADD_APPLICANT = "FRAG_SELECTOR_ADD_APPLICANT";

    /**
     * Request code placed in the date picker parameters; public so outside code can compare a
     * returned result against it.
     */
    public static final int sSELECT_DEPART_DATE_REQUEST_CODE = 0x38;

    private static final float DEF_TITLE_TEXT_SIZE = 16f;
    @BindView(R.id.trip_info_bg)
    ContentFrameLayout mTripInfoBg;
    @BindView(R.id.trip_info_untouch_area)
    FrameLayout mTripInfoUntouchArea;
    @BindView(R.id.trip_info_title)
    TitleBarView mTripInfoTitle;
    @BindView(R.id.applicant_info_textview)
    AppCompatTextView mApplicantInfoTv;
    @BindView(R.id.date_select_area)
    AppCompatTextView mDateSelectArea;
    @BindView(R.id.scroll)
    NestedScrollView mScroll;
    @BindView(R.id.applicant_list)
    LinearLayoutCompat mApplicantListContainer;
    @BindView(R.id.add_applicant_btn)
    TextView mAddApplicantBtn;
    @BindView(R.id.add_more_applicant_btn)
    ImageView mAddMoreApplicantBtn;
    /**
     * 下一步
     */
    @BindView(R.id.next)
    LinearLayout mNext;
    @BindView(R.id.next_tv)
    TextView nextTv;

    @BindView(R.id.next_tv_des)
    TextView nextTvDes;

    @BindView(R.id.actv_applicant_add)
    AppCompatTextView actvApplicantAdd;

    /**
     * Created on the first show and reused on later shows, as are the other three animations below
     * on their first use.
     */
    private Animation showTaAnima;
    private Animation taDismiss;
    private ValueAnimator taShowColorAnim;
    private ValueAnimator taDismissColorAnim;
    /**
     * True from the start to the end of either panel animation; while it is true, showDialog and
     * dismissDialog return at once.
     */
    private boolean isAnim = false;

    /**
     * Stored by setData, but dateSelect fetches the holiday list again by country id rather than
     * reading this field.
     */
    private ArrayList<String> mCountryHolidayList;
    /**
     * Returns early while an enter or exit animation runs. The background animator uses
     * ArgbEvaluator because interpolating a packed ARGB int as a plain number gives wrong
     * in-between colours. The view is made VISIBLE before the panel animation starts so the slide
     * is seen, and fillAfter keeps the panel at its end position.
     */
    private void showDialog() {
        if (isAnim) {
            return;
        }
        if (showTaAnima == null) {
            showTaAnima = AnimationUtils.loadAnimation(getContext(), R.anim
                    .dialog_enter);
            showTaAnima.setFillAfter(true);
            showTaAnima.setAnimationListener(mShowDialogAnimListener);
        }
        if (taShowColorAnim == null) {
            taShowColorAnim = ObjectAnimator.ofInt(TripInfoDialog.this, "backgroundColor",
                    ResourceUtils.getColor2(R.color.transparent)
                    , ResourceUtils.getColor2(R.color.dialog_bg));
            taShowColorAnim.setEvaluator(new ArgbEvaluator());
        }
        taShowColorAnim.start();
        setVisibility(VISIBLE);
        mTripInfoUntouchArea.startAnimation(showTaAnima);
    }

    /**
     * isShow becomes true only when the enter animation ends, so isShow() reports false during the
     * slide-in.
     */
    Animation.AnimationListener mShowDialogAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnim = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnim = false;
            isShow = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * When the exit animation ends, the whole overlay is hidden with GONE and marked as not shown.
     */
    Animation.AnimationListener mDismissAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnim = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnim = false;
            setVisibility(GONE);
            clearAnimation();
            isShow = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    boolean isShow = false;
    private VisaProduct mVisaTypeDetailInfo;
    private AddOrderClickListener mAddOrderClickListener;
    /**
     * Selected applicants built by getDmArchivesAndSort; null until setApplicantParamList first
     * runs, and clearTripInfo only touches the views while it is non-null.
     */
    private List<DMArchives> mApplicantParamList;
    private int mVisaCountryId;
    /**
     * Null until a date is picked; it is passed to the date picker as the current selection and
     * reset by clearTripInfo.
     */
    private Calendar mCalendar;
    /**
     * The picked date as "yyyy-MM-dd", the form sent to the listener; empty means no date has been
     * picked.
     */
    private String mDateSelected;
    private VisaProductEarliestDate earliestDate;

    public TripInfoDialog(Context context) {
        this(context, null);
    }

    /**
     * In the layout editor preview init is skipped, since it binds views and reads app resources.
     */
    public TripInfoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        init();
    }

    /**
     * 设置页面数据
     *
     * @param visaTypeDetailInfo 签证产品详情
     * @param visaCountryId      签证国家id
     * @param countryHolidayList 国家节假日
     */
    public void setData(VisaProduct visaTypeDetailInfo, int visaCountryId, ArrayList<String> countryHolidayList) {
        mVisaTypeDetailInfo = visaTypeDetailInfo;
        mVisaCountryId = visaCountryId;
        mCountryHolidayList = countryHolidayList;
        refreshEarliestTripDateInfoTv();
    }

    /**
     * 清除出行人信息,时间
     */
    public void clearTripInfo() {
        mCalendar = null;
        mDateSelected = "";
        if (mApplicantParamList != null) {
            mApplicantParamList.clear();
            mApplicantListContainer.removeAllViews();
            mAddMoreApplicantBtn.setVisibility(View.GONE);
            mAddApplicantBtn.setVisibility(View.VISIBLE);
            mDateSelectArea.setText(R.string.trip_info_select_date);
            mDateSelectArea.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color));
            mNext.setEnabled(false);
            mDateSelected = "";
            refreshApplicantInfoTvAndBtn(0);
        }
    }

    public boolean isEmpty() {
        return mApplicantParamList == null || mApplicantParamList.isEmpty();
    }

    private void init() {
        // Inflating with this as the root attaches the layout directly under this view; the
        // overlay then stays INVISIBLE until show().
        final View inflate = inflate(getContext(), R.layout.dialog_new_trip_info, this);
        ButterKnife.bind(this, inflate);
        setVisibility(INVISIBLE);
        TripInfoDialog dialog = TripInfoDialog.this;
        mTripInfoBg.setOnClickListener(view -> {
            dialog.clearTripInfo();
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Returning true consumes every touch on the panel, so taps inside it never reach the
        // backdrop's click listener that closes the dialog.
        mTripInfoUntouchArea.setOnTouchListener((view, event) -> true);
        initTitle();
        initContent();
    }

    private void initContent() {
        mNext.setEnabled(false);
    }

    private void initTitle() {
        mTripInfoTitle.setTitleTextSize(DEF_TITLE_TEXT_SIZE);
        // A colour of 0 is fully transparent, so the title bar shows the panel's background; its
        // right button closes the dialog the same way a backdrop tap does.
        mTripInfoTitle.setTitleBarBgColor(0);
        TripInfoDialog dialog = TripInfoDialog.this;
        mTripInfoTitle.setOnRightButtonClickListener(view -> {
            dialog.clearTripInfo();
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 日期选择后回调
     *
     * @param year  新选择的年
     * @param month 新选择的月（0～11）
     * @param day   新选择的日（1-31）
     */
    public void setDateSelectTripInfo(int year, int month, int day) {
        // The calendar is reused and only its year, month and day are changed. The month is
        // zero-based, so a month of 0 means January.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        mCalendar.set(year, month, day);
        setDateSelectShow(mCalendar);
    }


    /**
     * date select frag刷新TripInfoDialog日期调用
     *
     * @param calendar 设置的日期
     */
    private void setDateSelectShow(Calendar calendar) {
        // Two strings come from one instant: slashes for the on-screen text and dashes for the
        // value that next() sends to the listener.
        DateUtils.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
        final String dateShow =
                DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy/MM/dd");
        mDateSelected = DateUtils
                .formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
        mDateSelectArea.setText(dateShow);
        mDateSelectArea.setTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color));
        isNextOk();
    }

    /**
     * 刷新申请人添加icon和文字提示
     */
    private void refreshApplicantInfoTvAndBtn(int childCount) {
        mAddApplicantBtn.setVisibility(childCount > 0 ? GONE : VISIBLE);
        mAddMoreApplicantBtn.setVisibility(childCount > 0 ? VISIBLE : GONE);

        int childCount2 = mApplicantListContainer.getChildCount();
        boolean isChooseIdentity = childCount2 > 0;
        for (int i = 0; i < childCount2; i++) {
            isChooseIdentity &= ((ItemApplicantInfoView) mApplicantListContainer.getChildAt(i)).getCurrentIdentity() != -1;
        }
        // The last row never shows its divider line, whatever the flags set in
        // setApplicantParamList.
        if (childCount2 > 0) {
            ((ItemApplicantInfoView) mApplicantListContainer.getChildAt(childCount2 - 1)).setLineViewVisibility(GONE);
        }
        // With zero applicants, the count label is cleared and the container is rebuilt to hold
        // only the placeholder text view.
        if (childCount == 0) {
            mApplicantInfoTv.setText("");
            nextTvDes.setText("（尚未添加申请人）");
            nextTvDes.setVisibility(View.VISIBLE);
            mApplicantListContainer.removeAllViews();
            mApplicantListContainer.addView(actvApplicantAdd);
        } else {
            mApplicantInfoTv.setText("已选" + childCount + "人");
            nextTvDes.setVisibility(isChooseIdentity ? View.GONE : View.VISIBLE);

            nextTvDes.setText("（尚未选择身份类型）");
        }
        mNext.setBackgroundResource(childCount > 0 && isChooseIdentity ? R.drawable.button_guide_click_shape : R.drawable.unselect_applicant_shape);
        isNextOk();
    }


    /**
     * Holidays are fetched by country id first, and the picker opens only on success with the
     * product's needed days, visa period days, current calendar and earliest date. On a network
     * error a toast is shown; this cast needs the context to be a BaseActivity.
     */
    @OnClick(R.id.date_select_area)
    protected void dateSelect() {
        DataManager.INSTANCE.getOtherConfigManager().getVisaCountryHolidayByCountryCode(getContext(), mVisaCountryId, new OtherConfigManager.VisaCountryHolidayCallback() {
            @Override
            public void success(@NonNull ArrayList<String> visaCountryHolidayList) {
                NewSelectDateAct.SelectDataParam param = new NewSelectDateAct.SelectDataParam();
                param.setHolidayList(visaCountryHolidayList);
                param.setNeedDay(mVisaTypeDetailInfo.getNeedDays());
                param.setPeriodDays(mVisaTypeDetailInfo.getGetVisaPeriodDays());
                param.setRequestCode(sSELECT_DEPART_DATE_REQUEST_CODE);
                param.setSelectCalendar(mCalendar);
                param.setTitleName("选择预计出行时间");
                param.setVisaProductEarliestDate(earliestDate);
                param.setVisaForm(mVisaTypeDetailInfo.getVisaForm());
                param.setTipEarliestWith3Days(true);
                NewSelectDateAct.start(getContext(),
                        param);
            }

            @Override
            public void netError(@NonNull String msg) {
                ((BaseActivity) getContext()).showErrorToast(R.string.net_error);
            }
        }, true);
    }

    /**
     * Both the first add button and the add-more icon start the same server query before the
     * selection fragment opens.
     */
    @OnClick({R.id.add_applicant_btn, R.id.add_more_applicant_btn})
    protected void addApplicantClick() {
        startSelectOrAddApplicant();
    }

    /**
     * Enabled state depends only on whether the container has children; identity completeness is
     * shown by the background and hint, and next() does its own checks.
     */
    public void isNextOk() {
        mNext.setEnabled(mApplicantListContainer.getChildCount() > 0);
    }

    @OnClick(R.id.next)
    protected void next() {

        // A date equal to the estimated_date_of_travel text is treated the same as no date, and
        // only this check shows a toast.
        if (TextUtil.isEmpty(mDateSelected) || mDateSelected.equals(ResourceUtils
                .getString2(R.string.estimated_date_of_travel))) {
            ((BaseActivity) getContext()).showErrorToast(ResourceUtils
                    .getString2(R.string.please_select_trip_date));
            return;
        }

        List<DMArchives> applicantParamList = new ArrayList<>();

        int count = mApplicantListContainer.getChildCount();
        // If the first child is not an applicant row, as when only the placeholder is present,
        // nothing is sent.
        if (count > 0 && !(mApplicantListContainer.getChildAt(0) instanceof ItemApplicantInfoView)) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ItemApplicantInfoView child = (ItemApplicantInfoView) mApplicantListContainer
                    .getChildAt(i);
            String fullName = child.getFirstInputContent();
            int currentIdentity = child.getCurrentIdentity();
            // Any row with an empty name or an unchosen identity (-1) stops the whole submission
            // without a message.
            if (TextUtil.isEmpty(fullName)) {
                return;
            }
            if (currentIdentity == -1) {
                return;
            }
            // A new object is built per row carrying only the name, identity and archives id read
            // back from the row views, so edits made in the rows are what gets sent.
            DMArchives dmArchives = new DMArchives();
            dmArchives.setFullName(fullName);
            dmArchives.setIdentityId(currentIdentity);
            dmArchives.setArchivesId(child.getApplicantParam().getArchivesId());
            applicantParamList.add(dmArchives);
        }

        if (applicantParamList.isEmpty()) {
            return;
        }

        // With no listener registered, a fully valid form still does nothing.
        if (mAddOrderClickListener != null) {
            mAddOrderClickListener.click(mVisaTypeDetailInfo.getVisaProductId(),
                    mDateSelected,
                    applicantParamList);
        }
    }

    /**
     * 添加申请人
     */
    protected void addApplicant(DMArchives applicantParam) {
        // Without product data no row is created, so setData must come before
        // setApplicantParamList.
        if (mVisaTypeDetailInfo == null) {
            return;
        }
        ItemApplicantInfoHolder itemApplicantInfoHolder = new ItemApplicantInfoHolder(getContext
                (), mVisaTypeDetailInfo.getMaterials(), this);
        // The tag is the container's child count before this row is added, which gives 0, 1, 2 and
        // so on during a rebuild; deleteItem looks rows up by this tag.
        itemApplicantInfoHolder.mHolderView.setTag(R.id.trip_info_applicant_id, mApplicantListContainer.getChildCount());
        itemApplicantInfoHolder.setDataAndRefreshHolderView(applicantParam);
        if (mApplicantListContainer != null) {
            View view = itemApplicantInfoHolder.mHolderView;
            itemApplicantInfoHolder.refresh();
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mApplicantListContainer.addView(view);
        }
    }

    public void show() {
        showDialog();
    }

    /**
     * Returns early while a transition runs. The soft keyboard is hidden only when the context is
     * a BaseActivity, and the view becomes GONE in mDismissAnimListener once the exit animation
     * ends.
     */
    private void dismissDialog() {
        if (isAnim) {
            return;
        }
        if (getContext() instanceof BaseActivity) {
            KeyboardUtils.hideSoftInput(((Activity) getContext()));
        }

        if (taDismiss == null) {
            taDismiss = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
            taDismiss.setAnimationListener(mDismissAnimListener);
            taDismiss.setFillAfter(true);
        }
        if (taDismissColorAnim == null) {
            taDismissColorAnim = ObjectAnimator.ofInt(TripInfoDialog.this, "backgroundColor",
                    ResourceUtils.getColor2(R.color.dialog_bg)
                    , ResourceUtils.getColor2(R.color.transparent));

            taDismissColorAnim.setEvaluator(new ArgbEvaluator());
        }
        taDismissColorAnim.start();
        mTripInfoUntouchArea.startAnimation(taDismiss);
    }

    /**
     * Data is cleared before the exit animation starts, so the next show() begins with no date and
     * no applicants.
     */
    public void dismiss() {
        clearTripInfo();
        dismissDialog();
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * resultEvent.obj carries the row tag set in addApplicant. The first matching row is removed
     * from the screen, and every entry in mApplicantParamList with that row's archives id is
     * removed from the list. Example: three rows, deleting one leaves 2, keeps the add button
     * enabled because 2 is under 20, and the label shows "已选2人".
     */
    public void deleteItem(ResultEvent<Integer> resultEvent) {
        Integer applicantId = resultEvent.obj;
        for (int i = 0; i < mApplicantListContainer.getChildCount(); i++) {
            View childAt = mApplicantListContainer.getChildAt(i);
            if (applicantId == childAt.getTag(R.id.trip_info_applicant_id)) {
                DMArchives applicantParam = ((ItemApplicantInfoView) childAt).getApplicantParam();

                // An Iterator is used so entries can be removed while looping without a
                // ConcurrentModificationException.
                Iterator<DMArchives> iterator = mApplicantParamList.iterator();

                while (iterator.hasNext()) {
                    DMArchives dmArchives = iterator.next();
                    if (applicantParam.getArchivesId() == dmArchives.getArchivesId()) {
                        iterator.remove();
                    }
                }
                mApplicantListContainer.removeView(childAt);
                int childCount = mApplicantListContainer.getChildCount();
                mAddApplicantBtn.setEnabled(childCount < 20);
                refreshApplicantInfoTvAndBtn(childCount);
                return;
            }
        }
    }

    public void setAddOrderClickListener(AddOrderClickListener addOrderClickListener) {
        mAddOrderClickListener = addOrderClickListener;
    }

    /**
     * getDmArchivesAndSort runs while the field still holds the previous list, which lets identity
     * choices carry over before the field is replaced. All rows are then rebuilt, and only the
     * last entry gets its divider flag turned off.
     */
    public void setApplicantParamList(List<DMArchives> applicantParamList) {
        mApplicantParamList = getDmArchivesAndSort(applicantParamList);

        mApplicantListContainer.removeAllViews();

        for (int i = 0; i < mApplicantParamList.size(); i++) {
            DMArchives dmArchives = mApplicantParamList.get(i);
            if (i == mApplicantParamList.size() - 1) {
                dmArchives.setShowLineView(false);
            } else {
                dmArchives.setShowLineView(true);
            }
            addApplicant(dmArchives);
        }
        LogUtils.d(TAG, "mApplicantListContainer.getChildCount()>>" + mApplicantListContainer.getChildCount());
        refreshApplicantInfoTvAndBtn(mApplicantListContainer.getChildCount());
    }

    @NonNull
    private List<DMArchives> getDmArchivesAndSort(List<DMArchives> applicantParamList) {
        List<DMArchives> archivesList = new ArrayList();
        for (int i = 0; i < applicantParamList.size(); i++) {
            DMArchives dmPersona = applicantParamList.get(i);
            if (dmPersona.isSelect() == DMArchives.ApplicantParamSelectStatus.SELECTED) {
                DMArchives dmArchives = new DMArchives(dmPersona.getFullName(), dmPersona
                        .getApplicantIdentityId(),
                        dmPersona.getPassportNumber(), dmPersona.getIdNo(), dmPersona
                        .getArchivesId());
                dmArchives.setSelect(DMArchives.ApplicantParamSelectStatus.SELECTED);
                dmArchives.setNewAddApplicant(dmPersona.isNewAddApplicant());
                dmArchives.setSelectIndex(dmPersona.getSelectIndex());
                archivesList.add(dmArchives);
            }
        }

        Collections.sort(archivesList);
        if (mApplicantParamList != null && mApplicantParamList.size() > 0) {
            for (int i = 0; i < mApplicantParamList.size(); i++) {
                DMArchives dmArchives = mApplicantParamList.get(i);
                for (int a = 0; a < archivesList.size(); a++) {
                    DMArchives dmArchives1 = archivesList.get(a);
                    if (dmArchives1.getArchivesId() == dmArchives.getArchivesId()) {
                        dmArchives1.setIdentityId(dmArchives.getIdentityId());
                    }
                }
            }
        }
        return archivesList;
    }


    /**
     * Public form for outside callers such as the row views; it takes the count from the current
     * container.
     */
    public void refreshApplicantInfoTvAndBtn() {
        refreshApplicantInfoTvAndBtn(mApplicantListContainer.getChildCount());
    }

    /**
     * Stored only to be passed to the date picker in dateSelect.
     */
    public void setVisaProductEarliestDate(VisaProductEarliestDate visaProductEarliestDate) {
        this.earliestDate = visaProductEarliestDate;
    }

    private void refreshEarliestTripDateInfoTv() {

    }


    /**
     * 向plat请求申请人列表,以确保申请人信息同步
     */
    public void startSelectOrAddApplicant() {
        // The fragment opens only from the success callback, so a failed query leaves the dialog
        // unchanged.
        new DMArchivesBriefQueryProtocol()
                .executeWithLifecycle()
                .subscribeWith(new CommonSubscriber<DMArchivesBriefQuery>(getContext()) {
                    @Override
                    public void success(DMArchivesBriefQuery dmArchivesBriefQuery) {
                        entrySelectOrAddApplicantFrag(dmArchivesBriefQuery);
                    }
                });
    }

    /**
     * 进入选择和添加申请人frag
     *
     * @param dmArchivesBriefQuery
     */
    private void entrySelectOrAddApplicantFrag(DMArchivesBriefQuery dmArchivesBriefQuery) {
        // Merges the local selection into the server's list. A server entry with the same archives
        // id as a selected applicant becomes enabled and selected, keeping its select index. A
        // server entry with another archives id is marked not enabled when it has the same full
        // name and either the same non-empty passport number or the same non-empty ID number as a
        // selected applicant.
        if (dmArchivesBriefQuery != null && dmArchivesBriefQuery.getArchivesList() != null
                && !dmArchivesBriefQuery.getArchivesList().isEmpty() && mApplicantParamList != null) {
            for (DMArchives archive : dmArchivesBriefQuery.getArchivesList()) {
                for (DMArchives selectedApplicant : mApplicantParamList) {
                    if (selectedApplicant.isSelect() == DMArchives.ApplicantParamSelectStatus.SELECTED) {
                        //用已存在数据来覆盖服务器端数据
                        if (archive.getArchivesId() == selectedApplicant.getArchivesId()) {
                            archive.setEnable(true);
                            archive.setSelect(DMArchives.ApplicantParamSelectStatus.SELECTED);
                            archive.setSelectIndex(selectedApplicant.getSelectIndex());
                        }

                        if (TextUtils.equals(archive.getFullName(), selectedApplicant.getFullName())) {
                            if (!TextUtil.isEmpty(archive.getPassportNumber()) || !TextUtil.isEmpty(archive.getIdNo())) {//服务器返回证件号set
                                if (!TextUtil.isEmpty(selectedApplicant.getPassportNumber()) || !TextUtil.isEmpty(selectedApplicant
                                        .getIdNo())) {//已选择的申请人
                                    if ((!TextUtil.isEmpty(archive.getPassportNumber()) && TextUtil.equals(archive.getPassportNumber(), selectedApplicant.getPassportNumber())) || (!TextUtil.isEmpty(archive.getIdNo()) && TextUtils.equals(archive.getIdNo(), selectedApplicant.getIdNo()))) {
                                        if (archive.getArchivesId() != selectedApplicant.getArchivesId()) {
                                            archive.setEnable(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        ((BaseActivity) getContext()).hideLoading();
        // The fragment replaces the panel's content inside trip_info_untouch_area.
        // commitAllowingStateLoss lets the commit go through even if the activity has already
        // saved its state, where a plain commit would throw.
        final FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
        final SelectOrAddApplicantFrag selectOrAddApplicantFrag = new SelectOrAddApplicantFrag();
        if (dmArchivesBriefQuery != null && dmArchivesBriefQuery.getArchivesList() != null) {
            selectOrAddApplicantFrag.setArchivesList(dmArchivesBriefQuery.getArchivesList());
        }
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_right_in, 0)
                .replace(R.id.trip_info_untouch_area, selectOrAddApplicantFrag, sFRAG_SELECTOR_ADD_APPLICANT)
                .commitAllowingStateLoss();
    }

    /**
     * 多签发订单回调
     */
    public interface AddOrderClickListener {
        /**
         * Receives the product id, the date as "yyyy-MM-dd" and the applicant list that next()
         * rebuilds from the rows.
         */
        void click(int visaProductId, String takeOffDate, List<DMArchives> applicantParamList);
    }
}
