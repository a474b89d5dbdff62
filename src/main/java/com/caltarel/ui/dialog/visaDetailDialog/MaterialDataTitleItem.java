/*
 * Header row of a material entry: a title text plus "look sample" and "look template" buttons
 * whose visibility and click listeners are set by callers. Construction inflates the layout into
 * this view, binds five child views and then styles the title. Edit-mode previews skip all of
 * this, which leaves the fields null.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

public class MaterialDataTitleItem extends RelativeLayout {

    @BindView(R.id.material_data_title_name)
    SmartLeftTextView mMaterialDataTitleName;
    @BindView(R.id.look_sample)
    TextView mLookSample;
    @BindView(R.id.left_container)
    RelativeLayout mLeftContainer;
    @BindView(R.id.name_container)
    RelativeLayout mNameContainer;
    @BindView(R.id.look_template)
    TextView mLookTemplate;

    public MaterialDataTitleItem(Context context) {
        this(context, null);
    }

    public MaterialDataTitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.item_material_data_title, this);
        ButterKnife.bind(this);
        // Must run after bind, because it works on the bound title view.
        initTitleName();
    }

    private void initTitleName() {
        mMaterialDataTitleName.hideDot();
        // Row spacing is converted from 5dp to pixels, while the text size is passed as the raw
        // number 14.
        mMaterialDataTitleName.setTextContentRowSpacing(SizeUtils.dp2px(5));
        mMaterialDataTitleName.setContentTextSize(14);
    }

    /**
     * 设置标题
     *
     * @param titleName 标题名称
     */
    public void setMaterialDataTitleName(String titleName, boolean isTittle) {
        // The marker flag is applied before the text is set.
        mMaterialDataTitleName.setTextMarker(isTittle);
        mMaterialDataTitleName.setTextContent(titleName);
    }

    /**
     * 设置查看样例点击监听
     */
    public void setOnLookSampleClick(android.view.View.OnClickListener onClickListener) {
        mLookSample.setOnClickListener(onClickListener);
    }

    /**
     * 查看模板监听
     */
    public void setOnLookTemplateClick(android.view.View.OnClickListener onClickListener) {
        mLookTemplate.setOnClickListener(onClickListener);
    }

    public void showSampleBtn() {
        mLookSample.setVisibility(VISIBLE);
    }

    public void showMubanBtn() {
        mLookTemplate.setVisibility(VISIBLE);
    }

    public void hideSampleBtn() {
        // GONE removes the button from layout entirely, rather than leaving an empty gap as
        // INVISIBLE would.
        mLookSample.setVisibility(GONE);
    }

    public void hideTemplateBtn() {
        mLookTemplate.setVisibility(GONE);
    }
}
