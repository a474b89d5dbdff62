/*
 * Shows a full-screen PopupWindow that lists a visa product's basic-info entries, each drawn by
 * BaseInfoDialogHolder, and ends with a fixed, centred footer line. The constructor stores the
 * activity and product, then init inflates the layout, binds the views, configures the popup and
 * fills the list once. The rows therefore reflect the product as it was during construction. show
 * anchors the popup to the activity's decor view, and dismiss closes it, as does the title bar's
 * left button.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.visainfo.BasicInfo;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.ui.holder.BaseInfoDialogHolder;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 描述: 经办信息详情弹窗
 */
public class AllInfoDetailDialog {

    private static final String          TAG = "AllInfoDetailDialog";
    private          Activity            mAct;
    @BindView(R.id.reference_detail_dialog)
    TitleBarView        mReferenceDetailDialogTitle;
    @BindView(R.id.ll_all_info)
    LinearLayoutCompat  llAllInfo;
    private          PopupWindow         mPopupWindow;
    /**
     * Source of the rows, read once during init; it stays null with the listener constructor.
     */
    private          VisaProduct visaProduct;

    public AllInfoDetailDialog(Activity act, VisaProduct visaProduct) {
        mAct = act;
        this.visaProduct = visaProduct;
        // init reads visaProduct, so the assignment above has to come first.
        init(mAct);
    }

    public AllInfoDetailDialog(Activity act, @Nullable View.OnClickListener doneClickListener) {
        mAct = act;
        // visaProduct is still null here, so refreshHandleProcess adds only the footer text.
        init(mAct);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_all_info_detail, null);
        // The two @BindView fields are null until this call, so it must run before the title and
        // list setup below.
        ButterKnife.bind(this, view);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // On the platform PopupWindow, outside-touch dismissal depends on a background drawable
        // being set, so this empty drawable pairs with setOutsideTouchable above.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        mReferenceDetailDialogTitle.setTitleText("办理须知");
        mReferenceDetailDialogTitle.setOnLeftButtonClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        refreshHandleProcess();
    }

    private void refreshHandleProcess() {
        // A null product and a null list both lead to the footer-only case.
        List<BasicInfo> basicInfos = visaProduct != null ? visaProduct.getBasicInfos() : null;
        // Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
        llAllInfo.removeAllViews();
        if (basicInfos != null) {
            for (BasicInfo basicInfo : basicInfos) {
                // Entries are skipped when TextUtil.isEmpty on the content is true, or when the title
                // exactly equals "服务包含".
                if (!TextUtil.isEmpty(basicInfo.getContent()) && !"服务包含".equals(basicInfo.getTitle())) {
                    // Each qualifying entry gets its own holder, built with the product's
                    // reminder; the holder's mHolderView is the view that gets added.
                    BaseInfoDialogHolder holderView = new BaseInfoDialogHolder(mAct, visaProduct.getReminder());
                    holderView.setTitleColor(R.color.app_main_text_black_color);
                    holderView.setDataAndRefreshHolderView(basicInfo);
                    View view = holderView.mHolderView;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The bottom margin from SizeUtils.dp2px(10f) separates consecutive rows.
                    layoutParams.bottomMargin = SizeUtils.dp2px(10f);
                    view.setLayoutParams(layoutParams);
                    llAllInfo.addView(view);
                }
            }
        }
        // The footer is appended after the loop, so it always sits last, even when no entry
        // qualified.
        TextView topText = new TextView(mAct);
        topText.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topText.setTextSize(11f);
        topText.setGravity(Gravity.CENTER);
        topText.setTextColor(Color.parseColor("#cfcfcf"));
        topText.setText("如有办签疑问，欢迎咨询在线客服。");
        llAllInfo.addView(topText);
    }

    @UiThread
    public void show() {
        mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @UiThread
    public void dismiss() {
        mPopupWindow.dismiss();
    }

}
