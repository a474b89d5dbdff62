/*
 * Builds every row of an adapter as a direct child of a vertical LinearLayout, so the whole list
 * can sit inside a scrolling parent. The rows come from either a NestFullListViewAdapter or a
 * BaseQuickAdapter. Setting either one calls refreshViews, which uses the plain adapter when both
 * are set. Plain adapter rows keep their holders by index and are reused across refreshes, while
 * quick adapter rows are rebuilt from scratch each time. Data changes only show after refreshViews
 * runs again.
 */
package com.caltarel.ui.view.nestFullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 纵向LinearLayout实现的列表控件，将所有条目直接添加为子View，可嵌套在ScrollView或者NestedScrollView中使用
 */

public class NestFullListView extends LinearLayout {

    /**
     * Key under which each quick adapter row view is tagged with viewTagValueTwo.
     */
    private static int viewTagKey = R.id.nest_full_list_view_tag_key;
    private static int viewTagValueOne = 10001;
    private static int viewTagValueTwo = 10002;

    /**
     * BaseHolder for each plain adapter row, kept at the same index as its child view so the row
     * can be reused on the next refresh.
     */
    private List<BaseHolder> holders;
    private List<BaseViewHolder> viewHolders;
    private NestFullListViewAdapter adapter;
    private BaseQuickAdapter<?, BaseViewHolder> quickAdapter;
    /**
     * Bottom margin, in pixels, placed under each plain adapter row except the last.
     */
    private int divideHeight = 0;
    private int itemCount = 0;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestFullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        holders = new ArrayList<>();
        viewHolders = new ArrayList<>();
        setOrientation(VERTICAL);
    }

    public void setDivideHeight(int divideHeight) {
        this.divideHeight = divideHeight;
    }

    public void setAdapter(NestFullListViewAdapter adapter) {
        this.adapter = adapter;
        refreshViews();
    }

    public void setQuickAdapter(BaseQuickAdapter<?, BaseViewHolder> quickAdapter) {
        this.quickAdapter = quickAdapter;
        refreshViews();
    }

    public NestFullListViewAdapter getAdapter() {
        return adapter;
    }

    public BaseQuickAdapter<?, BaseViewHolder> getQuickAdapter() {
        return quickAdapter;
    }

    /**
     * A null or empty data list clears all rows instead of leaving stale ones.
     */
    public void refreshViews() {
        if (adapter != null) {
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                removeAllViews();
            } else {
                addAdapterViews();
            }
        } else if (quickAdapter != null) {
            if (quickAdapter.getData() == null || quickAdapter.getData().isEmpty()) {
                removeAllViews();
            } else {
                addQuickAdapterViews();
            }
        } else {
            removeAllViews();
        }
    }

    private void addQuickAdapterViews() {
        // Every call discards all children and creates and binds a fresh view holder per position,
        // so nothing is reused on this path.
        removeAllViews();

        for (int index = 0; index < quickAdapter.getData().size(); index++) {
            BaseViewHolder holder = quickAdapter.createViewHolder(this, quickAdapter.getItemViewType(index));
            quickAdapter.onBindViewHolder(holder, index);
            holder.itemView.setTag(viewTagKey, viewTagValueTwo);
            // An addView failure, such as a view that already has a parent, is printed and
            // skipped, so later rows are still added.
            try {
                addView(holder.itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addAdapterViews() {
        // 条目变少时移除多余的子View和holder
        if (adapter.getCount() < getChildCount()) {
            // Trims from the tail: with 5 children and 3 items, children 3 and 4 are removed and
            // holders shrinks to 3.
            removeViews(adapter.getData().size(), getChildCount() - adapter.getData().size());
            while (holders.size() > adapter.getData().size()) {
                holders.remove(holders.size() - 1);
            }
        }

        // Iterates over data items only, so this path never builds a load-more row.
        for (int index = 0; index < adapter.getData().size(); index++) {
            BaseHolder holder;
            // An index beyond the cached holders gets a new holder from the adapter.
            if (holders.size() - 1 < index) {
                holder = adapter.getHolder(index);
                holders.add(holder);
            } else {
                holder = holders.get(index);
                // A cached holder of a different view type is replaced, and its old child is
                // removed so the new view takes the same slot.
                if (adapter.getItemViewType(index) != holder.getViewItemType()) {
                    holder = adapter.getHolder(index);
                    holders.remove(index);
                    if (index < getChildCount()) {
                        removeViewAt(index);
                    }
                    holders.add(index, holder);
                }
            }
            holder.setDataAndRefreshHolderView(adapter.getData().get(index));
            // A reused holder whose view is still attached is only rebound. Only newly attached
            // views are added, and every row gets its divider recomputed.
            if (holder.mHolderView.getParent() == null) {
                addView(holder.mHolderView, index);
            }
            applyDivider(index, holder.mHolderView);
        }
    }

    /**
     * The divider is applied on each refresh of the plain adapter, so setDivideHeight takes effect
     * at the next refresh. The last row gets no bottom margin.
     */
    private void applyDivider(int index, View itemView) {
        if (adapter == null || itemView == null) {
            return;
        }
        // With divideHeight 10 and a count of 3, rows 0 and 1 get a margin of 10 and row 2 gets 0.
        int margin = index == (adapter.getCount() - 1) ? 0 : divideHeight;

        // The cast holds because rows are children of this LinearLayout.
        LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = margin;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
