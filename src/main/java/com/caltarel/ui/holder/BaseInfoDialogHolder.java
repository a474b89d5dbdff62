/*
 * Shows a titled info block inside a dialog. On refresh it casts the data to BasicInfo, sets the
 * title, and adds one gray, unmarked SmartLeftTextView to the container for each content line. For
 * one fixed title it also shows a tip. Clicking the tip opens a ReminderDialog that lists the
 * lines of the reminder text passed to the constructor; the dialog is created on the first click
 * and refilled on each later one.
 */
package com.caltarel.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.visainfo.BasicInfo;
import com.caltarel.ui.dialog.visaDetailDialog.ReminderDialog;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ArrayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BaseInfoDialogHolder extends BaseHolder {
    @BindView(R.id.title_name)
    TextView mTitleName;
    @BindView(R.id.base_info_icon)
    ImageView mBaseInfoIcon;
    @BindView(R.id.ll_all_info)
    LinearLayoutCompat llAllInfo;
    @BindView(R.id.tv_all_info_tip)
    TextView tvAllInfoTip;

    private ReminderDialog reminderDialog = null;
    private String reminderText;

    public BaseInfoDialogHolder(Context context, String reminderText) {
        super(context);
        this.reminderText = reminderText;
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.item_holder_dialog_base_info, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        BasicInfo basicInfo = (BasicInfo) data;
        showInfo(basicInfo);

    }

    public void showInfo(BasicInfo basicInfo) {
        mTitleName.setText(basicInfo.getTitle());
        if (!TextUtil.isEmpty(basicInfo.getContent())) {
            String testText = basicInfo.getContent();
            // The content is split on line feeds, and each piece kept by filterNonEmpty becomes
            // its own view, so "a\nb" adds two.
            List<String> split = ArrayUtils.filterNonEmpty(testText.split("\\n"));
            for (int i = 0; i < split.size(); i++) {
                SmartLeftTextView smartLeftTextView = new SmartLeftTextView(mContext);
                // Sets 3dp of left padding and 6dp of row spacing, both converted to pixels for
                // the current screen density.
                smartLeftTextView.setPadding(SizeUtils.dp2px(3), 0, 0, 0);
                smartLeftTextView.setContentColor(SmartLeftTextView.ContentColor.GRAY);
                smartLeftTextView.setTextContentRowSpacing(SizeUtils.dp2px(6));
                smartLeftTextView.setTextMarker(false);
                smartLeftTextView.setTextContent(split.get(i));
                llAllInfo.addView(smartLeftTextView);
            }
        }

        // The comparison is against a fixed literal, so the tip appears only when the title
        // matches it exactly; any other title hides it.
        if ("注意事项".equals(basicInfo.getTitle())) {
            tvAllInfoTip.setVisibility(View.VISIBLE);
            tvAllInfoTip.setOnClickListener(this::onReminderClick);
        } else {
            tvAllInfoTip.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onReminderClick(View view) {
        if (reminderDialog == null) {
            // The cast assumes the holder's context is an Activity; any other Context throws
            // ClassCastException here.
            reminderDialog = new ReminderDialog((Activity) mContext);
        }
        List<String> info = ArrayUtils.filterNonEmpty(reminderText.split("\n"));
        reminderDialog.setReminderList(info);
        reminderDialog.show();
        // Reports the click to the Sensors Data analytics SDK after the dialog is shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setTitleColor(int colorRes) {
        mTitleName.setTextColor(mContext.getResources().getColor(colorRes));
    }
}
