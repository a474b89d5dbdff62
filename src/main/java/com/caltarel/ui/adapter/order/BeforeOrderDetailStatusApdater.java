/*
 * RecyclerView adapter that sends holder creation and binding through createDetailViewHolder and
 * bindDetailViewHolder. It also holds the titles of eight order stages and an icon array. Because
 * getItemCount returns 0, RecyclerView asks it for no rows.
 */
package com.caltarel.ui.adapter.order;

import android.view.ViewGroup;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.caltarel.R;

public class BeforeOrderDetailStatusApdater extends RecyclerView.Adapter{

    /**
     * Eight order stages in sequence, from materials still to complete through to visa delivery.
     */
    public String[] statusTitles = {"待完成资料", "确认订单", "邮寄纸质资料", "资料预审核", "赴馆准备", "前往使馆面签", "送签使馆", "出签配送"};
    public int[] statusIcons = {R.drawable.icon_before_order_detail_data_upload};

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDetailViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dHolder, int i) {
        // The cast relies on createDetailViewHolder producing this holder type; any other holder
        // type would throw ClassCastException.
        BeforeOrderDetailViewHolder holder= (BeforeOrderDetailViewHolder) dHolder;
        bindDetailViewHolder(holder, i);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @NonNull
    public BeforeOrderDetailViewHolder createDetailViewHolder(@NonNull ViewGroup parent,int viewType){
        return null;
    }

    public void bindDetailViewHolder(@NonNull BeforeOrderDetailViewHolder holder,int position){

    }

    class BeforeOrderDetailViewHolder extends RecyclerView.ViewHolder{

        protected BeforeOrderDetailViewHolder() {
            super(null);
        }
    }
}
