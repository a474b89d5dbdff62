/*
 * Shows each ShareParam as one TextView cell, with a label and an icon on top chosen by its
 * channel. Cell width depends on how many channels are in the list. A tap goes to the optional
 * listener and is then reported to the Sensors Data click tracker.
 */
package com.caltarel.ui.adapter.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.ShareParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ShareIconAdapter extends BaseQuickAdapter<ShareParam,BaseViewHolder>{

    private OnShareIconClickListener clickListener;
    private Context context;

    public ShareIconAdapter(Context context,@Nullable List<ShareParam> data, OnShareIconClickListener onShareIconClickListener) {
        super(R.layout.view_textview, data);
        this.clickListener = onShareIconClickListener;
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ShareParam item) {
        bindShareItem(helper, item);
    }

    @SuppressLint("SetTextI18n")
    protected void bindShareItem(BaseViewHolder helper, ShareParam shareParam) {
        // The root of view_textview must be a TextView, or this cast throws ClassCastException.
        TextView textView = ((TextView) helper.itemView);
        // New params are built on every bind and replace those from the layout XML.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // More than three channels gives 124dp cells, otherwise 93dp. For example, four channels
        // make each cell 124dp wide and three make them 93dp.
        if(getData().size() > 3){
            layoutParams.width = SizeUtils.dp2px(124.0F);
        }else{
            layoutParams.width = SizeUtils.dp2px(93.0F);
        }

        // Height is fixed at 77dp, with 31dp margins above and below every cell.
        layoutParams.height = SizeUtils.dp2px(77.0F);
        ((RecyclerView.LayoutParams) layoutParams).topMargin = SizeUtils.dp2px(31.0F);
        ((RecyclerView.LayoutParams) layoutParams).bottomMargin = SizeUtils.dp2px(31.0F);

        textView.setLayoutParams(layoutParams);

        // Stays 0 when the channel matches none of the four branches. The relative setter treats 0
        // as no drawable.
        int drawableResId = 0;
        if(shareParam.channel == ShareParam.ShareCannel.WEIXINHAOYOU){
            textView.setText("微信好友");
            drawableResId = R.drawable.share_weixinhaoyou;
        }else if(shareParam.channel == ShareParam.ShareCannel.WEIXINPENGYOUQUAN){
            textView.setText("朋友圈");
            drawableResId = R.drawable.share_pengyouquan;
        }else if(shareParam.channel == ShareParam.ShareCannel.QQ){
            textView.setText("QQ好友");
            drawableResId = R.drawable.share_qq;
        }else if (shareParam.channel == ShareParam.ShareCannel.WEIBO) {
            textView.setText("新浪微博");
            drawableResId = R.drawable.share_weibo;
        }

        // Relative compound drawables need API 17 (JELLY_BEAN_MR1). Older devices decode the
        // resource into a Bitmap and set it as the top drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableResId, 0, 0);
        } else{
            Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), drawableResId);
            textView.setCompoundDrawables(null, ImageUtils.bitmapToDrawable(drawable),null,null);
        }
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(8.0F));
        // The listener is rebound on every bind, so a recycled cell reports its current
        // ShareParam.
        textView.setOnClickListener(v -> onItemClick(shareParam,v));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @SensorsDataInstrumented
    private void onItemClick(ShareParam shareParam, View v){
        // A null listener is allowed, and the click is still tracked.
        if(clickListener != null){
            clickListener.onClick(shareParam);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Receives the ShareParam of the tapped cell.
     */
    public interface OnShareIconClickListener{
        void onClick(ShareParam shareParam);
    }
}
