/*
 * ListView adapter with an optional load-more footer row. When hasMore returns true, the count
 * grows by one and the last position becomes the shared LoadMoreHolder footer. Drawing that footer
 * starts a LoadMoreTask on the default thread pool; it calls doLoadMore, then on the UI thread
 * appends the result, refreshes the list and sets the footer state. A non-null mLoadMoreTask
 * blocks a second concurrent load, and the footer state is 0 while loading, 1 after a failure and
 * 2 when nothing more came back.
 */
package com.caltarel.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.caltarel.R;
import com.caltarel.utils.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装到BaseAdapter，便于统一处理复杂的样式
 * 注意: 双类型 0 (LoadMore), <code>1</code>(Common)
 *
 * @see BaseHolder
 * @see LoadMoreHolder
 * @see BaseAdapter
 */
public abstract class SuperBaseAdapter<Data> extends BaseAdapter {

    protected static final int VIEWTYPE_LOADMORE = 0;
    protected static final int VIEWTYPE_NORMAL = 1;
    protected LoadMoreHolder mLoadMoreHolder;
    //加载更多的状态
    protected int mCurLoadMoreState = 0;
    public List<Data> mDatas;
    protected SuperBaseAdapter<Data>.LoadMoreTask mLoadMoreTask;
    private Animation mAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.listview_anim_translation);
    private Map<Integer, Boolean> isFrist = new LinkedHashMap<>();
    private boolean isAnim;

    public SuperBaseAdapter(List<Data> datas) {
        this.mDatas = datas;
        isAnim = false;

    }

    public void setIsAnim(boolean anim) {
        isAnim = anim;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }


    @Override
    public int getItemViewType(int position) {
        // Example: hasMore true with 10 items makes the count 11, so position 10 is the footer and
        // 0 to 9 are normal rows.
        if (hasMore()) {
            //可以加载更多,末尾显示加载更多的条目
            if (position == getCount() - 1) {
                return VIEWTYPE_LOADMORE;
            }
            else {
                return VIEWTYPE_NORMAL;
            }
        }

        return VIEWTYPE_NORMAL;
    }

    @Override
    public int getCount() {
        // A null list makes the adapter empty, footer included.
        if (mDatas == null) return 0;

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
        // Adds one type to the base count, giving room for both the footer type 0 and the normal
        // type 1.
        return super.getViewTypeCount() + 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        View holderView;
        if (convertView == null) {
            if (getItemViewType(position) == VIEWTYPE_LOADMORE) {
                holder = initLoadMoreHolder();

            } else {
                holder = getHolder();
            }
            holderView = holder.mHolderView;
        } else {
            // Recycled rows depend on their tag holding the holder that built them.
            holder = (BaseHolder) convertView.getTag();
            holderView = convertView;
        }
        if (getItemViewType(position) == VIEWTYPE_LOADMORE) {
            // Auto-loading needs more rows than getPagerCount; for example 3 items plus the footer
            // make 4, which is not above 5, so no load starts.
            if (getCount() > getPagerCount() && hasMore()) {
                if (mCurLoadMoreState == 0 || mCurLoadMoreState == 1)
                    triggerLoadMoreData();
            }
        } else {
            holder.setDataAndRefreshHolderView(mDatas.get(position));
        }
        return holderView;
    }

    /**
     * 当到最后一个条目的时候就触发加载更多
     */
    protected void triggerLoadMoreData() {
        // Only one task at a time: while one is pending, later footer bindings and clicks do
        // nothing.
        if (mLoadMoreTask == null) {
            mCurLoadMoreState = 0;
            //刷新加载更多的视图
            mLoadMoreHolder.updateLoadState(mCurLoadMoreState);
            mLoadMoreTask = new LoadMoreTask();
            ThreadUtils.postToDefaultPool(mLoadMoreTask);
        }
    }

    /**
     * One footer holder serves the whole list and is built with the application context; tapping
     * it retries only in state 1.
     */
    protected BaseHolder<Integer> initLoadMoreHolder() {
        if (mLoadMoreHolder == null) {
            mLoadMoreHolder = new LoadMoreHolder(BaseApplication.getAppContext());
            mLoadMoreHolder.mHolderView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    if (mLoadMoreHolder.loadState == 1) {
                        triggerLoadMoreData();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
        return mLoadMoreHolder;
    }

    public abstract BaseHolder<Data> getHolder();

    public boolean hasMore() {
        return false;
    }


    /**
     * @return 返回加载更多的页码
     */
    public int getPagerCount() {
        // Threshold that the row count, footer included, must exceed before the footer starts a
        // load automatically.
        return 5;
    }

    public LoadMoreHolder getLoadMoreHolder() {
        return mLoadMoreHolder;
    }

    public void setCurrentLoadMoreStatus(int mCurLoadMoreState) {
        this.mCurLoadMoreState = mCurLoadMoreState;
    }

    public List<Data> getData() {
        return mDatas;
    }

    public void setData(List<Data> data) {
        this.mDatas = data;
    }


    private class LoadMoreTask implements Runnable {

        private final int pagerCount;

        public LoadMoreTask() {
            pagerCount = getPagerCount();

        }

        @Override
        public void run() {
            // Runs on a pool thread: a null or empty result gives state 2, an exception gives
            // state 1, and any non-empty list gives state 0.
            List<Data> result = null;
            int state;
            //请求数据
            try {
                result = doLoadMore();

                if (result == null) {
                    //没有加载到更多
                    state = 2;
                } else {
                    if (result.size() > 0) {
                        state = 0;
                    } else {
                        //没有加载到更多
                        state = 2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = 1;
            }
            final List<Data> finalResult = result;
            final int finalState = state;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Back on the UI thread: notifyDataSetChanged triggers getView again, and
                    // because mLoadMoreTask is cleared at the end of this block, a footer still in
                    // state 0 can start the next page.
                    mCurLoadMoreState = finalState;
                    if (finalResult != null && finalResult.size() != 0) {
                        //TODO 需要检测是否出现重复
                        mDatas.addAll(finalResult);
                        notifyDataSetChanged();
                    }
                    //更新视图，在更新视图之后会在getView进行判断是否进行新的加载请求
                    mLoadMoreHolder.updateLoadState(mCurLoadMoreState);
                    mLoadMoreTask = null;
                }
            });
        }
    }

    /**
     * 加载更多的数据
     */
    protected List<Data> doLoadMore() {
        return null;
    }

}
