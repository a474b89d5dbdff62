/*
 * A titled block that lists material names, one SmartLeftTextView row each, and reports the whole
 * list through a listener when its detail button is tapped. setMaterialData stores the list and
 * appends rows for it. lookUpDataDetailClick, wired up by the ButterKnife binding, passes the
 * current title and the stored list on.
 */
package com.caltarel.ui.view.visaDetail;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

import java.util.List;

public class MaterialDataItem extends LinearLayoutCompat {
    @BindView(R.id.material_name)
    AppCompatTextView mMaterialName;
    @BindView(R.id.material_list)
    LinearLayoutCompat mMaterialList;
    @BindView(R.id.look_up_data_detail_btn)
    AppCompatTextView mLookUpDataDetailBtn;

    /**
     * Kept so the click handler can hand on the list that was rendered.
     */
    private List<MaterialObj> materials;
    private LookUpDataDetailClickListener lookUpClickListener;

    public MaterialDataItem(Context context) {
        this(context, null);
    }

    public MaterialDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_matrial_data, this);
        ButterKnife.bind(this);
    }

    public void setMaterialName(String name) {
        mMaterialName.setText(name);
    }

    public void setMaterialData(List<MaterialObj> materials) {
        // Rows are appended to mMaterialList without removing earlier ones, while the field keeps
        // only the latest list. A null list makes the loop throw.
        this.materials = materials;
        addMaterialViews();
    }

    private void addMaterialViews() {
        for (MaterialObj materialObj : materials) {
            SmartLeftTextView smartLeftTextView =
                    new SmartLeftTextView(getContext());
            // 6dp is converted to pixels because the int overload treats the value as extra pixels
            // per line.
            smartLeftTextView.setTextContentRowSpacing(SizeUtils.dp2px(6));
            smartLeftTextView.setContentColor(SmartLeftTextView.ContentColor.GRAY);
            // Only MaterialRequired entries get the red asterisk. setTextMarker runs before any
            // content is stored, so it changes no text, and the name below is rendered once with
            // the chosen marker.
            if( materialObj instanceof  MaterialRequired) {
                smartLeftTextView.setTextMarker(true);
            }else {
                smartLeftTextView.setTextMarker(false);
            }
            smartLeftTextView.setTextContent(materialObj.getName());
            // Padding goes on the row view itself: 10dp on each side and a dimension resource on
            // top to space rows apart.
            smartLeftTextView.setPadding(SizeUtils.dp2px(10),(int) getResources().getDimension(R.dimen.attention_btm),
                    SizeUtils.dp2px(10), 0);
            mMaterialList.addView(smartLeftTextView);
        }
    }

    @OnClick(R.id.look_up_data_detail_btn)
    protected void lookUpDataDetailClick() {
        // No callback is made without a listener or before any data has been set.
        if (lookUpClickListener != null && materials != null) {
            lookUpClickListener.onLookUpDataDetailClick(mMaterialName.getText().toString(), materials);
        }
    }

    /**
     * Receives the title shown in mMaterialName and the list last passed to setMaterialData.
     */
    public interface LookUpDataDetailClickListener {
        void onLookUpDataDetailClick(String title, List<MaterialObj> materials);
    }

    public void setLookUpDataDetailClickListener(
            LookUpDataDetailClickListener lookUpClickListener) {
        this.lookUpClickListener = lookUpClickListener;
    }
}
