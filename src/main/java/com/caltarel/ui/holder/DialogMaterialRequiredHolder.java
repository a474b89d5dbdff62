/*
 * Shows one required material: its name as a single-line title with the text marker on and, when
 * the material has attention text, a list of attention lines under it. It uses the same layout as
 * the optional-material holder. initHolderView inflates that layout and binds the views, and
 * refreshHolderView forwards each item to bindRequired. The attention list is driven by an inner
 * adapter that is created once and then refreshed with new data. The rows of that adapter are
 * SmartLeftTextView views styled without a marker.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.SuperBaseAdapter;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

import java.util.List;

/**
 * 资料清单必须项
 */

public class DialogMaterialRequiredHolder extends BaseHolder<MaterialRequired> {
    
    @BindView(R.id.dialog_material_info_title)
    SmartLeftTextView mDialogMaterialRequiredTitle;
    @BindView(R.id.dialog_material_info_content)
    ListView mDialogMaterialRequiredContent;
    
    /**
     * Null until the first item with attention text is bound; after that it is reused for every
     * later item.
     */
    private MaterialInfoAdapter infoAdapter;
    
    public DialogMaterialRequiredHolder(Context context) {
        super(context);
    }
    
    @Override
    public View initHolderView() {
        View rootView = View.inflate(mContext, R.layout.dialog_material_info_show, null);
        // Must run before bindRequired, which uses both bound views.
        ButterKnife.bind(this, rootView);
        return rootView;
    }
    
    public void bindRequired(MaterialRequired dataRequired) {
        // The marker is set on every bind, so the title shows it no matter what state a reused
        // view was left in.
        mDialogMaterialRequiredTitle.setTextMarker(true);
        mDialogMaterialRequiredTitle.setTextContent(dataRequired.getName());
        mDialogMaterialRequiredTitle.getTextView().setSingleLine();
        // The check uses the raw attention string, while the rows come from getAttentionList; an
        // empty string hides the list and leaves the adapter's old rows in place.
        if (TextUtil.isEmpty(dataRequired.getAttention())) {
            mDialogMaterialRequiredContent.setVisibility(View.GONE);
        } else {
            mDialogMaterialRequiredContent.setVisibility(View.VISIBLE);
            // Creating the adapter once avoids resetting the ListView on each bind; later binds
            // swap the data and call notifyDataSetChanged to redraw.
            if (infoAdapter == null) {
                infoAdapter = new MaterialInfoAdapter(dataRequired.getAttentionList());
                mDialogMaterialRequiredContent.setAdapter(infoAdapter);
            } else {
                infoAdapter.setData(dataRequired.getAttentionList());
                infoAdapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void refreshHolderView(MaterialRequired materialRequired) {
        bindRequired(materialRequired);
    }
    
    
    private class MaterialInfoAdapter extends SuperBaseAdapter<String> {
        
        MaterialInfoAdapter(List<String> data) {
            super(data);
        }
        
        @Override
        public BaseHolder<String> getHolder() {
            // Uses the outer holder's context for every row.
            return new ItemInfoHolder(DialogMaterialRequiredHolder.this.mContext);
        }
    }
    
    private class ItemInfoHolder extends BaseHolder<String> {
        
        ItemInfoHolder(Context context) {
            super(context);
        }
        
        @Override
        public View initHolderView() {
            return new SmartLeftTextView(mContext);
        }
        
        @Override
        public void refreshHolderView(String s) {
            bindItem(s);
        }
        
        public void bindItem(String data) {
            // mHolderView is the SmartLeftTextView returned by initHolderView, so the cast
            // matches.
            SmartLeftTextView rootView = (SmartLeftTextView) mHolderView;
            rootView.setTextMarker(false);
            // Gives a 10dp left indent, converted to pixels by SizeUtils, with the marker turned
            // off and light-gray text.
            rootView.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
            rootView.setContentColor(SmartLeftTextView.ContentColor.LIGHT_GRAY);
            rootView.setTextContent(data);
        }
    }
}
