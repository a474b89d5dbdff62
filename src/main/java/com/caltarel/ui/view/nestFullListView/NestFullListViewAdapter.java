/*
 * Binds a list of items through BaseHolder subclasses. When a subclass turns hasMore on, it also
 * adds one load-more row at the end. Showing that row starts a LoadMoreTask on a background pool,
 * which calls doLoadMore. Back on the UI thread, the task appends the results to mDatas, calls
 * notifyDataSetChanged and updates the shared LoadMoreHolder. mCurLoadMoreState ties these steps
 * together: 0 means more may follow, 1 means the last load threw, and 2 means there is no more
 * data.
 */
package com.caltarel.ui.view.nestFullListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.LoadMoreHolder;
import com.caltarel.utils.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * @类名: NestFullListViewAdapter
 * @功能描述: ListView适配器的基类
 */
public abstract class NestFullListViewAdapter<Data> extends BaseAdapter {
    public static final int VIEWTYPE_NORMAL = 1;
    protected static final int VIEWTYPE_LOADMORE = 0;
    public List<Data> mDatas;
    protected int mCurLoadMoreState = 0;// 默认是正在加载更多数据的状态
    protected LoadMoreHolder mLoadMoreHolder;
    protected LoadMoreTask mLoadMoreTask;

    public NestFullListViewAdapter(List<Data> data) {

        this.mDatas = data;

    }

    @Override
    public int getItemViewType(int position) {

        // With 4 items and hasMore true, getCount is 5 and position 4 is the load-more row.
        if (hasMore()) {
            // 在最后一个条目加载更多
            if (position == (getCount() - 1)) {
                return VIEWTYPE_LOADMORE;
            } else {
                return VIEWTYPE_NORMAL;
            }

        } else {
            return VIEWTYPE_NORMAL;
        }
    }

    @Override
    public int getCount() {
        if (mDatas == null) {
            return 0;
        }

        if (hasMore()) {
            return mDatas.size() + 1;

        } else {
            return mDatas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports one type by default, so this gives two: normal and load-more.
        return super.getViewTypeCount() + 1;// 返回viewType的种类数
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BaseHolder holder;
        View mHolderView;

        if (convertView == null) {
            if (getItemViewType(position) == VIEWTYPE_LOADMORE) {
                holder = initLoadMoreHolder();// 加载更多的holder

            } else {
                holder = getHolder(position);// 正常的holder
            }
            mHolderView = holder.mHolderView;

        } else {
            // Relies on a recycled view's tag holding its BaseHolder.
            holder = (BaseHolder) convertView.getTag();
            mHolderView = convertView;
        }

        // The load-more row only fetches when the list is longer than one page and the state is 0
        // or 1. With the default page size of 5, five items plus the extra row make 6, which
        // passes.
        if (getItemViewType(position) == VIEWTYPE_LOADMORE) {
            // 去判断是否加载更多

            if (getCount() > getPagerCount() && hasMore()) {
                if (mCurLoadMoreState == 0
                        || mCurLoadMoreState == 1) {

                    triggerLoadMoreData();

                }

            }

        } else {
            // 获取正常的数据
            holder.setDataAndRefreshHolderView(mDatas.get(position));

        }

        return mHolderView;
    }

    // 触发加载更多
    protected void triggerLoadMoreData() {

        // A non-null task means a load is running, so repeated triggers start no second task.
        // mLoadMoreHolder must already exist, as it does once the load-more row has been built.
        if (mLoadMoreTask == null) {
            mCurLoadMoreState = 0;
            mLoadMoreHolder.updateLoadState(mCurLoadMoreState);
            mLoadMoreTask = new LoadMoreTask();
            ThreadUtils.postToDefaultPool(mLoadMoreTask);
        }
    }

    public abstract BaseHolder<Data> getHolder(int position);

    /**
     * Subclasses return true to add the load-more row; the default disables paging.
     */
    public boolean hasMore() {
        return false;
    }

    protected BaseHolder initLoadMoreHolder() {

        // Built once and shared, so every state update reaches the same holder. A click retries
        // only in state 1, which a failed load leaves behind.
        if (mLoadMoreHolder == null) {
            mLoadMoreHolder = new LoadMoreHolder(
                    BaseApplication.getAppContext());

            mLoadMoreHolder.mHolderView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mLoadMoreHolder.loadState == 1) {
                        triggerLoadMoreData();// 加载更多
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        return mLoadMoreHolder;
    }

    /**
     * Runs on a worker thread; the default null ends paging with state 2.
     */
    protected List<Data> doLoadMore() {
        return null;
    }

    public LoadMoreHolder getLoadMoreHolder() {
        return mLoadMoreHolder;
    }

    public void setCurrentLoadMoreStatus(int status) {
        this.mCurLoadMoreState = status;
    }

    public int getPagerCount() {
        return 5;
    }

    public List<Data> getData() {
        return mDatas;
    }

    /**
     * Swaps the list reference only; nothing is refreshed here.
     */
    public void setData(List<Data> data) {
        this.mDatas = data;
    }

    private class LoadMoreTask implements Runnable {

        /**
         * Captured when the task is created, so a full page is judged against the page size at
         * trigger time.
         */
        private final int pagerCount = getPagerCount();

        @Override
        public void run() {
            List<Data> loadedData = null;

            try {

                loadedData = doLoadMore();
                // With a page size of 5, a load of 5 items keeps state 0, a load of 3 items or
                // null sets 2, and an exception sets 1.
                if (loadedData == null) {
                    // 返回数据为null
                    mCurLoadMoreState = 2;

                } else if (loadedData.size() == pagerCount) {
                    mCurLoadMoreState = 0;

                } else {
                    mCurLoadMoreState = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCurLoadMoreState = 1;
            }

            final List<Data> finalLoadedData = loadedData;
            // Appending to mDatas and notifying happen on the UI thread, and mDatas must be a
            // mutable list.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 更新ListView的状态
                    if (finalLoadedData != null && finalLoadedData.size() != 0) {
                        // 添加集合到当前的集合中
                        mDatas.addAll(finalLoadedData);
                        // 刷新页面
                        notifyDataSetChanged();// 全局刷新
                    }

                    // 更新加载更多的状态
                    mLoadMoreHolder.updateLoadState(mCurLoadMoreState);

                }
            });

            // Cleared on the worker thread right after posting, so a later trigger can start a new
            // task even before the UI update runs.
            mLoadMoreTask = null;
        }
    }
}
