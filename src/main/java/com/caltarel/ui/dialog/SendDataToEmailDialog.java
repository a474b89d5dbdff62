/*
 * A title-less dialog with an email text field and a send button. The dialog builds its content in
 * init at construction time. The button does not send anything itself. It passes the dialog to a
 * listener, which can read the address through getEmailAddress and decide what to do.
 * setEmailAddress ignores empty input, so an address already in the field stays there.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ScreenUtil;

/**
 * 发送资料信息到邮箱的 Dialog
 * <ul>
 * <li>setEmailAddress(String) 控制邮箱地址</li>
 * <li>setSendEmailClickListener() 控制邮箱的点击事件</li>
 * </ul>
 */
public class SendDataToEmailDialog extends Dialog {
    private static final String TAG = "SendDataToEmailDialog";
    @BindView(R.id.email_address)
    AppCompatEditText mEmailAddress;
    @BindView(R.id.send_email)
    AppCompatButton mSendEmail;
    /**
     * Optional; while unset, a send click only writes a log line.
     */
    private SendEmailClickListener mL;

    public SendDataToEmailDialog(Context context) {
        // A theme id of 0 makes Dialog use the default dialog theme from the context.
        this(context, 0);
    }

    public SendDataToEmailDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_send_email, null);
        ButterKnife.bind(this, view);
        // Requested before addContentView, since Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The width is three quarters of the screen; for example, a 1080-pixel-wide screen gives
        // 810. The height wraps the content.
        addContentView(view, new ViewGroup.LayoutParams(ScreenUtil.getInstance().getScreenWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setEmailAddress(String emailAddress) {
        // In the TextUtil.isEmpty case the field keeps its current text.
        if (TextUtil.isEmpty(emailAddress)) {
            LogUtils.d(TAG, "setEmailAddress: 设置的邮件地址为 null 或者 empty");
            return;
        }
        mEmailAddress.setText(emailAddress);
    }

    public String getEmailAddress() {
        // Never returns null; the TextUtil.isEmpty case yields "".
        Editable editable = mEmailAddress.getText();
        if (TextUtil.isEmpty(editable)) {
            return "";
        }
        return editable.toString();
    }

    @OnClick(R.id.send_email)
    protected void sendEmail() {
        if (mL != null) {
            // The dialog itself is passed, so the listener can read the address and dismiss it.
            mL.send(this);
        } else {
            LogUtils.i(TAG, "sendEmail: 发送 xx 资料到邮箱回调为设置");
        }
    }

    public void setSendEmailClickListener(SendEmailClickListener l) {
        mL = l;
    }

    @Override
    public void dismiss() {
        // Only delegates to Dialog.dismiss, with no extra behaviour.
        super.dismiss();
    }

    public interface SendEmailClickListener {
        void send(SendDataToEmailDialog dialog);
    }
}
