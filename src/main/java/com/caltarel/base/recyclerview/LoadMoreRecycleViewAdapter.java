/*
 * Adapter that appends one footer row of view type 1 when a subclass enables load-more or footer
 * display, and uses that row to fetch further pages off the UI thread. Binding the footer calls
 * loadMore while loadState is 0 or 1; loadMore queues a LoadMoreTask on ThreadUtils' default pool
 * unless one is pending, and the task calls fetchMoreData, sets loadState, then on the UI thread
 * appends the items to tList, refreshes and pushes the state into the footer AddPic. One lazily
 * created RecyclerLoadMoreHolder serves the footer row and receives those state updates.
 */
package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.base.BaseApplication;
import com.caltarel.ui.view.addpicview.bean.AddPic;
import com.caltarel.ui.view.addpicview.holder.RecyclerLoadMoreHolder;
import com.caltarel.utils.ThreadUtils;

import java.util.List;

/**
 * 自定义adapter <p/>
 * 功能描述:底部添加一个loadmorepic 用于请求更多数据<p/>
 */
public abstract class LoadMoreRecycleViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * 0 before any load or after a full page, 1 after a null result or an exception, 2 after a
     * short page; only 0 and 1 let binding the footer start another load.
     */
    private int loadState = 0;
    private RecyclerLoadMoreHolder loadMoreHolder;
    private AddPic footerPic;
    /**
     * Non-null from queuing until the end of run, which keeps loadMore from starting a second
     * task.
     */
    LoadMoreTask loadMoreTask;


    public LoadMoreRecycleViewAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 1) {
            BaseRecycleHolderBuilder.Holder holder1 = (BaseRecycleHolderBuilder.Holder) holder;
            holder1.itemView.setVisibility(View.VISIBLE);
            // Footer display takes precedence over load-more and forces state 2; it requires
            // getFooterPic to return non-null while isFooterVisible is true.
            if (isFooterVisible()) {
                AddPic pic = getFooterPic();
                pic.state = 2;
                holder1.bindData(pic);
            } else if (isLoadMoreEnabled()) {
                // In state 2 nothing is bound and no load starts, so the footer keeps whatever it
                // last showed.
                if (loadState == 0 || loadState == 1) {
                    holder1.bindData(getFooterPic());
                    loadMore();
                }
            } else {
                if (getFooterPic() != null) {
                    getFooterPic().state = 2;
                    holder1.bindData(getFooterPic());
                } else {
                    holder1.itemView.setVisibility(View.GONE);
                }
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public RecyclerLoadMoreHolder getLoadMoreHolder() {
        if (loadMoreHolder == null) {
            // Built once with the application context, and its callback sends load requests back
            // to this adapter's loadMore.
            loadMoreHolder = new RecyclerLoadMoreHolder(BaseApplication.getAppContext()) {

                @Override
                public AddPicLoadMoreCallback getLoadMoreCallback2() {
                    return new AddPicLoadMoreCallback() {

                        @Override
                        public void onLoadMore() {
                            LoadMoreRecycleViewAdapter.this.loadMore();
                        }
                    };
                }
            };
        }
        return loadMoreHolder;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the shared footer holder only while a footer is switched on; otherwise the
        // base builder is used.
        if ((isLoadMoreEnabled() || isFooterVisible()) && viewType == 1) {
            loadMoreHolder = getLoadMoreHolder();
            return loadMoreHolder.getRecyclerViewHolder();
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public int getItemCount() {
        // Example: 10 items with load-more enabled gives 11 rows, with the footer at position 10.
        if (isFooterVisible() || isLoadMoreEnabled()) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every other position falls through to the base adapter's default type, 0.
        if ((isLoadMoreEnabled() || isFooterVisible()) && position == getItemCount() - 1) {
            return 1; // 表明当前条目类型为一个类型为1的时候bottomitem
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * 获取数据，并且更新界面
     */
    protected void loadMore() {
        if (loadMoreTask == null) {
            loadState = 0;
            AddPic pic = getFooterPic();
            if (pic != null) {
                pic.state = loadState;
            }
            // Shows the loading state immediately, before the background fetch begins.
            getLoadMoreHolder().bindPic(pic);

            loadMoreTask = new LoadMoreTask();
            ThreadUtils.postToDefaultPool(loadMoreTask);
        }
    }

    /**
     * 是否启用加载更多
     */
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * 获取更多数据
     */
    public List<T> fetchMoreData() {
        return null;
    }

    /**
     * 返回每一页的数量。默认为"5"
     */
    public int getPageSize() {
        return 5;
    }

    /**
     * 返回显示的pic
     */
    public AddPic getFooterPic() {
        return null;
    }

    /**
     * 是否显示footview
     */
    public boolean isFooterVisible() {
        return false;
    }

    private class LoadMoreTask implements Runnable {

        private final int pageSize;

        LoadMoreTask() {
            // The page size is read once, when the task is created.
            pageSize = getPageSize();
        }

        @Override
        public void run() {
            List<T> loaded = null;

            try {
                loaded = fetchMoreData();
                if (loaded == null) {
                    loadState = 1;
                } else if (loaded.size() == pageSize
                        || (pageSize == 0 && loaded.size() != 0)) {
                    loadState = 0;
                } else {
                    loadState = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadState = 1;
            }

            final List finalLoaded = loaded;
            // The list change and the notify must happen on the UI thread that RecyclerView reads
            // from.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalLoaded != null && finalLoaded.size() != 0) {
                        // Appends to the list object the adapter holds, so that list must be
                        // non-null and modifiable.
                        tList.addAll(finalLoaded);
                        notifyDataSetChanged();
                    }

                    // Also stores the footer in the footerPic field before updating its state.
                    if ((footerPic = getFooterPic()) != null) {
                        footerPic.state = loadState;
                        getLoadMoreHolder().bindPic(footerPic);
                    }
                }
            });
            // Cleared once the UI update is posted, not after it runs, so a new loadMore can queue
            // a task before these results are appended.
            loadMoreTask = null;
        }
    }

}
