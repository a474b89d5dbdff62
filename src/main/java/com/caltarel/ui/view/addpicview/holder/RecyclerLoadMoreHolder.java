/*
 * Recycler holder that builds an AddPicView footer and binds AddPic items to it. initHolderView
 * returns an anonymous AddPicView. Its retry click calls notifyLoadMore only in the failed state,
 * which forwards to the subclass's getLoadMoreCallback2. Its adjustShellLayout grows the shell's
 * top margin. bindPic hides the row for a null item; otherwise it sets the shell content and state
 * and remeasures.
 */
package com.caltarel.ui.view.addpicview.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;
import com.caltarel.ui.view.addpicview.AddPicView;
import com.caltarel.ui.view.addpicview.bean.AddPic;
import com.caltarel.utils.ScreenUtil;

/**
 * function:recycleView中AddPicView的父Holder
 */
public abstract class RecyclerLoadMoreHolder extends BaseRecycleHolderBuilder
{
    public RecyclerLoadMoreHolder(Context context) {
        super(context);
    }

    @Override
    public void refreshHolderView(Object data) {
        // The data must be an AddPic or null; any other type throws ClassCastException.
        bindPic((AddPic) data);
    }

    @Override
    public View initHolderView() {
        return new AddPicView(mContext) {
            @Override
            public AddPicView.AddPicLoadMoreCallback getLoadMoreCallback() {
                // A new callback object is built on each call.
                return new AddPicView.AddPicLoadMoreCallback() {
                    @Override
                    public void onLoadMore() {
                        // 仅在加载失败状态下重试
                        if (state == 1) {
                            notifyLoadMore();
                        }
                    }
                };
            }

            @Override
            protected void adjustShellLayout(View contentView, int height) {
                // Requires the shell's parent to be a RelativeLayout, so that its layout params
                // are RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                params.width = ScreenUtil.getInstance().getScreenWidth();
                // The margin accumulates: starting at 0, two calls with 300 leave it at 600.
                params.topMargin += height;
                contentView.setLayoutParams(params);
                // measure(0, 0) passes UNSPECIFIED specs, letting the view size itself to its
                // content.
                measure(0, 0);
            }
        };
    }

    /**
     * 绑定图片数据
     */
    public void bindPic(AddPic addPic) {
        // A null item hides the holder view; a real item makes it visible again.
        if (addPic == null) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        // Relies on mHolderView being the AddPicView built by initHolderView.
        AddPicView addPicView = (AddPicView) mHolderView;
        // Content is set before the state, so the shell already holds it when setState makes it
        // visible.
        addPicView.setShellView(addPic.contentView);
        addPicView.setState(addPic.state);
        addPicView.measure(0, 0);
    }

    private void notifyLoadMore() {
        // If the subclass gives no callback, the retry does nothing.
        if (getLoadMoreCallback2() != null) {
            getLoadMoreCallback2().onLoadMore();
        }
    }

    /**
     * 供使用者读取到LoadMore时的回调
     */
    public abstract AddPicLoadMoreCallback getLoadMoreCallback2();

    /**
     * loadMore 需要的回调
     */
    public interface AddPicLoadMoreCallback
    {
        /**
         * 点击加载更多的回调
         */
        void onLoadMore();
    }
}
