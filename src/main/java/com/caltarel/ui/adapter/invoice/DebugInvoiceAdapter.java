/*
 * A ListView adapter that shows one enterprise name per row in the item_enterprise layout. It
 * keeps its own list, filled by the constructor and replaced by updateData. The stored keyword and
 * originalList are not read when rows are drawn.
 */
package com.caltarel.ui.adapter.invoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.user.invoice.Enterprise;

import java.util.ArrayList;
import java.util.List;

public class DebugInvoiceAdapter extends BaseAdapter{

    private List<Enterprise> originalList;
    private List<Enterprise> enterprises = new ArrayList<Enterprise>();
    private String keyword;
    private Context context;

    public DebugInvoiceAdapter(Context context, List<Enterprise> enterprises, String k){
        initData(context, enterprises);
        keyword = k;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until updateData. A null list leaves the adapter empty.
     */
    private void initData(Context context, List<Enterprise> allEnterprises) {
        this.context = context;
        if(allEnterprises != null){
            enterprises.clear();
            enterprises.addAll(allEnterprises);
        }
    }

    @Override
    public int getCount() {
        return enterprises.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Enterprise object itself.
        return getEnterprise(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id can name a different enterprise after
        // updateData.
        return position;
    }

    public Enterprise getEnterprise(int position) {
        return enterprises.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to hand back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_enterprise, null);
        }

        TextView tv_enterprise = convertView.findViewById(R.id.enterpriseTv);
        Enterprise enterprise = getEnterprise(position);
        String enterpriseName = enterprise.getName();
        tv_enterprise.setText(enterpriseName);
        return convertView;
    }

    /**
     * Clears first, so a null list empties the adapter. Nothing here notifies the ListView, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    public void updateData(List<Enterprise> enterpriseInvoiceInfos, String k) {
        enterprises.clear();
        if(enterpriseInvoiceInfos != null){
            enterprises.addAll(enterpriseInvoiceInfos);
        }
        this.keyword = k;
        originalList = null;
    }
}
