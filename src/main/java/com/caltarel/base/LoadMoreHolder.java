/*
 * Footer row for lists that load more pages, showing one of three states: loading, tap to retry,
 * or nothing more. initHolderView inflates item_load_more and binds the four views with
 * ButterKnife, and refreshHolderView passes the Integer data to updateLoadState.
 */
package com.caltarel.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;

/**
 * 实现加载更多条目的Holder
 *
 * @see BaseHolder
 */
public class LoadMoreHolder extends BaseHolder<Integer> {
    /**
     * Mirrors the last state shown; the adapter's footer click listener reads it and retries only
     * when it is 1.
     */
    public int loadState = 0;
    @BindView(R.id.item_loadmore_container_loading)
    LinearLayout mItemLoadmoreContainerLoading;
    @BindView(R.id.item_loadmore_container_retry)
    LinearLayout mItemLoadmoreContainerRetry;
    @BindView(R.id.item_loadmore_tv_retry)
    TextView mItemLoadmoreTvRetry;
    @BindView(R.id.item_empty)
    TextView mItemEmpty;

    @Override
    public void refreshHolderView(Integer data) {
        updateLoadState(data);
    }

    public LoadMoreHolder(Context context) {
        super(context);
    }


    @Override
    public View initHolderView() {

        View holderView = View.inflate(mContext, R.layout.item_load_more, null);
        // Binding happens before the view is returned, so the container fields are set before
        // updateLoadState can touch them.
        ButterKnife.bind(this, holderView);
        return holderView;
    }

    /**
     * 根据页面的加载状态，设置页面的隐藏和显示
     */
    public void updateLoadState(Integer loadState) {
        // All three parts are hidden first so at most one shows; for example 1 shows only the
        // retry container, while a value outside 0 to 2 leaves all three hidden.
        this.loadState = loadState;
        //全部隐藏
        mItemLoadmoreContainerLoading.setVisibility(View.GONE);
        mItemLoadmoreContainerRetry.setVisibility(View.GONE);
        mItemEmpty.setVisibility(View.GONE);


        switch (loadState) {
            case 0:
                mItemLoadmoreContainerLoading.setVisibility(View.VISIBLE);
                break;
            case 1:
                mItemLoadmoreContainerRetry.setVisibility(View.VISIBLE);
                break;
            case 2:
                mItemEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }
}
