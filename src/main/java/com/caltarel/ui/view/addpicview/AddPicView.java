/*
 * Footer row for a list that shows one of three panels: a loading panel, a retry panel, or a shell
 * holding caller-supplied content. setState records the state and shows the matching panel, and
 * setShellView swaps the shell's single child. addExtraHeight is used when the list is shorter
 * than its container; it passes the extra height to the subclass's adjustShellLayout, but only in
 * state 2. Clicking the retry panel forwards to whatever callback the subclass returns.
 */
package com.caltarel.ui.view.addpicview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.utils.ViewUtils;

/**
 * function:添加图片的view
 */
public abstract class AddPicView extends FrameLayout
{
    private static final String logTag = "AddPicView";
    @BindView(R.id.container_shell)            LinearLayoutCompat mContainerShell;
    @BindView(R.id.item_loadmore_container_loading)      LinearLayout       mItemLoadmoreContainerLoading;
    @BindView(R.id.item_loadmore_tv_retry)               RelativeLayout     mItemLoadmoreTvRetry;
    @BindView(R.id.all_container)                        RelativeLayout     mAllContainer;
    /**
     * 0 is loading, 1 is failed and 2 is normal; the value is read by addExtraHeight and by
     * subclasses.
     */
    public int state = 0;

    public AddPicView(Context context) {
        this(context, null);
    }

    public AddPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated or bound, so the bound fields stay null.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_add_pic, this);
        // Binding must follow inflate, since it looks up the child views by id inside this view.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.item_loadmore_tv_retry)
    protected void loadMore() {
        // A null callback makes the click do nothing.
        if (getLoadMoreCallback() != null) {
            getLoadMoreCallback().onLoadMore();
        }
    }

    /**
     * 设置壳内第二层view
     *
     * @param shellView 第二层view
     */
    public void setShellView(View shellView) {
        if (shellView != null) {
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw.
            ViewUtils.removeFromParent(shellView);
            // Clearing first keeps the shell at exactly one child; a null shellView leaves the
            // current child in place.
            mContainerShell.removeAllViews();
            mContainerShell.addView(shellView);
        }
    }

    /**
     * 给loadMore区额外的高度
     *
     * @param extraHeight 额外的高度
     */
    public void addExtraHeight(int extraHeight) {
        // Only the shell panel is shown in state 2, so in states 0 and 1 the extra height is
        // dropped.
        if (state != 2) {
            return;
        }
        adjustShellLayout(mContainerShell, extraHeight);
    }

    /**
     * 设置状态：0 加载中，1 加载失败，2 正常
     *
     * @param state 当前状态
     */
    public void setState(int state) {
        this.state = state;
        // All three panels are hidden first, so exactly one is visible afterwards; any other value
        // leaves all three hidden.
        mItemLoadmoreContainerLoading.setVisibility(GONE);
        mItemLoadmoreTvRetry.setVisibility(GONE);
        mContainerShell.setVisibility(GONE);
        switch (state) {
            case 0:
                mItemLoadmoreContainerLoading.setVisibility(VISIBLE);
                break;
            case 1:
                mItemLoadmoreTvRetry.setVisibility(VISIBLE);
                break;
            case 2:
                mContainerShell.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 调整第二条壳的布局参数，提供给recycleView全区时展示壳体内多余的区域
     *
     * @param contentView 被调整的第二层view
     * @param height      视图需要增加的高度
     */
    protected abstract void adjustShellLayout(View contentView, int height);

    /**
     * 供使用者读取到LoadMore时的回调
     */
    public abstract AddPicLoadMoreCallback getLoadMoreCallback();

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
