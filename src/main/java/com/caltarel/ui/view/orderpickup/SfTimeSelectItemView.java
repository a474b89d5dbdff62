/*
 * A row for picking a pickup time: an optional icon, a main text, an extra text and an entry arrow
 * over a background view. Unlike the other views in this package, it inflates and binds even in
 * the layout editor. Setters change single child views. setIcon also makes the icon visible, and
 * setItemEnable spreads the enabled state to several children.
 */
package com.caltarel.ui.view.orderpickup;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

public class SfTimeSelectItemView extends RelativeLayout{
    @BindView(R.id.item_icon_show)
    ImageView mItemIconShow;
    @BindView(R.id.item_content)
    AppCompatTextView mItemContent;
    @BindView(R.id.item_add_text)
    AppCompatTextView mItemAddText;
    @BindView(R.id.content_container)
    RelativeLayout mContentContainer;
    @BindView(R.id.show_entry)
    AppCompatImageView mShowEntry;
    @BindView(R.id.item_bg)
    RelativeLayout mItemBg;

    public SfTimeSelectItemView(Context context) {
        super(context);
        initView(context);
    }

    public SfTimeSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_sf_time_view,this);
        ButterKnife.bind(this);
    }

    /**
     * Shows the icon first, so a row that hid its icon shows it again as soon as an image is set.
     */
    public void setIcon(int resId){
        setIsShowIcon(true);
        mItemIconShow.setImageResource(resId);
    }

    public void setBgRes(@DrawableRes int resId){
        // The old background is cleared with 0 before the new resource is applied.
        mItemBg.setBackgroundResource(0);
        mItemBg.setBackgroundResource(resId);
    }

    /**
     * Resolves a string resource id through the context and delegates to the String overload.
     */
    public void setTextContent(int contentId){
        setTextContent(getContext().getString(contentId));
    }

    public void setTextContent(String content){
        mItemContent.setText(content);
    }

    public void setItemAddText(String content){
        mItemAddText.setText(content);
    }

    /**
     * Takes a color resource id, not a color value; ResourceUtils resolves it.
     */
    public void setTextContentColor(int colorRes){
        mItemContent.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    public void setIsShowIcon(boolean isShow){
        if(isShow){
            mItemIconShow.setVisibility(VISIBLE);
        }else{
            mItemIconShow.setVisibility(GONE);
        }
    }

    /**
     * A hidden entry arrow uses INVISIBLE and keeps its space, while a hidden icon uses GONE and
     * gives its space up.
     */
    public void setIsShowEntry(boolean isShow){
        if(isShow){
            mShowEntry.setVisibility(VISIBLE);
        }else{
            mShowEntry.setVisibility(INVISIBLE);
        }
    }

    /**
     * Applies to the icon, the main text, the entry arrow and the row itself. The extra text and
     * the background view are left unchanged.
     */
    public void setItemEnable(boolean enable){
        mItemIconShow.setEnabled(enable);
        mItemContent.setEnabled(enable);
        mShowEntry.setEnabled(enable);
        setEnabled(enable);
    }

}
