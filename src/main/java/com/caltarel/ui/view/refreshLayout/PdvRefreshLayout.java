/*
 * Sets up a BGARefreshLayout with a custom pull-to-refresh header. At construction it builds a
 * view holder, gives it a pull-down image and two animation resources, and hands it to the layout.
 * The holder inflates a header holding a BGAMeiTuanRefreshView the first time the header is
 * requested, and passes most refresh state changes on to that view. Load-more is turned off in the
 * holder, and in the layout editor no holder is set up.
 */
package com.caltarel.ui.view.refreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshView;
import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.caltarel.R;

public class PdvRefreshLayout extends BGARefreshLayout {
    private static final String TAG = "PdvRefreshLayout";

    public PdvRefreshLayout(Context context) {
        this(context, null);
    }

    public PdvRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the layout is left without this holder.
        if (isInEditMode()) return;
        initRefreshViewHolder(context);
    }

    private void initRefreshViewHolder(Context context) {
        // The second argument is isLoadingMoreEnabled, so this holder provides no load-more view.
        ImplRefreshViewHolder refreshViewHolder=new ImplRefreshViewHolder(context,false);
        // All three resources must be set before the header is first requested, or
        // getRefreshHeaderView throws.
        refreshViewHolder.setPullDownImageResId(R.drawable.loading1);
        refreshViewHolder.setChangeToReleaseAnimResId(R.drawable.anim_loading);
        refreshViewHolder.setRefreshingAnimResId(R.drawable.anim_loading);
        refreshViewHolder.setSpringDistanceScale(0.1f);
        setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * Builds the header from view_refresh_header_pdv and passes state changes to its
     * BGAMeiTuanRefreshView; each resource id starts at -1, meaning not set.
     */
    private static class ImplRefreshViewHolder extends BGARefreshViewHolder {
        private int pullDownImageResId;
        private int changeToReleaseAnimResId;
        private int refreshingAnimResId;

        /**
         * Assigned only when getRefreshHeaderView first builds the header; the state methods below
         * dereference it, so they rely on the header having been created first.
         */
        private BGAMeiTuanRefreshView meiTuanRefreshView;

        public ImplRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
            super(context, isLoadingMoreEnabled);
            pullDownImageResId = -1;
            changeToReleaseAnimResId = -1;
            refreshingAnimResId = -1;
        }

        public void setPullDownImageResId(@DrawableRes int pullDownImageResId) {
            this.pullDownImageResId = pullDownImageResId;
        }

        public void setChangeToReleaseAnimResId(@DrawableRes int changeToReleaseAnimResId) {
            this.changeToReleaseAnimResId = changeToReleaseAnimResId;
        }

        public void setRefreshingAnimResId(@DrawableRes int refreshingAnimResId) {
            this.refreshingAnimResId = refreshingAnimResId;
        }

        @Override public View getRefreshHeaderView() {
            // Built once and cached, so resource ids set later have no effect on this header.
            if (mRefreshHeaderView == null) {
                mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_header_pdv, null);
                // Transparent by default. A background color resource, and then a drawable
                // resource, replace it, so the drawable wins when both are set.
                mRefreshHeaderView.setBackgroundColor(Color.TRANSPARENT);
                if (mRefreshViewBackgroundColorRes != -1) {
                    mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
                }
                if (mRefreshViewBackgroundDrawableRes != -1) {
                    mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
                }
                meiTuanRefreshView = (BGAMeiTuanRefreshView) mRefreshHeaderView.findViewById(R.id.meiTuanView);

                // Each check throws a RuntimeException when its resource was never set; the
                // messages name the matching setter on BGAMeiTuanRefreshViewHolder.
                if (pullDownImageResId == -1) {
                    throw new RuntimeException("请调用" + BGAMeiTuanRefreshViewHolder.class.getSimpleName() + "的setPullDownImageResource方法设置下拉过程中的图片资源");
                }
                meiTuanRefreshView.setPullDownImageResource(pullDownImageResId);

                if (changeToReleaseAnimResId == -1) {
                    throw new RuntimeException("请调用" + BGAMeiTuanRefreshViewHolder.class.getSimpleName() + "的setChangeToReleaseRefreshAnimResId方法设置进入释放刷新状态时的动画资源");
                }
                meiTuanRefreshView.setChangeToReleaseRefreshAnimResId(changeToReleaseAnimResId);

                if (refreshingAnimResId == -1) {
                    throw new RuntimeException("请调用" + BGAMeiTuanRefreshViewHolder.class.getSimpleName() + "的setRefreshingAnimResId方法设置正在刷新时的动画资源");
                }
                meiTuanRefreshView.setRefreshingAnimResId(refreshingAnimResId);
            }
            return mRefreshHeaderView;
        }

        @Override public void changeToIdle() {
            meiTuanRefreshView.changeToIdle();
        }

        @Override public void changeToRefreshing() {
        }

        @Override public void changeToPullDown() {
            meiTuanRefreshView.changeToPullDown();
        }

        @Override public void changeToReleaseRefresh() {
            meiTuanRefreshView.changeToReleaseRefresh();
        }

        @Override public void handleScale(float scale, int moveYDistance) {
            // Scales above 1 are ignored, so the view keeps the last scale it received.
            if (scale <= 1) {
                View iv_meituan_pull_down = this.meiTuanRefreshView.findViewById(R.id.iv_meituan_pull_down);
                // Puts the horizontal pivot at the image's center using integer division, so a
                // width of 75 gives 37; the vertical pivot is left as it is.
                iv_meituan_pull_down.setPivotX(iv_meituan_pull_down.getWidth() / 2);
                this.meiTuanRefreshView.handleScale(scale);
            }
        }

        @Override public void onEndRefreshing() {
            meiTuanRefreshView.onEndRefreshing();
        }
    }
}
