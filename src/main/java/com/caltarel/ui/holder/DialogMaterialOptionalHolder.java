/*
 * Shows one optional material: its name as a single-line title and, when the material has
 * attention text, a list of attention lines under it. initHolderView inflates the dialog layout
 * and binds the title and list views. refreshHolderView then passes each new item to bindOptional.
 * The list uses an inner adapter whose row holders are bare SmartLeftTextView views, styled as
 * each row is bound. The adapter is created on the first bind that has attention text and is
 * reused after that by swapping its data.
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
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

import java.util.List;

/**
 * 显示可选资料的Holder
 */

public class DialogMaterialOptionalHolder extends BaseHolder<MaterialOptional> {
    
    @BindView(R.id.dialog_material_info_title)
    SmartLeftTextView mDialogMaterialInfoTitle;
    @BindView(R.id.dialog_material_info_content)
    ListView mDialogMaterialInfoContent;
    
    /**
     * Created lazily in bindOptional; stays null until an item with attention text is bound.
     */
    private MaterialInfoAdapter infoAdapter;
    
    public DialogMaterialOptionalHolder(Context context) {
        super(context);
    }
    
    @Override
    public View initHolderView() {
        // ButterKnife.bind must run before any bind call, because bindOptional reads both bound
        // views.
        View rootView = View.inflate(mContext, R.layout.dialog_material_info_show, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
    
    public void bindOptional(MaterialOptional optional) {
        mDialogMaterialInfoTitle.setTextContent(optional.getName());
        mDialogMaterialInfoTitle.getTextView().setSingleLine();
        // Emptiness is tested on getAttention, but the rows come from getAttentionList; when the
        // list is hidden, the adapter keeps its last data.
        if (TextUtil.isEmpty(optional.getAttention())) {
            mDialogMaterialInfoContent.setVisibility(View.GONE);
        } else {
            mDialogMaterialInfoContent.setVisibility(View.VISIBLE);
            // The first item with attention text creates and attaches the adapter; later items
            // replace its data, and notifyDataSetChanged makes the ListView redraw its rows.
            if (infoAdapter == null) {
                infoAdapter = new MaterialInfoAdapter(optional.getAttentionList());
                mDialogMaterialInfoContent.setAdapter(infoAdapter);
            } else {
                infoAdapter.setData(optional.getAttentionList());
                infoAdapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void refreshHolderView(MaterialOptional materialOptional) {
        bindOptional(materialOptional);
    }
    
    
    private class MaterialInfoAdapter extends SuperBaseAdapter<String> {
        
        MaterialInfoAdapter(List<String> data) {
            super(data);
        }
        
        @Override
        public BaseHolder<String> getHolder() {
            // Qualified with the outer instance so that every row uses this holder's context.
            return new ItemInfoHolder(DialogMaterialOptionalHolder.this.mContext);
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
            // The root is the SmartLeftTextView created in initHolderView, so this cast holds.
            SmartLeftTextView rootView = (SmartLeftTextView) mHolderView;
            rootView.setTextMarker(false);
            // Each row gets a 10dp left indent, converted to pixels by SizeUtils, with no marker
            // and light-gray text.
            rootView.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
            rootView.setContentColor(SmartLeftTextView.ContentColor.LIGHT_GRAY);
            rootView.setTextContent(data);
        }
    }
}
