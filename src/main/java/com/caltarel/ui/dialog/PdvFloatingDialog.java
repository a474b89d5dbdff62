/*
 * Abstract popup anchored at the bottom that fills the activity's window, with a title bar whose
 * left button closes it and a container holding a view the subclass supplies. The constructor does
 * all the setup: it inflates the frame, binds its views, asks getContentView for the body and
 * builds the PopupWindow, so show and dismiss only toggle that window.
 */
package com.caltarel.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.blur.BitmapBlurHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 描述：浮窗
 */
public abstract class PdvFloatingDialog {
  private static final String TAG = "PdvFloatingDialog";
  private PopupWindow mPopupWindow;
  protected Activity mAct;
  @BindView(R.id.dialog_title)
  public TitleBarView mDialogTitle;
  @BindView(R.id.pdv_floating_container)
  public FrameLayout mPdvFloatingContainer;
  @BindView(R.id.root_view)
  public RelativeLayout mRootView;

  public PdvFloatingDialog(Activity mAct) {
    this.mAct = mAct;
    // init runs inside the superclass constructor, so a subclass's getContentView executes before
    // the subclass's own field initializers and constructor body.
    init();
  }

  protected void init() {
    View view = View.inflate(mAct, R.layout.dialog_pdv_floating, null);
    ButterKnife.bind(this,view);

    View contentView = getContentView();
    mPdvFloatingContainer.addView(contentView);

    Resources resources = mAct.getResources();
    DisplayMetrics dm = resources.getDisplayMetrics();

    View rootView = mAct.getWindow().getDecorView();
    // Sized from the decor view's measured size, which is 0 until the activity's first layout
    // pass, so the dialog should be built after layout; focusable true lets the popup take key and
    // touch focus.
    mPopupWindow = new PopupWindow(view, rootView.getMeasuredWidth(),
      rootView.getMeasuredHeight(), true);
    mPopupWindow.setOutsideTouchable(true);
    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim);
    initTitle();
  }

  protected abstract View getContentView();

  public void initTitle() {
    mDialogTitle.setOnLeftButtonClickListener(v -> {
      dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
  }

  public void setTitleName(String title){
    mDialogTitle.setTitleText(title);
  }

  @UiThread
  public void show() {
    // Anchored to the decor view at the bottom with zero offsets; the popup's own size, fixed in
    // init, decides how much of the screen it covers.
    mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }

  @UiThread
  public void dismiss() {
    mPopupWindow.dismiss();
  }

  @Nullable
  private Bitmap getIerceptionScreen() {
    View cacheView = mAct.getWindow().getDecorView();
    cacheView.setDrawingCacheEnabled(true);
    cacheView.buildDrawingCache();
    Bitmap bitmap = cacheView.getDrawingCache();
    Rect outRect = new Rect();
    mAct.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
    // The top of the visible display frame is the status bar height, which is used below to crop
    // the status bar off.
    int statusBarHeight = outRect.top;
    ScreenUtil.Dimension area = ScreenUtil.getInstance().getDimension(mAct);
    LogUtils.d(TAG, "getIerceptionScreen: area.height_" + area.height);
    LogUtils.d(TAG, "getIerceptionScreen: statusBarHeight->" + statusBarHeight);
    // Crops the cached screenshot below the status bar to the screen size; for example, a
    // 1080x1920 screen with a 63 px status bar gives a 1080x1857 bitmap starting at y=63.
    bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, ScreenUtil.getInstance().getScreenWidth(), ScreenUtil.getInstance()
      .getScreenHeight() - statusBarHeight);
    cacheView.destroyDrawingCache();
    // Blurs with radius 8; a null result from the helper is returned as null.
    Bitmap newBitmap = BitmapBlurHelper.renderScriptBlur(mAct, bitmap, 8.0f);
    if (newBitmap != null) {
      return newBitmap;
    } else {
      return null;
    }
  }
}
