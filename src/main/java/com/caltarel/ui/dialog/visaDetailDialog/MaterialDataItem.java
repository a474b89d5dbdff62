/*
 * A material entry made of a MaterialDataTitleItem header and a container of description rows.
 * Construction inflates the entry's layout into itself and binds both children. This is skipped in
 * the layout editor's preview, where the fields stay null. The title, the sample and template
 * buttons and their click listeners are passed through to the header. setMaterialDataDesList
 * rebuilds the rows from a list of strings.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

import java.util.List;

public class MaterialDataItem extends LinearLayoutCompat {

    private static final String TAG = "MaterialDataItem";
    /**
     * Row spacing in dp, converted to pixels for each row.
     */
    private static final int DEF_LINSPACING = 6;

    @BindView(R.id.material_data_title)
    MaterialDataTitleItem mMaterialDataTitle;
    @BindView(R.id.material_data_des)
    LinearLayoutCompat mMaterialDataDes;

    public MaterialDataItem(Context context) {
        this(context, null);
    }

    public MaterialDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isInEditMode is true in the layout editor's preview; there, inflation and binding are
        // skipped.
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly under this view,
        // which is why ButterKnife.bind(this) can find their ids here.
        inflate(context, R.layout.item_material_data, this);
        ButterKnife.bind(this);
    }

    /**
     * 设置标题
     *
     * @param titleName 标题名称
     */
    public void setMaterialTitle(String titleName, boolean isTittle) {
        // isTittle is passed through unchanged as the header's text-marker flag.
        mMaterialDataTitle.setMaterialDataTitleName(titleName, isTittle);
    }

    /**
     * 隐藏查看样例和模板
     */
    public void hideLookSampleAndTemplateBtn(){
        // Hides both header buttons; the single-button methods below hide or show one at a time.
        mMaterialDataTitle.hideSampleBtn();
        mMaterialDataTitle.hideTemplateBtn();
    }



    public void hideLookSampleBtn(){
        mMaterialDataTitle.hideSampleBtn();
    }

    public void hideLookTemplateBtn(){
        mMaterialDataTitle.hideTemplateBtn();
    }

    public void showTemplate(){
        mMaterialDataTitle.showMubanBtn();
    }

    public void showSample(){
        mMaterialDataTitle.showSampleBtn();
    }

    /**
     * 设置查看样例点击监听
     *
     * @param onClickListener
     */
    public void setMaterialLookSampleClickListener(android.view.View.OnClickListener
                                                           onClickListener) {
        mMaterialDataTitle.setOnLookSampleClick(onClickListener);
    }

    /**
     * 设置查看模板监听
     *
     * @param onClickListener
     */
    public void setMaterialTemplateClickListener(android.view.View.OnClickListener
                                                         onClickListener) {
        mMaterialDataTitle.setOnLookTemplateClick(onClickListener);
    }

    /**
     * 设置资料数据
     *
     * @param des 资料数据列表
     */
    public void setMaterialDataDesList(List<String> des) {
        // Old rows are removed first, so repeated calls replace the rows instead of adding to
        // them; an empty list leaves the container empty.
        mMaterialDataDes.removeAllViews();
        for (int i = 0; i < des.size(); i++) {
            SmartLeftTextView smartLeftTextView = new SmartLeftTextView(getContext());
            smartLeftTextView.setTextMarker(false);
            smartLeftTextView.setContentColor(SmartLeftTextView.ContentColor.LIGHT_GRAY);
            // Sets 10dp horizontal padding on both sides and keeps the row's existing vertical
            // padding.
            smartLeftTextView.setPadding(SizeUtils.dp2px(10), smartLeftTextView.getPaddingTop(),
                    SizeUtils.dp2px(10), smartLeftTextView.getPaddingBottom());
            smartLeftTextView.setTextContentRowSpacing(SizeUtils.dp2px(DEF_LINSPACING));
            smartLeftTextView.setTextContent(des.get(i));
            // The row must be added before getLayoutParams is called, because the
            // LinearLayoutCompat container assigns its own LayoutParams type when the view is
            // added; that is what makes the cast below hold.
            mMaterialDataDes.addView(smartLeftTextView);
            LayoutParams lp = (LayoutParams) smartLeftTextView.getLayoutParams();
            // Every row, including the first one, gets a top margin taken from the attention_btm
            // dimension.
            lp.topMargin = (int) getResources().getDimension((R.dimen.attention_btm));
            smartLeftTextView.setLayoutParams(lp);
        }
    }
}
