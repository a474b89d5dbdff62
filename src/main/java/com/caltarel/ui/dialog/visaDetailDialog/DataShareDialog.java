/*
 * A BaseDialog that offers three share targets plus cancel for a data checklist. Each share button
 * passes this dialog to the matching DataShareCallback method, and cancel or a tap on the
 * background view dismisses. The constructor calls init, which inflates and sets the content,
 * binds the fields, then makes the window transparent and as wide as the screen. Share clicks made
 * before a callback is set do nothing.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.ui.dialog.base.BaseDialog;
import com.caltarel.utils.ScreenUtil;

public class DataShareDialog extends BaseDialog {

    private static final String TAG = "DataShareDialog";
    @BindView(R.id.weixinhaoyou_btn)
    TextView        mWeixinhaoyouBtn;
    @BindView(R.id.qq_btn)
    TextView        mQqBtn;
    @BindView(R.id.mail_btn)
    TextView        mMailBtn;
    @BindView(R.id.cancel_btn)
    Button          mCancelBtn;
    @BindView(R.id.bg)
    RelativeLayout  mBg;
    @BindView(R.id.tv_share)
    TextView        tvShare;
    private          DataShareCallback mCallback;

    public DataShareDialog(Context context) {
        this(context, 0);
    }

    public DataShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    public void init(Context context) {
        setContentView(View.inflate(context, R.layout.dialog_data_share, null));
        // Binding without a view argument searches the dialog's window decor view, so it must
        // follow setContentView.
        ButterKnife.bind(this);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            // Width is the full screen width and height is MATCH_PARENT, so the transparent window
            // covers the screen and the background view can catch outside taps.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ScreenUtil.getInstance().getScreenWidth(); // 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
        }
    }

    @OnClick(R.id.weixinhaoyou_btn)
    protected void weixinClick() {
        // With no callback set, a share tap is ignored and the dialog stays open; closing is left
        // to the callback.
        if (mCallback == null) return;
        mCallback.weixinShareClick(this);
    }

    @OnClick(R.id.qq_btn)
    protected void qqClick() {
        if (mCallback == null) return;
        mCallback.qqShareClick(this);
    }

    @OnClick(R.id.mail_btn)
    protected void mailClick() {
        if (mCallback == null) return;
        mCallback.mailShareClick(this);
    }

    @OnClick({R.id.cancel_btn, R.id.bg})
    protected void cancelClick() {
        dismiss();
    }

    public void setDataShareCallback(DataShareCallback callback) {
        mCallback = callback;
    }

    public void setCurrentIdentity(String currentIdentity) {
        // Example: the identity "X" yields the label 分享『X』资料清单至.
        tvShare.setText("分享『" + currentIdentity + "』资料清单至");
    }

    public interface DataShareCallback {

        void weixinShareClick(DataShareDialog dataShareDialog);

        void qqShareClick(DataShareDialog dataShareDialog);

        void mailShareClick(DataShareDialog dataShareDialog);

    }
}
