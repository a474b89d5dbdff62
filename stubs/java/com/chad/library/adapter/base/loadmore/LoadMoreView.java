// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView),
// under the callers' names: c() = layout, d()/e()/f() = loading / load-failed / load-end view
// ids, c(holder) = convert (shows the view for the status), a(holder, visible) = visibleLoadEnd.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return f() == 0 || loadMoreEndGone;
    }

    /** convert: shows the view of the current status. */
    public void c(BaseViewHolder holder) {
        switch (loadMoreStatus) {
            case STATUS_LOADING:
                visibleLoading(holder, true);
                visibleLoadFail(holder, false);
                a(holder, false);
                break;
            case STATUS_FAIL:
                visibleLoading(holder, false);
                visibleLoadFail(holder, true);
                a(holder, false);
                break;
            case STATUS_END:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                a(holder, true);
                break;
            default:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                a(holder, false);
                break;
        }
    }

    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setGone(d(), visible);
    }

    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setGone(e(), visible);
    }

    /** visibleLoadEnd */
    public void a(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = f();
        if (loadEndViewId != 0) holder.setGone(loadEndViewId, visible);
    }

    /** getLayoutId */
    public abstract int c();

    /** getLoadingViewId */
    protected abstract int d();

    /** getLoadFailViewId */
    protected abstract int e();

    /** getLoadEndViewId (0 when there is none) */
    protected abstract int f();
}
