/*
 * A layout view for a dialog in which the user picks which applicants of an order should have
 * their interview date changed. It shows a coloured tip that includes the change fee, plus a
 * two-column checkbox grid of the order's qualifying applicants, each of them preselected. Ticking
 * a box writes straight into that Applicant's selection flag. Confirm hands the order's full
 * applicant list to the callback, which reads those flags; cancel clears every flag and then
 * notifies the callback. setData has to be called before either button is used, since both read
 * mUserOrder.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ChangeInterviewDateDialogView extends LinearLayout {
    @BindView(R.id.select_item_for_change_dialog_tip_textview)
    MarkedWordsView mChangeInterviewDialogTipTextView;
    @BindView(R.id.select_item_for_change_list_recyclerview)
    RecyclerView mChangeInterviewDateListRecyclerView;
    @BindView(R.id.select_item_for_change_comfrim_btn)
    AppCompatButton mChangeInterviewDateConfirmBtn;
    @BindView(R.id.select_item_for_change_cancel_btn)
    AppCompatButton mChangeInterviewDateCancelBtn;

    /**
     * Optional: both button handlers check it for null, and the view never hides itself.
     */
    IChangeInterviewDateDialogCallback mChangeInterviewDateDialogCallback;

    private UserOrder mUserOrder;
    private ChangeInterviewDateApplicantAdapter2 mChangeInterviewDateApplicantAdapter;
    private Context mContext;

    public ChangeInterviewDateDialogView(Context context) {
        super(context);
        init(context);
    }


    public ChangeInterviewDateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout. Binding must follow the inflate so the ids exist.
        ButterKnife.bind(this, View.inflate(context, R.layout.dialog_select_item_for_change, this));
        initShow();
    }

    private void initShow() {
        mChangeInterviewDialogTipTextView.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg));
        mChangeInterviewDialogTipTextView.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color));
        mChangeInterviewDialogTipTextView.setMarkedWordsLineSpacing(SizeUtils.dp2px(5f), 1f);
        mChangeInterviewDialogTipTextView.setDivideLineVisible(false);
        mChangeInterviewDialogTipTextView.setSpannableStringBuilder(getTipTextBuilder());
    }

    /**
     * Joins three strings and colours them: the first and last in the black text colour, the fee
     * part in the main colour. Span ranges come from running lengths; for example, lengths 10, 6
     * and 20 give ranges 0–10, 10–16 and 16–36. The configured fee is divided by 100f before
     * formatting, so 5000 becomes 50.
     */
    private SpannableStringBuilder getTipTextBuilder() {
        String importText = ResourceUtils.getString2(R.string.change_interview_date_dialog_tip_text_1);
        String priceText = ResourceUtils.getFormattedString(R.string.change_interview_date_dialog_tip_text_2,FloatUtils.format(DataManager.INSTANCE.getPriceConfigManager().getInterviewTimeChangeFee()/100f));
        String changeTipText = ResourceUtils.getString2(R.string.change_interview_date_dialog_tip_text_3);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int blackColor = ResourceUtils.getColor2(R.color.app_main_text_black_color);
        int mainColor = ResourceUtils.getColor2(R.color.app_main_color);
        spannableStringBuilder.append(importText).append(priceText).append(changeTipText);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(blackColor),0,importText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mainColor),importText.length(),
                importText.length()+priceText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(blackColor),importText.length()+priceText.length()
                ,importText.length()+priceText.length()+changeTipText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    public void setData(UserOrder userOrder) {
        this.mUserOrder = userOrder;
        refreshApplicantShow();
    }

    /**
     * The first call creates the adapter and the two-column grid. Later calls only swap the
     * adapter's data, so the layout manager and adapter are set up once.
     */
    private void refreshApplicantShow() {
        if (mChangeInterviewDateApplicantAdapter == null){
            mChangeInterviewDateApplicantAdapter = new ChangeInterviewDateApplicantAdapter2(getCanChangeInterviewDateApplicantList(mUserOrder));
            mChangeInterviewDateListRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
            mChangeInterviewDateListRecyclerView.setAdapter(mChangeInterviewDateApplicantAdapter);
        }else {
            mChangeInterviewDateApplicantAdapter.setNewData(getCanChangeInterviewDateApplicantList(mUserOrder));
        }
    }

    /**
     * A null order returns null, which gives the adapter null data. An applicant qualifies in
     * either of two cases: status 11, 12 or 13 with a non-null interview whose time is OK and an
     * interview status of 0, or status 18. As a side effect, each qualifying applicant's flag is
     * set to true, so every refresh reselects them all. Applicants that don't qualify keep
     * whatever flag they already had.
     */
    private List<Applicant> getCanChangeInterviewDateApplicantList(UserOrder order) {
        if (order == null) {
            return null;
        }
        List<Applicant> appointmentSuccessApplicantList = new ArrayList<>();
        if (mUserOrder.getApplicantList() != null) {
            for (Applicant applicant : mUserOrder.getApplicantList()) {
                int applicantStatus = applicant.getApplicantStatus();
                boolean showOrderCollectData = (applicantStatus == 11 || applicantStatus == 12 || applicantStatus == 13)
                        && applicant.getInterview() != null && applicant.getInterview().isInterviewTimeOk()
                        && applicant.getInterviewStatus() == 0;
                boolean showQualifyData = applicantStatus == 18;
                if (showOrderCollectData || showQualifyData) {
                    applicant.setSelectForChangeInterviewDate(true);
                    appointmentSuccessApplicantList.add(applicant);
                }
            }
        }
        return appointmentSuccessApplicantList;
    }

    /**
     * Clears the flag on every applicant in the order, not only on those shown in the grid.
     */
    private void clearSelect() {
        if (mUserOrder.getApplicantList() != null){
            for (Applicant applicant : mUserOrder.getApplicantList()) {
                applicant.setSelectForChangeInterviewDate(false);
            }
        }
    }

    @OnClick(R.id.select_item_for_change_comfrim_btn)
    protected void changeInterviewDateConfirmBtnClick(){
        if (mChangeInterviewDateDialogCallback!=null){
            mChangeInterviewDateDialogCallback.selectApplicantOkCallback(this,mUserOrder.getApplicantList());
        }
    }

    @OnClick(R.id.select_item_for_change_cancel_btn)
    protected void changeInterviewDateCancelBtnClick(){
        clearSelect();
        if (mChangeInterviewDateDialogCallback!=null){
            mChangeInterviewDateDialogCallback.cancelCallback();
        }
    }

    class ChangeInterviewDateApplicantAdapter2 extends BaseQuickAdapter<Applicant,BaseViewHolder>{

        ChangeInterviewDateApplicantAdapter2(@Nullable List<Applicant> data) {
            super(R.layout.holder_dialog_change_interview_date_applicant_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Applicant applicant) {
            // The old listener is detached before setChecked, so rebinding a recycled row can't
            // fire the previous applicant's listener and change its flag.
            CheckBox applicantCheckBox = (CheckBox) holder.getView(R.id.applicant_item_checkbox);
            applicantCheckBox.setOnCheckedChangeListener(null);
            applicantCheckBox.setText(applicant.getApplicantName());
            applicantCheckBox.setChecked(applicant.isSelectForChangeInterviewDate());
            applicantCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                applicant.setSelectForChangeInterviewDate(isChecked);
                // Every tick rebinds all rows, so every checkbox is redrawn from its Applicant's
                // flag.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
        }
    }

    public interface IChangeInterviewDateDialogCallback{
        void selectApplicantOkCallback(ChangeInterviewDateDialogView dialogView,List<Applicant> selectedList);

        void cancelCallback();
    }

    public void setChangeInterviewDateDialogCallback(IChangeInterviewDateDialogCallback callback){
        this.mChangeInterviewDateDialogCallback = callback;
    }
}
