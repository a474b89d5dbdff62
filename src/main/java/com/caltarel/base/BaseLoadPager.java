/*
 * Stacks a loading view, an empty view, an error view and an optional overlay inside one
 * FrameLayout, and shows the one that matches curState. Each status view comes from an XML
 * attribute, is replaced by a getCustom… hook when that returns non-null, and otherwise falls back
 * to a default layout. Every state change posts message 999000 to the handler, whose updateViews
 * toggles visibility, runs or stops the loading animation and ends any pull refresh. retryLoad and
 * loadData put the pager back into loading, call onLoadData and notify the callback, and the
 * caller later reports the outcome through setCurState.
 */
package com.caltarel.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.caltarel.R;
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BaseLoadPager extends FrameLayout {
    /**
     * updateViews compares only against these constants, so their numeric order is irrelevant; any
     * other int hides loading, empty and error, and also hides the overlay because it is not
     * STATE_SUCCESS.
     */
    public static final int STATE_LOADING = 0;//加载的界面
    public static final int STATE_SUCCESS = 1;//加载成功的界面
    public static final int STATE_ERROR = 3;//加载失败的界面
    public static final int STATE_EMPTY = 2;//数据为空的界面

    /**
     * Assigning this field directly changes no view; setCurState is the path that also schedules
     * updateViews.
     */
    public int curState = STATE_LOADING;

    public View loadingView;
    public View emptyView;
    public View errorView;
    /**
     * Shown only in STATE_SUCCESS, and added as the last child so it draws above the three status
     * views.
     */
    public View overlayView;//遮罩空间
    private PdvRefreshLayout refreshLayout;
    private TriggerLoadDataCallback loadDataCallback;
    /**
     * When true, updateViews forces STATE_SUCCESS and hides all three status views, and retryLoad
     * skips its state check and goes straight to loadData(true).
     */
    private boolean noStatusLayoutShow = false;
    /**
     * Guards addOverlayView so the overlay is added as a child at most once, even though
     * updateViews calls it on every refresh.
     */
    private boolean overlayAdded = false;

    public BaseLoadPager(Context context) {
        this(context, null);
    }

    public BaseLoadPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * updateViews runs there; queuing message 999000 lets several quick state changes each end in
     * a refresh that reads the latest curState.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999000:
                    updateViews();
                    break;
            }
        }
    };

    public BaseLoadPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor nothing is inflated, so the status view fields stay null there.
        if (isInEditMode()) {
            return;
        }
        initAttrs(attrs);
        initViews();
    }


    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            // Indexes follow the styleable order: 0 empty, 1 error, 2 loading, 3 overlay; a
            // resource id of 0 means the attribute was not set.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BaseLoadView);

            int loadingResId = array.getResourceId(2, 0);
            int emptyResId = array.getResourceId(0, 0);
            int errorResId = array.getResourceId(1, 0);
            int overlayView = array.getResourceId(3, 0);
            if (loadingResId != 0) {
                loadingView = inflate(getContext(), loadingResId, null);
            }
            if (emptyResId != 0) {
                emptyView = inflate(getContext(), emptyResId, null);
            }
            if (errorResId != 0) {
                errorView = inflate(getContext(), errorResId, null);
            }
            if (overlayView != 0) {
                this.overlayView = inflate(getContext(), overlayView, null);
            } else {
                // This fallback runs only when attributes exist; without them addOverlayView asks
                // getCustomOverlayView later.
                this.overlayView = getCustomOverlayView();
            }
        }
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        // These hooks run from the constructor, so a subclass override executes before the
        // subclass's own field initializers have run.
        View customLoadingView = getCustomLoadingView();
        View customEmptyView = getCustomEmptyView();
        View customErrorView = getCustomErrorView();

        if (customLoadingView != null) {
            loadingView = customLoadingView;
        }


        if (customEmptyView != null) {
            emptyView = customEmptyView;
        }


        if (customErrorView != null) {
            errorView = customErrorView;
        }

        if (loadingView == null) {
            createLoadingView();
        }

        // Children are added in this order, so FrameLayout draws loading at the bottom, then
        // empty, then error, then the overlay on top.
        addView(loadingView);
        setMatchParentParams(loadingView);

        if (emptyView == null) {
            createEmptyView();
        }

        addView(emptyView);
        setMatchParentParams(emptyView);

        if (errorView == null) {
            createErrorView();
        }

        addView(errorView);
        setMatchParentParams(errorView);

        addOverlayView();

        // First refresh, showing the loading view because curState starts as STATE_LOADING.
        handler.sendEmptyMessage(999000);

    }

    private void createErrorView() {
        // The retry listener is attached only when the inflated layout contains error_btn_retry.
        errorView = inflate(BaseApplication.getAppContext(), R.layout.pager_error, null);
        if (errorView.findViewById(R.id.error_btn_retry) != null) {
            errorView.findViewById(R.id.error_btn_retry).setOnClickListener(this::onRetryClick);
        }
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        retryLoad();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void createLoadingView() {
        loadingView = inflate(BaseApplication.getAppContext(), R.layout.pager_loading, null);
    }

    private void createEmptyView() {
        emptyView = inflate(BaseApplication.getAppContext(), R.layout.pager_empty, null);
        // Pulling to refresh on the default empty view calls retryLoad, and returning false from
        // the load-more callback declines loading more.
        refreshLayout = (PdvRefreshLayout) emptyView.findViewById(R.id.empty_refresh);
        if (refreshLayout != null)
            refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
                @Override
                public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                    retryLoad();


                }

                @Override
                public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                    return false;
                }
            });
    }

    public void setNoStatusLayoutShow(boolean noStatusLayoutShow) {
        this.noStatusLayoutShow = noStatusLayoutShow;
    }

    /**
     * Reuses the child's existing params when present, so container-specific fields survive while
     * both dimensions become MATCH_PARENT.
     */
    private void setMatchParentParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Example: with curState STATE_EMPTY, the loading view is hidden and its animation stopped,
     * the empty view is shown, the error view is hidden, and the overlay is hidden; any pull
     * refresh is ended first in every case.
     */
    private void updateViews() {
        stopRefreshing();
        if (!noStatusLayoutShow) {
            if (curState == STATE_LOADING) {
                loadingView.setVisibility(View.VISIBLE);
                startLoadingAnimation();
            } else {
                loadingView.setVisibility(View.GONE);
                stopLoadingAnimation();
            }

            if (curState == STATE_EMPTY) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            if (curState == STATE_ERROR) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        } else {
            // Forcing success here makes the overlay branch below show the overlay and call
            // onOverlayShown.
            curState = STATE_SUCCESS;
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            stopLoadingAnimation();
        }

        // Retried on every refresh, so a getCustomOverlayView that returned null during
        // construction can still supply an overlay later.
        addOverlayView();
        if (overlayView != null) {
            if (curState == STATE_SUCCESS) {
                overlayView.setVisibility(View.VISIBLE);
                onOverlayShown();
            } else {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.endRefreshing();
        }
    }

    private void addOverlayView() {
        if (overlayAdded) {
            return;
        }
        if (overlayView == null) {
            overlayView = getCustomOverlayView();
        }
        if (overlayView != null) {
            overlayAdded = true;
            addView(overlayView);
        }
    }

    @Nullable
    public View getCustomOverlayView() {
        return null;
    }


    protected void onOverlayShown() {
    }


    /**
     * 停止一直旋转
     */
    public void stopLoadingAnimation() {
        // A non-null drawable on loading_img is cast to AnimationDrawable, so that view must hold
        // only an animation drawable.
        ImageView imageView = (ImageView) loadingView.findViewById(R.id.loading_img);
        if (imageView != null) {
            if (imageView.getDrawable() != null) {
                ((AnimationDrawable) imageView.getDrawable()).stop();
            }
            imageView.clearAnimation();
        }

    }

    /**
     * 开始一直旋转
     */
    private void startLoadingAnimation() {
        ImageView imageView = (ImageView) loadingView.findViewById(R.id.loading_img);
        if (imageView != null) {
            // The drawable is set again on every start, so anim_loading replaces whatever the
            // image held before it is started.
            imageView.setImageResource(R.drawable.anim_loading);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * 第三方自定义加载等待视图
     */
    @Nullable
    public View getCustomLoadingView() {
        return null;
    }

    ;

    /**
     * 第三方自定义空数据视图
     */
    @Nullable
    public View getCustomEmptyView() {
        return null;
    }

    ;

    /**
     * 第三方自定义请求错误或者为成功视图
     */
    @Nullable
    public View getCustomErrorView() {
        return null;
    }

    ;

    /**
     * The new view is added without MATCH_PARENT params and without a visibility update; it takes
     * the right visibility at the next updateViews.
     */
    public void setLoadingView(View loadingView) {
        removeView(this.loadingView);
        this.loadingView = loadingView;
        addView(this.loadingView);
    }

    public void setEmptyView(View emptyView) {
        removeView(this.emptyView);
        this.emptyView = emptyView;
        addView(this.emptyView);
    }

    public void setErrorView(View errorView) {
        removeView(this.errorView);
        this.errorView = errorView;
        addView(this.errorView);
    }

    public int getCurState() {
        return curState;
    }

    /**
     * Posts a refresh rather than updating now; for example, setCurState(STATE_ERROR) shows the
     * error view once the message is handled.
     */
    public void setCurState(int curState) {
        this.curState = curState;
        handler.sendEmptyMessage(999000);
    }

    /**
     * 重试按钮
     */
    public void retryLoad() {
        // Outside the noStatusLayoutShow mode, a pager already in STATE_SUCCESS ignores the call,
        // so a retry cannot pull a loaded page back to loading.
        if (noStatusLayoutShow) {
            loadData(true);
        } else if (curState == STATE_ERROR || curState == STATE_EMPTY || curState == STATE_LOADING) {
            curState = STATE_LOADING;
            handler.sendEmptyMessage(999000);
            onLoadData();
            if (loadDataCallback != null)
                loadDataCallback.onLoadTriggered();
        }
    }

    /**
     * 触发数据加载，success为false时按重试处理
     */
    public void loadData(boolean success) {
        // In the success path the state is reset to loading only while status views are in use;
        // loadData(false) delegates to retryLoad, which then applies its state check.
        if (success) {
            if (!noStatusLayoutShow) {
                curState = STATE_LOADING;
                handler.sendEmptyMessage(999000);
            }
            onLoadData();
            if (loadDataCallback != null)
                loadDataCallback.onLoadTriggered();
        } else {
            retryLoad();
        }
    }

    /**
     * 加载数据(子类覆盖实现)
     */
    public void onLoadData() {

    }

    /**
     * 设置加载数据回调
     */
    public void setTriggerLoadDataCallback(TriggerLoadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }

    /**
     * 提供监听者给外部在触发加载数据时进行监听
     */
    public interface TriggerLoadDataCallback {
        void onLoadTriggered();
    }
}
