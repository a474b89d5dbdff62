/*
 * Shows a full-screen popup, anchored at the bottom, that confirms a chosen departure date and
 * warns either that the visa may expire or that time is short. A caller builds it with a
 * NewSelectDateAct and stores the date with setDate. It then calls show with an expiry string, and
 * show fills the bound text views from those stored fields, so setDate must come first.
 * ButterKnife fills the view fields and routes the reselect and confirm taps to onClick, which
 * tells the callback and then dismisses.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述：选择出行日期弹窗
 */
public class DateOfDepartureDialog {

    private static final String TAG = "DateOfDepartureDialog";
    @BindView(R.id.tv_select_date)
    TextView tvSelectDate;
    @BindView(R.id.tv_select_date_status)
    TextView tvSelectDateStatus;
    @BindView(R.id.tv_date_tip)
    TextView tvDateTip;
    @BindView(R.id.tv_reselect)
    TextView tvReselect;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    private NewSelectDateAct mAct;
    private DateOfDepartureDialogCallback callback;
    private PopupWindow mPopupWindow;
    /**
     * These stay 0 until setDate runs, so show called before setDate renders the date as 1月0日.
     */
    private int year, month, day;

    public DateOfDepartureDialog(Activity act, DateOfDepartureDialogCallback callback) {
        // The cast requires act to be a NewSelectDateAct; any other Activity throws
        // ClassCastException here.
        mAct = (NewSelectDateAct) act;
        this.callback = callback;
        init(act);
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_date_of_departure, null);
        ButterKnife.bind(this, view);

        // Taps on the root that no child consumes, such as taps on the backdrop around the
        // content, close the popup.
        view.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Match-parent in both directions makes the popup cover the whole window; focusable true
        // lets it take key input, so Back closes it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim);
    }

    /**
     * 传入签证有效期时提示签证可能过期，为空时提示尽快准备资料
     *
     * @param expiryDate 签证有效期
     */
    @UiThread
    public void show(String expiryDate) {
        // A non-empty expiryDate selects the expiry wording and the 较晚 status; null or empty
        // selects the urgent wording and a confirm label carrying the date.
        boolean isCoverVisa = !TextUtils.isEmpty(expiryDate);
        if (isCoverVisa) {
            tvDateTip.setText("该签证有效期为 " + expiryDate + "，现在办理将导致签证过期，建议在出行前" + expiryDate + "内办理签证。");
            tvOk.setText("知道了，先下单");
        } else {
            tvDateTip.setText("使馆审核周期、快递物流等因素可能会影响出签时间，您需要更高效的准备资料，避免发生延误。");
            tvOk.setText("确认选择" + (month + 1) + "月" + day + "日");
        }
        // The month is shown plus one, so setDate(y, 4, 9) appears as 5月9日.
        tvSelectDate.setText("您的出行日期 " + (month + 1) + "月" + day + "日");
        tvSelectDateStatus.setTextColor(Color.parseColor(isCoverVisa ? "#7474F3" : "#FF4b4d"));
        tvSelectDateStatus.setText(isCoverVisa ? "较晚" : "比较紧急");
        mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @UiThread
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @OnClick({R.id.tv_reselect, R.id.tv_ok})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reselect:
                // The callback runs before dismiss, and a null callback still lets the popup
                // close.
                if (callback != null) {
                    callback.onReselect();
                }
                dismiss();
                break;
            case R.id.tv_ok:
                if (callback != null) {
                    // Passes back the stored fields unchanged, including the month exactly as
                    // given to setDate.
                    callback.onOk(year, month, day);
                }
                dismiss();
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces the callback from the constructor; null is accepted and only suppresses
     * notifications.
     */
    public void setDateOfDepartureDialogCallback(DateOfDepartureDialogCallback callback) {
        this.callback = callback;
    }

    public interface DateOfDepartureDialogCallback {
        void onReselect();

        void onOk(int year, int month, int day);
    }
}
