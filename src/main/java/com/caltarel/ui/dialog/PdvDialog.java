/*
 * Shows a confirm/cancel dialog with an optional title and content, in a window 70% of the screen
 * wide with a transparent background. Callers either set up an instance through its setters or use
 * the nested builder, which stores text, callbacks and flags and applies them to a fresh dialog in
 * create. Each button gets one lazily created click listener that reads the current callback field
 * at click time, so replacing a callback later needs no new listener. A cancel click always
 * dismisses after its callback, while a confirm click dismisses only while isAutoDismiss is true,
 * which the builder sets through the private setter.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PdvDialog extends Dialog {
  private static final String TAG = "PdvDialog";
  /**
   * Read by the confirm listener on every click; it is true by default, so a confirm click closes
   * the dialog unless the builder turned this off.
   */
  private boolean isAutoDismiss = true;
  /**
   * Cached listener instances, created on first request and reused by every later
   * set...BtnListener call.
   */
  private View.OnClickListener mConfirmClickListener;
  private View.OnClickListener mCancelClickListener;
  /**
   * Caller callbacks invoked with this dialog before the click's dismiss. Either may stay null, in
   * which case a click only dismisses (cancel) or follows isAutoDismiss (confirm).
   */
  private OnPdvDialogClickListener mOnPdvconfirmClickListener;
  private OnPdvDialogClickListener mOnPdvCancelClickListener;

  @BindView(R.id.pdv_dialog_title)
  AppCompatTextView mPdvDialogTitle;
  @BindView(R.id.pdv_dialog_content)
  AppCompatTextView mPdvDialogContent;
  @BindView(R.id.pdv_dialog_cancel_btn)
  AppCompatTextView mPdvDialogCancelBtn;
  @BindView(R.id.pdv_dialog_confirm_btn)
  AppCompatTextView mPdvDialogConfirmBtn;

  public PdvDialog(@NonNull Context context) {
    // With theme id 0, Dialog falls back to the context's default dialog theme.
    this(context, 0);
  }

  public PdvDialog(@NonNull Context context, @StyleRes int themeResId) {
    super(context, themeResId);
    init(context);
  }

  private void init(Context context) {
    // Inflated with no parent so the view can be bound before it is handed to setContentView at
    // the end of init.
    View view = View.inflate(context, R.layout.dialog_pdv, null);
    ButterKnife.bind(this, view);
    // Must run before setContentView, because Android rejects window features requested after
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(R.color.transparent);
      WindowManager.LayoutParams params = window.getAttributes();
      // Rounds 70% of the screen width to the nearest pixel by adding 0.5 before truncation; for
      // example, 1080 px gives 756.5 and then 756.
      float screenWidth = ScreenUtil.getInstance().getScreenWidth() * 0.7f + 0.5f;
      params.width = (int) screenWidth;
      // Height is set to the full screen height instead of wrapping the content.
      params.height = ScreenUtil.getInstance().getScreenHeight();
      window.setAttributes(params);
    }
    setContentView(view);
  }

  private void setIsAutoDismiss(boolean isAutoDismiss) {
    this.isAutoDismiss = isAutoDismiss;
  }

  public void setPdvDialogTitle(String title) {
    mPdvDialogTitle.setText(title);
  }

  public void setPdvDialogTitle(int rId) {
    mPdvDialogTitle.setText(rId);
  }

  public void hidePdvDialogTitle() {
    mPdvDialogTitle.setVisibility(View.GONE);
  }

  public void showPdvDialogTitle() {
    mPdvDialogTitle.setVisibility(View.VISIBLE);
  }

  public void setPdvDialogContent(CharSequence contentText) {
    mPdvDialogContent.setText(contentText);
  }

  public void setPdvDialogContent(int rId) {
    mPdvDialogContent.setText(rId);
  }

  public void hidePdvDialogContent() {
    mPdvDialogContent.setVisibility(View.GONE);
  }

  public void showPdvDialogContent() {
    mPdvDialogContent.setVisibility(View.VISIBLE);
  }

  public void hideCancelBtn() {
    mPdvDialogCancelBtn.setVisibility(View.GONE);
  }

  public void showCancelBtn() {
    mPdvDialogCancelBtn.setVisibility(View.VISIBLE);
  }

  public void setPdvDialogCancelBtnListener(OnPdvDialogClickListener onPdvCancelClickListener) {
    mOnPdvCancelClickListener = onPdvCancelClickListener;
    mPdvDialogCancelBtn.setOnClickListener(getCancelClickListener());
  }

  public void setPdvDialogConfirmBtnListener(OnPdvDialogClickListener onPdvconfirmClickListener) {
    mOnPdvconfirmClickListener = onPdvconfirmClickListener;
    mPdvDialogConfirmBtn.setOnClickListener(getConfirmClickListener());
  }

  public void setCancelText(String cancelText) {
    // Setting the cancel text also makes the button visible, undoing any earlier hideCancelBtn.
    showCancelBtn();
    mPdvDialogCancelBtn.setText(cancelText);
  }

  public void setCancelText(int cancelText) {
    showCancelBtn();
    mPdvDialogCancelBtn.setText(cancelText);
  }

  public void setconfirmText(String confirmText) {
    mPdvDialogConfirmBtn.setText(confirmText);
  }

  public void setconfirmText(int confirmText) {
    mPdvDialogConfirmBtn.setText(confirmText);
  }

  private View.OnClickListener getCancelClickListener() {
    if (mCancelClickListener == null) {
      // Dismisses after the callback even when no callback is set, so the cancel button always
      // closes the dialog; the tracking call runs after dismiss.
      mCancelClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          if (mOnPdvCancelClickListener != null) {
            mOnPdvCancelClickListener.click(PdvDialog.this);
          }
          dismiss();
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      };
    }
    return mCancelClickListener;
  }

  private View.OnClickListener getConfirmClickListener() {
    if (mConfirmClickListener == null) {
      mConfirmClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          if (mOnPdvconfirmClickListener != null) {
            mOnPdvconfirmClickListener.click(PdvDialog.this);
          }
          // Checked at click time, so setIsAutoDismiss takes effect even after the listener has
          // been attached.
          if (isAutoDismiss) {
            dismiss();
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      };
    }
    return mConfirmClickListener;
  }

  /**
   * Collects settings without touching any views; nothing is built until create or show, and each
   * call to either produces a new dialog.
   */
  public static class PdvDialogBuilder {
    String mTitle;
    CharSequence mContent;
    /**
     * Default button labels are resolved once, when the builder is made; a blank or "null" cancel
     * label later falls back to the cancel string resource.
     */
    String mCancel = ResourceUtils.getString2(R.string.cancel);
    String mConfirm = ResourceUtils.getString2(R.string.confirm);
    Context mContext;
    OnPdvDialogClickListener mOnPdvCancelClickListener;
    OnPdvDialogClickListener mOnPdvConfirmClickListener;
    boolean isShowCancelBtn = true;
    /**
     * One flag drives both back-key cancel and outside-touch cancel in setOutSizeClickCancel.
     */
    boolean isCanCancelWithOuSizeClick = true;
    boolean isAutoDismiss = true;

    public PdvDialogBuilder(Context mContext) {
      this.mContext = mContext;
    }

    public PdvDialogBuilder title(String title) {
      mTitle = title;
      return this;
    }

    public PdvDialogBuilder title(int title) {
      mTitle = ResourceUtils.getString2(title);
      return this;
    }

    public PdvDialogBuilder content(CharSequence content) {
      mContent = content;
      return this;
    }

    public PdvDialogBuilder isAutoDismiss(boolean isAutoDismiss) {
      this.isAutoDismiss = isAutoDismiss;
      return this;
    }

    public PdvDialogBuilder content(int content) {
      mContent = ResourceUtils.getString2(content);
      return this;
    }

    public PdvDialogBuilder canOutSizeClickCancel(boolean canOutSizeClickCancel) {
      this.isCanCancelWithOuSizeClick = canOutSizeClickCancel;
      return this;
    }

    public PdvDialogBuilder cancelClickListener(String cancelText,
                                                OnPdvDialogClickListener onPdvCancelClickListener) {
      mCancel = cancelText;
      mOnPdvCancelClickListener = onPdvCancelClickListener;
      return this;
    }

    public PdvDialogBuilder cancelClickListener(String cancelText) {
      mCancel = cancelText;
      return this;
    }

    public PdvDialogBuilder cancelClickListener(int cancelTextRid,
                                                OnPdvDialogClickListener onPdvCancelClickListener) {
      mCancel = ResourceUtils.getString2(cancelTextRid);
      mOnPdvCancelClickListener = onPdvCancelClickListener;
      return this;
    }

    public PdvDialogBuilder cancelClickListener(int cancelTextRid) {
      mCancel = ResourceUtils.getString2(cancelTextRid);
      return this;
    }

    public PdvDialogBuilder confirmClickListener(String confirmText,
                                                 OnPdvDialogClickListener onPdvConfirmClickListener) {
      mConfirm = confirmText;
      mOnPdvConfirmClickListener = onPdvConfirmClickListener;
      return this;
    }

    public PdvDialogBuilder confirmClickListener(String confirmText) {
      mConfirm = confirmText;
      return this;
    }

    public PdvDialogBuilder confirmClickListener(int confirmTextRid,
                                                 OnPdvDialogClickListener onPdvConfirmClickListener) {
      mConfirm = ResourceUtils.getString2(confirmTextRid);
      mOnPdvConfirmClickListener = onPdvConfirmClickListener;
      return this;
    }

    public PdvDialogBuilder confirmClickListener(int confirmTextRid) {
      mConfirm = ResourceUtils.getString2(confirmTextRid);
      return this;
    }

    public PdvDialogBuilder showCancelBtn(boolean showCancelBtn) {
      isShowCancelBtn = showCancelBtn;
      return this;
    }

    /**
     * Applies the settings in a fixed order to a freshly built dialog; no builder field changes
     * here, so the builder can create again.
     */
    public PdvDialog create() {
      PdvDialog pdvDialog = new PdvDialog(mContext);
      setPdvTitle(pdvDialog, mTitle);
      setPdvContent(pdvDialog, mContent);
      setOutSizeClickCancel(pdvDialog, isCanCancelWithOuSizeClick);
      setOnPdvCancelClickListener(pdvDialog, mCancel, isShowCancelBtn,
        mOnPdvCancelClickListener);
      setOnPdvConfirmClickListener(pdvDialog, mConfirm, mOnPdvConfirmClickListener);
      return pdvDialog;
    }

    private void setOutSizeClickCancel(PdvDialog pdvDialog, boolean canOutSizeClickCancel) {
      // setCancelable(false) blocks the back key, and outside touch follows the same value, so
      // false leaves the buttons as the only way to close the dialog.
      pdvDialog.setCancelable(canOutSizeClickCancel);
      pdvDialog.setCanceledOnTouchOutside(canOutSizeClickCancel);
    }

    public PdvDialog show() {
      PdvDialog pdvDialog = create();
      // isDestroyed exists only from API 17, so on older devices, or when the context is not a
      // BaseActivity, the dialog is shown without this check.
      if (mContext instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        BaseActivity activity = (BaseActivity) mContext;
        if (activity.isDestroyed()) {
          // Returns the created but unshown dialog, so callers still get a non-null instance when
          // the activity is gone.
          return pdvDialog;
        }
      }
      pdvDialog.show();
      return pdvDialog;
    }

    private void setPdvTitle(PdvDialog pdvDialog, String mTitle) {
      // Treats an empty title and the literal string "null" alike and hides the title view; for
      // example, title(null) and title("null") both give a dialog with no title row.
      if (!TextUtil.isEmpty(this.mTitle) && !TextUtil.equals("null", this.mTitle)) {
        pdvDialog.showPdvDialogTitle();
        pdvDialog.setPdvDialogTitle(mTitle);
      } else {
        pdvDialog.hidePdvDialogTitle();
      }
    }

    private void setPdvContent(PdvDialog pdvDialog, CharSequence mContent) {
      // Uses the same rule as the title: empty content or the text "null" hides the content view.
      if (!TextUtil.isEmpty(mContent) && !TextUtil.equals("null", mContent)) {
        pdvDialog.showPdvDialogContent();
        pdvDialog.setPdvDialogContent(mContent);
      } else {
        pdvDialog.hidePdvDialogContent();
      }
    }

    private boolean setOnPdvCancelClickListener(PdvDialog pdvDialog, String cancelText,
                                                boolean isShowCancelBtn,
                                                OnPdvDialogClickListener onPdvCancelClickListener) {
      if (pdvDialog == null) {
        return false;
      }
      // A hidden cancel button gets no text or listener, and the method reports false.
      if (!isShowCancelBtn) {
        pdvDialog.hideCancelBtn();
        return false;
      }
      // A blank or "null" label falls back to the cancel string resource instead of hiding the
      // button; for example, cancelClickListener("") still shows the default cancel label.
      if (!TextUtil.isEmpty(cancelText) && !TextUtils.equals("null", cancelText)) {
        pdvDialog.setCancelText(cancelText);
      } else {
        if (!isShowCancelBtn) {
          pdvDialog.hideCancelBtn();
          return false;
        }
        pdvDialog.showCancelBtn();
        pdvDialog.setCancelText(R.string.cancel);
      }
      pdvDialog.showCancelBtn();
      // Attached even when the callback is null, so a visible cancel button still dismisses on
      // click.
      pdvDialog.setPdvDialogCancelBtnListener(onPdvCancelClickListener);
      return true;
    }

    private boolean setOnPdvConfirmClickListener(PdvDialog pdvDialog, String confirmText,
                                                 OnPdvDialogClickListener onPdvConfirmClickListener) {
      if (pdvDialog == null) {
        return false;
      }
      // With a blank or "null" confirm label the method returns before touching the dialog, so the
      // confirm button keeps its layout text, gets no click listener, and the auto-dismiss flag is
      // not passed on.
      if (TextUtil.isEmpty(confirmText) || TextUtils.equals("null", confirmText)) {
        return false;
      }
      pdvDialog.setconfirmText(confirmText);
      pdvDialog.setPdvDialogConfirmBtnListener(onPdvConfirmClickListener);
      // Copies the builder's flag into the dialog; the nested class can call the private setter
      // because it sits inside the same outer class.
      pdvDialog.setIsAutoDismiss(isAutoDismiss);
      return true;
    }
  }

  /**
   * Callback for both buttons; it receives the dialog so a handler can read or dismiss it, and it
   * runs before the listener's own dismiss step.
   */
  public interface OnPdvDialogClickListener {
    void click(PdvDialog pdvDialog);
  }
}
