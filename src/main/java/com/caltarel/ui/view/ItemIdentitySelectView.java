/*
 * Shows one selectable identity option: a RadioButton carrying the label with an icon drawn above
 * it, plus a selection marker. Labels come from plain text or from Model's job status names, and
 * icons from a fixed mapping of job status codes to drawables. A tap on the button reports
 * selection to the registered CheckedCallback after 200 ms and records the click with the Sensors
 * Data tracker.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.mvp.Model;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ItemIdentitySelectView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.identity_icon)
    RadioButton mIdentityIcon;
    @BindView(R.id.is_selected)
    ImageView mIsSelected;
    private static final String TAG = "ItemIdentitySelectView";

    public ItemIdentitySelectView(Context context) {
        this(context, null);
    }

    public ItemIdentitySelectView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_identity_select, this);
        ButterKnife.bind(this);
        // Only the RadioButton uses this listener; taps elsewhere in the item are not reported.
        mIdentityIcon.setOnClickListener(this);
    }

    /**
     * 设置Item项的描述
     * @param des String
     */
    public void setDescription(String des){
        this.mIdentityIcon.setText(des);
    }

    /**
     *
     * @param status  int 工作状态
     */
    public void setDescriptionById(int status){
        // The label is whatever Model's shared instance returns for this status.
        String nameById = Model.getInstance().getJobStatusName(status);
       this. mIdentityIcon.setText(nameById);
    }

    /**
     * 设置ItemItem项的 身份图标
     * @param iconId 描述jobStatus的int值
     */
    public void setIdentityIconById( int iconId){
        // Codes 0 to 4 map to icons; any other value leaves the current icon unchanged.
        switch (iconId){
            case 0:       //在职在编
                setIdentityIcon(R.drawable.selector_icon_identity_serving_officer);
                break;
            case 1:        //职场白领
                setIdentityIcon(R.drawable.selector_icon_identity_professional);
                break;
            case 2:        //退休人员
                setIdentityIcon(R.drawable.selector_icon_identity_retiree);
                break;
            case 3:
                setIdentityIcon(R.drawable.selector_icon_identity_student);
                break;
            case 4:
                setIdentityIcon(R.drawable.selector_icon_identity_chidren);
                break;
        }

    }

    /**
     * 设置身份图标，图标以drawableId的形式传入
     * @param drawableId int drawable文件夹下Id
     */
    public void setIdentityIcon(int drawableId){
        //设置selector图标文件状态
        Drawable systemIdentityIcon = getContext().getResources().getDrawable(drawableId);
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws with the drawable's existing bounds; here 60 dp square.
        if (systemIdentityIcon != null) {
            systemIdentityIcon.setBounds(0, 0, SizeUtils.dp2px(60.0F), SizeUtils.dp2px(60.0F));
        }
            // The top slot places the icon above the label.
            this.mIdentityIcon.setCompoundDrawables(null, systemIdentityIcon, null, null);
    }


    /**
     * Optional; onClick checks it for null before calling it.
     */
    CheckedCallback checkedCallback;

    // 设置选中与未选中的接口
    public interface CheckedCallback {
        void onCheckedChanged(ItemIdentitySelectView itemIdentitySelectView, boolean isChecked);
    }

    // 设置选中与未选中的接口的set方法
    public void setCheckedCallback(CheckedCallback isChecked) {
        this.checkedCallback = isChecked;
    }

    // 设置监听
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The callback runs 200 ms later on the view's message queue and this listener only passes
        // true, so deselection is not reported through this path.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkedCallback != null) {
                    checkedCallback.onCheckedChanged(ItemIdentitySelectView.this, true);
                }
            }
        },200);
        // Tracking happens at once, separately from the delayed callback.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
