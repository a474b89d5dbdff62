/*
 * A list adapter that shows enterprise names and wraps the first match of a keyword, and the text
 * on either side of it, in foreground color spans. The filter copies the current list into
 * originalList the first time it runs. It then publishes a fresh list built from that copy, which
 * replaces the enterprises field on the UI thread. updateData swaps the contents under filterLock,
 * clears the copy so the next filter pass takes a new one, and creates a new filter. It does not
 * notify the view itself.
 */
package com.caltarel.ui.adapter.invoice;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.user.invoice.Enterprise;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseInvoiceInfoAdapter extends BaseAdapter implements Filterable{

    /**
     * Null until the first filter pass. updateData resets it so the next pass copies the new data.
     */
    private List<Enterprise> originalList;
    private List<Enterprise> enterprises = new ArrayList<Enterprise>();
    /**
     * Shared by updateData and performFiltering, which Filter runs on a worker thread, so a list
     * is never copied while it is half filled.
     */
    private final Object filterLock = new Object();
    private String keyword;
    private Context context;
    /**
     * Replaced on every updateData, so callers should ask getFilter again after an update.
     */
    private MyFilter filter = null;

    public EnterpriseInvoiceInfoAdapter(Context context, List<Enterprise> enterprises, String k){
        initData(context, enterprises);
        keyword = k;
    }

    private void initData(Context context, List<Enterprise> allEnterprises) {
        this.context = context;
        if(allEnterprises != null){
            enterprises.clear();
            enterprises.addAll(allEnterprises);
        }
        filter = new MyFilter();
    }

    @Override
    public int getCount() {
        return enterprises.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name String, not the Enterprise.
        return getEnterpriseName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getEnterpriseName(int position) {
        return enterprises.get(position).getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_enterprise, null);
        }

        TextView tv_enterprise = convertView.findViewById(R.id.enterpriseTv);
        String enterpriseName = getEnterpriseName(position);

        // A null or empty keyword shows the name unstyled.
        if (TextUtils.isEmpty(keyword)) {
            tv_enterprise.setText(enterpriseName);
        } else{
            // Matches only the first occurrence and is case sensitive. For example, name "ABC
            // Trading" with keyword "Trad" gives index 4, and the spans cover [0,4), [4,8) and
            // [8,11).
            int indexOfKeyword = enterpriseName.indexOf(keyword);
            if (indexOfKeyword <= -1) {
                tv_enterprise.setText(enterpriseName);
            } else {
                SpannableStringBuilder builder= new SpannableStringBuilder();
                // Both colors come from the same resource, so all three spans get the same color.
                int beforeColor = ResourceUtils.getColor2(R.color.app_main_text_black_color);
                int recordColor = ResourceUtils.getColor2(R.color.app_main_text_black_color);

                builder.append(enterpriseName);

                ForegroundColorSpan beforeSpan = new ForegroundColorSpan(beforeColor);
                // When the keyword starts the name, indexOfKeyword is 0 and this span is empty.
                builder.setSpan(beforeSpan, 0, indexOfKeyword, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                ForegroundColorSpan recordSpan = new ForegroundColorSpan(recordColor);
                builder.setSpan(recordSpan, indexOfKeyword, indexOfKeyword + keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                ForegroundColorSpan laterSpan = new ForegroundColorSpan(beforeColor);
                // This span is empty when the keyword ends the name.
                builder.setSpan(laterSpan, indexOfKeyword + keyword.length(), enterpriseName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                tv_enterprise.setText(builder);
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void updateData(List<Enterprise> enterpriseInvoiceInfos, String k) {
        // Clear and addAll run under the lock, so performFiltering cannot snapshot a partly
        // refilled list.
        synchronized (filterLock) {
            enterprises.clear();
            if(enterpriseInvoiceInfos != null){
                enterprises.addAll(enterpriseInvoiceInfos);
            }
            originalList = null;
        }
        // Set outside the lock. The next getView reads it on the UI thread.
        this.keyword = k;
        filter = new MyFilter();
    }

    /**
     * A filter that republishes every item of the first snapshot and never narrows the list.
     */
    private class MyFilter extends Filter{

        /**
         * Returns every item of the original list; the constraint is not applied.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // The first pass snapshots the current list, and later passes reuse that snapshot.
            // Because publishResults replaces enterprises, a fresh copy each time would shrink
            // with every filter. The lock guards the copy and the read of the snapshot reference.
            List<Enterprise> snapshot;
            synchronized (filterLock) {
                if (originalList == null) {
                    originalList = new ArrayList<Enterprise>(enterprises);
                }
                snapshot = originalList;
            }
            int count = snapshot.size();
            ArrayList<Enterprise> list = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                Enterprise enterprise = snapshot.get(i);
                enterprise.toString();
                list.add(enterprise);
            }

            result.values = list;
            result.count = list.size();

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the filter's list, so later updateData calls clear and fill that list, not
            // the one made at construction.
            enterprises = (List<Enterprise>) results.values;
            // An empty result invalidates the view instead of only refreshing it.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
