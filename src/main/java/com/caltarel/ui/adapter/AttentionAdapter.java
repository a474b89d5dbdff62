/*
 * Feeds a list widget one text row per string, each row inflated from item_attention and reused
 * when the widget hands back a recycled view. setData only swaps the backing list; a list already
 * on screen redraws after notifyDataSetChanged is called on the adapter.
 */
package com.caltarel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * des:材料注意事项列表，一行一条
 */
public class AttentionAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mData;

    public AttentionAdapter(List<String> data, Context context) {
        mContext = context;
        setData(data);
    }

    public void setData(List<String> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        mData = data == null ? new ArrayList<String>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not its string, when
        // the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; a recycled row skips this and only gets its text reset
            // below.
            convertView = View.inflate(mContext, R.layout.item_attention, null);
        }
        ((TextView) convertView.findViewById(R.id.attention_text)).setText(getItem(position));
        return convertView;
    }
}
