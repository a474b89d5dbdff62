/*
 * Builds and shows a modal policy-consent dialog with a title, a content area, and cancel and
 * confirm buttons, all bound from one inflated layout. PdvDialogBuilder collects text, listeners
 * and flags, then create() pushes them into a new dialog through its setters in a fixed order:
 * title, content, cancel behaviour, cancel button, confirm button. Content is either a caller
 * string or a built-in declaration whose bracketed policy title is coloured and tappable, with
 * taps reported through LinkClickListener. A button click runs the caller's
 * OnPdvDialogClickListener first; cancel then always dismisses, while confirm dismisses only when
 * auto-dismiss is on.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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

public class PdvPolicyDialog extends Dialog {
    private static final String TAG = "PdvPolicyDialog";

    /**
     * Inflation and view binding happen here, so the view fields are set before any setter below
     * can be called.
     */
    public PdvPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public PdvPolicyDialog(Context context) {
        // Passing 0 leaves the theme to Dialog, which then uses the context's default dialog
        // theme.
        this(context, 0);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_policy_pdv, null);
        ButterKnife.bind(this, view);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(1);
        setContentView(view);
    }

    /**
     * Read only by the confirm click handler. The builder copies its own flag in through
     * setIsAutoDismiss, and the cancel handler ignores it.
     */
    private boolean isAutoDismiss = true;

    private void setIsAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    public void setPdvDialogTitle(String mTitle) {
        mPdvDialogTitle.setText(mTitle);
    }

    public void setPdvDialogTitle(@StringRes int mTitle) {
        mPdvDialogTitle.setText(mTitle);
    }

    public void hidePdvDialogTitle() {
        mPdvDialogTitle.setVisibility(View.GONE);
    }

    public void showPdvDialogTitle() {
        mPdvDialogTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The content must not be null, since toString() is called on it. LinkMovementMethod is
     * installed only when the text contains the opening book-title bracket, which the builder's
     * declaration text does. Without it, a ClickableSpan in the content is drawn but never
     * receives taps. The int overload below never installs it.
     */
    public void setPdvDialogContent(CharSequence mContent) {
        mPdvDialogContent.setText(mContent);
        mPdvDialogCancelBtn.getLayoutParams();
        if(mContent.toString().contains("《")) {
            //设置TextView的 movementMethod属性,之后TextView 就可以拿到富文本标签的焦点
            mPdvDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setPdvDialogContent(@StringRes int mContent) {
        mPdvDialogContent.setText(mContent);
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

    /**
     * The wrapper listener is created once and reused, so calling this again only swaps the
     * callback that the wrapper reads at click time.
     */
    public void setPdvDialogCancelBtnListener(OnPdvDialogClickListener mOnPdvCancelClickListener) {
        this.mOnPdvCancelClickListener = mOnPdvCancelClickListener;
        mPdvDialogCancelBtn.setOnClickListener(getCancelClickListener());
    }

    public void setPdvDialogConfirmBtnListener(OnPdvDialogClickListener mOnPdvconfirmClickListener) {
        this.mOnPdvconfirmClickListener = mOnPdvconfirmClickListener;
        mPdvDialogConfirmBtn.setOnClickListener(getConfirmClickListener());
    }

    /**
     * Setting the text also makes the button visible, so a hidden cancel button reappears.
     */
    public void setCancelText(String text) {
        showCancelBtn();
        mPdvDialogCancelBtn.setText(text);
    }

    public void setCancelText(@StringRes int text) {
        showCancelBtn();
        mPdvDialogCancelBtn.setText(text);
    }


    public void setconfirmText(String text) {
        mPdvDialogConfirmBtn.setText(text);
    }

    public void setconfirmText(@StringRes int text) {
        mPdvDialogConfirmBtn.setText(text);
    }

    public void setconfirmTextBg(@DrawableRes int bgId) {
        mPdvDialogConfirmBtn.setBackgroundResource(bgId);
    }

    @BindView(R.id.pdv_dialog_title)
    AppCompatTextView mPdvDialogTitle;
    @BindView(R.id.pdv_dialog_content)
    AppCompatEditText mPdvDialogContent;
    @BindView(R.id.pdv_dialog_cancel_btn)
    AppCompatTextView mPdvDialogCancelBtn;
    @BindView(R.id.pdv_dialog_confirm_btn)
    AppCompatTextView mPdvDialogConfirmBtn;

    private OnPdvDialogClickListener mOnPdvCancelClickListener;
    private OnPdvDialogClickListener mOnPdvconfirmClickListener;
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mConfirmClickListener;

    /**
     * Lazily creates a single wrapper. It looks up mOnPdvCancelClickListener on each click, so
     * with a null callback the click still dismisses.
     */
    @NonNull
    private View.OnClickListener getCancelClickListener() {
        if (mCancelClickListener == null) {
            mCancelClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mOnPdvCancelClickListener != null) {
                        mOnPdvCancelClickListener.click(PdvPolicyDialog.this);
                    }
                    // Dismissal comes after the callback, so the callback runs while the dialog is
                    // still showing.
                    PdvPolicyDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
        }
        return mCancelClickListener;
    }

    @NonNull
    private View.OnClickListener getConfirmClickListener() {
        if (mConfirmClickListener == null) {
            mConfirmClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mOnPdvconfirmClickListener != null) {
                        mOnPdvconfirmClickListener.click(PdvPolicyDialog.this);
                    }
                    // Unlike cancel, confirm dismisses only when isAutoDismiss is true; otherwise
                    // the dialog stays open after the callback returns.
                    if (isAutoDismiss) {
                        PdvPolicyDialog.this.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
        }
        return mConfirmClickListener;
    }

    /**
     * Window size is applied on each show, not at construction. The width is 80% of the screen
     * width, rounded to the nearest pixel: 1081 px gives 864.8 + 0.5 = 865.3, which is cast to
     * 865.
     */
    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.8f + 0.5f);
            window.setAttributes(lp);
        }
        super.show();
    }

    /**
     * Builder fields hold defaults until create(): the cancel and confirm labels come from string
     * resources, the cancel button and outside-touch cancelling are on, and auto-dismiss is on.
     * Public setters return this so they can be chained.
     */
    public static class PdvDialogBuilder {
        String mTitle;
        CharSequence mContent;
        /**
         * The label is resolved when the builder is constructed, not when create() runs.
         */
        String mCancel = ResourceUtils.getString2(R.string.cancel);
        String mConfirm = ResourceUtils.getString2(R.string.confirm);
        boolean isShowCancelBtn = true;
        boolean isCanCancelWithOuSizeClick = true;
        Context mContext;
        boolean isAutoDismiss = true;
        OnPdvDialogClickListener mOnPdvCancelClickListener;
        OnPdvDialogClickListener mOnPdvConfirmClickListener;

        public PdvDialogBuilder(Context context) {
            mContext = context;
        }

        public PdvDialogBuilder title(String title) {
            mTitle = title;
            return this;
        }

        public PdvDialogBuilder title(int title) {
            mTitle = ResourceUtils.getString2(title);
            return this;
        }

        /**
         * When isDeclare is true, the content argument is ignored and the built-in declaration is
         * built from mContext at this call.
         */
        public PdvDialogBuilder content(CharSequence content,Boolean isDeclare) {
            mContent = !isDeclare ?content:getVisaServiceDaclareTvSSB(mContext);
            return this;
        }

        /**
         * The first appended part is 51 characters long and the bracketed title is 10, so the
         * title occupies indexes 51 to 61 with the end exclusive. If either piece of text changes,
         * both offsets must be updated, or the colour and click spans will cover the wrong
         * characters.
         */
        private SpannableStringBuilder getVisaServiceDaclareTvSSB(Context context) {
            SpannableStringBuilder contentSSB = new SpannableStringBuilder();
            contentSSB.append("我们非常重视用户的个人信息和隐私保护，为了保障服务质量以及您的个人权益，在使用星海出行产品前请仔细阅读")
                    .append("《星海出行隐私政策》")
                    .append("，点击同意后继续使用星海出行产品及服务。");
            // the span range covers the bracketed policy title
            setInsuranceDeclareTextClick(context, contentSSB, 51, 61);
            setInsuranceDeclareTextColor(contentSSB, 51, 61);
            return contentSSB;
        }

        /**
         * A tap on the span calls linkClickListener as it is at tap time, so setLinkClickListener
         * may be called before or after content(...). The underline that ClickableSpan draws by
         * default is turned off.
         */
        private void setInsuranceDeclareTextClick(Context context, SpannableStringBuilder contentSSB, int i, int i1) {
            ClickableSpan withTrackClickSpan = new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View view) {
                    if(linkClickListener!=null){linkClickListener.linkClick();}
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Unlike the colour span's Spannable.SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end
            // of the range does not join this span.
            contentSSB.setSpan(withTrackClickSpan, i, i1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * An instance field of the builder; the span's anonymous class reads it through the
         * enclosing builder.
         */
        private LinkClickListener linkClickListener = null;

        public interface LinkClickListener {
            void linkClick();
        }

        public  PdvDialogBuilder setLinkClickListener(LinkClickListener linkClickListener){
            this.linkClickListener = linkClickListener;
            return this;
        }

        /**
         * Colours the same range with a fixed colour parsed on each call.
         */
        private void setInsuranceDeclareTextColor(SpannableStringBuilder contentSSB, int i, int i1) {
            int color = Color.parseColor("#ff4b4d");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
            contentSSB.setSpan(redSpan, i, i1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        /**
         * Copied into the dialog only when the confirm button is configured. If the confirm label
         * is empty or "null", create() skips that step and the dialog keeps its own default of
         * true.
         */
        public PdvDialogBuilder isAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        public PdvDialogBuilder content(@StringRes int content) {
            mContent = ResourceUtils.getString2(content);
            return this;
        }

        /**
         * Both back-key cancelling (setCancelable) and outside-touch cancelling are set from this
         * single value.
         */
        public PdvDialogBuilder canOutSizeClickCancel(boolean cancel) {
            isCanCancelWithOuSizeClick = cancel;
            return this;
        }

        /**
         * The overloads without a listener change only the label and keep any listener set
         * earlier.
         */
        public PdvDialogBuilder cancelClickListener(String text, OnPdvDialogClickListener onPdvCancelClickListener) {
            mCancel = text;
            mOnPdvCancelClickListener = onPdvCancelClickListener;
            return this;
        }

        public PdvDialogBuilder cancelClickListener(String text) {
            mCancel = text;
            return this;
        }

        public PdvDialogBuilder cancelClickListener(@StringRes int text, OnPdvDialogClickListener onPdvCancelClickListener) {
            mCancel = ResourceUtils.getString2(text);
            mOnPdvCancelClickListener = onPdvCancelClickListener;
            return this;
        }

        public PdvDialogBuilder cancelClickListener(@StringRes int text) {
            mCancel = ResourceUtils.getString2(text);
            return this;
        }

        public PdvDialogBuilder confirmClickListener(String text, OnPdvDialogClickListener onPdvConfirmClickListener) {
            mConfirm = text;
            mOnPdvConfirmClickListener = onPdvConfirmClickListener;
            return this;
        }

        public PdvDialogBuilder confirmClickListener(String text) {
            mConfirm = text;
            return this;
        }

        public PdvDialogBuilder confirmClickListener(@StringRes int text, OnPdvDialogClickListener onPdvConfirmClickListener) {
            mConfirm = ResourceUtils.getString2(text);
            mOnPdvConfirmClickListener = onPdvConfirmClickListener;
            return this;
        }

        public PdvDialogBuilder confirmClickListener(@StringRes int text) {
            mConfirm = ResourceUtils.getString2(text);
            return this;
        }

        /**
         * When false, create() hides the cancel button and attaches no listener, whatever label is
         * set.
         */
        public PdvDialogBuilder showCancelBtn(boolean cancelBtn) {
            isShowCancelBtn = cancelBtn;
            return this;
        }

        /**
         * Each call builds a fresh dialog from the current builder state, so one builder can
         * create several dialogs.
         */
        public PdvPolicyDialog create() {
            PdvPolicyDialog dialog = new PdvPolicyDialog(mContext);

            setPdvTitle(dialog, mTitle);

            setPdvContent(dialog, mContent);

            setOutSizeClickCancel(dialog, isCanCancelWithOuSizeClick);

            setOnPdvCancelClickListener(dialog, mCancel, isShowCancelBtn, mOnPdvCancelClickListener);

            setOnPdvConfirmClickListener(dialog, mConfirm, mOnPdvConfirmClickListener);

            return dialog;
        }

        private void setOutSizeClickCancel(PdvPolicyDialog dialog, boolean isCanCancelWithOuSizeClick) {
            dialog.setCancelable(isCanCancelWithOuSizeClick);
            dialog.setCanceledOnTouchOutside(isCanCancelWithOuSizeClick);
        }

        /**
         * Returns the dialog even when it is not shown. If the context is a BaseActivity that is
         * already destroyed, the dialog is not shown. The isDestroyed check needs API 17, so on
         * older versions the dialog is always shown.
         */
        public PdvPolicyDialog show() {
            PdvPolicyDialog dialog = create();
            if (mContext instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && ((BaseActivity) mContext).isDestroyed()) {
                return dialog;
            }
            dialog.show();
            return dialog;
        }

        /**
         * A title that is empty or the literal string "null" hides the title view; any other title
         * is shown.
         */
        private void setPdvTitle(PdvPolicyDialog dialog, String mTitle) {
            if (TextUtil.isEmpty(this.mTitle) || TextUtil.equals("null", this.mTitle)) {
                dialog.hidePdvDialogTitle();
            } else {
                dialog.showPdvDialogTitle();
                dialog.setPdvDialogTitle(mTitle);
            }
        }

        /**
         * Content follows the same rule: empty or the literal "null" hides the content view.
         * Otherwise the text is shown and, through setPdvDialogContent, may become tappable.
         */
        private void setPdvContent(PdvPolicyDialog dialog, CharSequence mContent) {
            if (TextUtil.isEmpty(mContent) || TextUtil.equals("null", mContent)) {
                dialog.hidePdvDialogContent();
            } else {
                dialog.showPdvDialogContent();
                dialog.setPdvDialogContent(mContent);
            }
        }

        /**
         * Returns whether the cancel button ends up visible with a listener. The hide flag is
         * checked first, so a hidden button gets no label or listener. An empty or "null" label
         * falls back to the cancel string resource instead of hiding the button.
         */
        private boolean setOnPdvCancelClickListener(PdvPolicyDialog dialog, String mCancel, boolean isShowCancelBtn, OnPdvDialogClickListener onPdvCancelClickListener) {
            if (dialog == null) {
                return false;
            }
            if (!isShowCancelBtn) {
                dialog.hideCancelBtn();
                return false;
            }
            if (TextUtil.isEmpty(mCancel) || TextUtils.equals("null", mCancel)) {
                if (!isShowCancelBtn) {
                    dialog.hideCancelBtn();
                    return false;
                }
                dialog.showCancelBtn();
                dialog.setCancelText(R.string.cancel);
            } else {
                dialog.setCancelText(mCancel);
            }
            dialog.showCancelBtn();
            dialog.setPdvDialogCancelBtnListener(onPdvCancelClickListener);
            return true;
        }

        /**
         * An empty or "null" confirm label returns false early. The button then keeps the layout's
         * own label, gets no click listener, and the dialog keeps its default auto-dismiss.
         * Otherwise the label, listener and auto-dismiss flag are all copied in.
         */
        private boolean setOnPdvConfirmClickListener(PdvPolicyDialog dialog, String mConfirm, OnPdvDialogClickListener onPdvConfirmClickListener) {
            if (dialog == null) {
                return false;
            }
            if (TextUtil.isEmpty(mConfirm) || TextUtils.equals("null", mConfirm)) {
                return false;
            }
            dialog.setconfirmText(mConfirm);
            dialog.setPdvDialogConfirmBtnListener(onPdvConfirmClickListener);
            dialog.setIsAutoDismiss(isAutoDismiss);
            return true;
        }


    }

    /**
     * Receives the dialog itself, so a callback can read its state or dismiss it.
     */
    public interface OnPdvDialogClickListener {
        void click(PdvPolicyDialog dialog);
    }
}
