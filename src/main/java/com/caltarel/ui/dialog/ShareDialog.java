/*
 * Shows a full-screen share popup whose grid holds one icon for each share channel offered, and
 * forwards taps to a ShareClickListener. The constructor inflates the layout, binds the views and
 * creates the PopupWindow. setData must run before show so the grid has a layout manager and an
 * adapter. A nearly motionless tap on the root view dismisses the popup, and each dismissal
 * reaches the optional DialogDismissCallback through the window's dismiss listener.
 */
package com.caltarel.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.ui.adapter.share.ShareIconAdapter;
import com.caltarel.utils.ApkUtils;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.StatusBarUtils;

import java.util.ArrayList;

public class ShareDialog {
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.rl_root_view)
    RelativeLayout mRootView;
    @BindView(R.id.share_container)
    RecyclerView mShareContainer;
    private PopupWindow popupWindow;
    private Activity mAct;
    private ArrayList<ShareParam> shareParamArrayList;
    private ShareClickListener shareClickListener;
    private DialogDismissCallback mDialogDismissCallback;
    /**
     * Runs whenever the popup closes, including closes started by the PopupWindow itself, and does
     * nothing when no callback is set.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow
            .OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mDialogDismissCallback != null) {
                mDialogDismissCallback.dismiss();
            }
        }
    };

    // A tap on the background that barely moved closes the popup
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Screen coordinates of the last ACTION_DOWN, compared with the release point to tell a
        // tap from a drag.
        private float mRawX;
        private float mRawY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mRawX = motionEvent.getRawX();
                    mRawY = motionEvent.getRawY();
                    // Returning true on down claims the gesture, so the later UP or CANCEL event
                    // reaches this listener.
                    return true;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    float rawX = motionEvent.getRawX();
                    float rawY = motionEvent.getRawY();

                    float offsetX = mRawX - rawX;
                    float offsetY = mRawY - rawY;

                    // Both axes must move less than 10 pixels. Pressing at (100,200) and releasing
                    // at (105,203) dismisses, but releasing at (100,215) does not. A cancelled
                    // touch that did not move also dismisses.
                    if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {
                        dismiss();
                    }
                }
            }

            return true;
        }
    };

    public ShareDialog(Activity act) {
        mAct = act;
        init();
    }

    private void init() {
        initPop();
    }

    private void initPop() {
        View popView = View.inflate(mAct, R.layout.dialog_share, null);

        // Binding must come first because mRootView gets the touch listener a few lines below.
        ButterKnife.bind(this, popView);

        // The popup is full-size and focusable, so it covers the window and takes input. Disabling
        // clipping lets it extend past the screen bounds.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(mOnDismissListener);
        this.mRootView.setOnTouchListener(touchListener);
    }

    public void setData() {
        setData(true, true);
    }

    /**
     * Builds the channel list in a fixed order. The two WeChat entries come first if that app is
     * installed, then QQ if it is installed and showQq is set, then Weibo whenever showWeibo is
     * set, with no install check. Each call replaces the list and the adapter.
     */
    public void setData(boolean showWeibo, boolean showQq) {
        shareParamArrayList = new ArrayList<>();

        boolean isInstallWeixin = AppUtils.isAppInstalled("com.tencent.mm");
        if (isInstallWeixin) {
            ShareParam shareParamwxhy = getShareParamWXHY();
            shareParamArrayList.add(shareParamwxhy);

            ShareParam shareParamwxpyq = getShareParamWXPYQ();
            shareParamArrayList.add(shareParamwxpyq);
        }
        boolean isInstallQQ = ApkUtils.isQQInstalled(BaseApplication.getContext());
        if (isInstallQQ) {
            if (showQq) {
                ShareParam shareParamQQ = getShareParamQQ();
                shareParamArrayList.add(shareParamQQ);
            }
        }

        if (showWeibo) {
            ShareParam shareParamWeiBo = getShareParamWeibo();
            shareParamArrayList.add(shareParamWeiBo);
        }

        int spanCount;
        // More than 3 entries use 2 columns, so 4 entries form a 2x2 grid. Otherwise there is one
        // column per entry, so 3 entries share one row.
        if (shareParamArrayList.size() > 3) {
            spanCount = 2;
        } else {
            spanCount = shareParamArrayList.size();
        }

        // GridLayoutManager needs at least one span, so an empty list still gets a single column.
        if (spanCount == 0) {
            spanCount = 1;
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mAct, spanCount);
        mShareContainer.setLayoutManager(gridLayoutManager);
        ShareIconAdapter shareIconAdapter =
                new ShareIconAdapter(mAct, shareParamArrayList, (shareParam) -> {
                    if (shareParam.channel == ShareParam.ShareCannel.WEIXINHAOYOU) {
                        if (shareClickListener != null) {
                            shareClickListener.friend();
                        }
                    } else if (shareParam.channel == ShareParam.ShareCannel.WEIXINPENGYOUQUAN) {
                        if (shareClickListener != null) {
                            shareClickListener.timeLine();
                        }
                    } else if (shareParam.channel == ShareParam.ShareCannel.QQ) {
                        if (shareClickListener != null) {
                            shareClickListener.qq();

                        }
                    } else if(shareParam.channel == ShareParam.ShareCannel.WEIBO){
                        if (shareClickListener != null) {
                            shareClickListener.weibo();
                        }
                    }
                });

        mShareContainer.setAdapter(shareIconAdapter);

    }

    @NonNull
    private ShareParam getShareParamWeibo() {
        // Only the channel is set for Weibo. Unlike the other three builders, this one assigns no
        // icon or label.
        ShareParam shareParamWeibo = new ShareParam();
        shareParamWeibo.channel = ShareParam.ShareCannel.WEIBO;
        return shareParamWeibo;
    }

    @NonNull
    private ShareParam getShareParamQQ() {
        ShareParam shareParamQQ = new ShareParam();
        shareParamQQ.channel = ShareParam.ShareCannel.QQ;
        shareParamQQ.imageRes = R.drawable.share_qq;
        shareParamQQ.extra = "QQ";
        return shareParamQQ;
    }

    @NonNull
    private ShareParam getShareParamWXPYQ() {
        ShareParam shareParamwxpyq = new ShareParam();
        shareParamwxpyq.channel = ShareParam.ShareCannel.WEIXINPENGYOUQUAN;
        shareParamwxpyq.imageRes = R.drawable.share_pengyouquan;
        shareParamwxpyq.extra = "朋友圈";
        return shareParamwxpyq;
    }

    @NonNull
    private ShareParam getShareParamWXHY() {
        ShareParam shareParamwxhy = new ShareParam();
        shareParamwxhy.channel = ShareParam.ShareCannel.WEIXINHAOYOU;
        shareParamwxhy.imageRes = R.drawable.share_weixinhaoyou;
        shareParamwxhy.extra = "微信好友";
        return shareParamwxhy;
    }

    public void show() {
        StatusBarUtils.with(mAct).setMiuiDarkFont(true).setMeizuDarkFont(true).isKitKatOrBelow();
        // Shown centred on the activity's decor view. With match-parent size it covers the whole
        // window.
        popupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @UiThread
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setDismissCallback(DialogDismissCallback dialogDismissCallback) {
        mDialogDismissCallback = dialogDismissCallback;
    }

    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * Notified after the popup closes, whatever closed it.
     */
    public interface DialogDismissCallback {
        void dismiss();
    }

    /**
     * Has one method per share channel. The adapter callback in setData picks which one runs.
     */
    public interface ShareClickListener {
        void timeLine();
        void weibo();

        void friend();

        void qq();
    }
}
