/*
 * Asks the user for a passport number and verifies it with a server request before reporting
 * success to a callback. Showing the dialog opens the soft keyboard on the input after a short
 * delay, and dismissing it closes the keyboard. Confirming empty input shows an error toast.
 * Otherwise the dialog shows a loading toast and sends the number. On success the dialog closes,
 * hides loading and calls the callback; on failure it shows the server's message and stays open.
 */
package com.caltarel.ui.dialog.datasteward;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.archives.DMArchivesVerifyGet;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.DMArchivesVerifyGetProtocol;
import com.caltarel.ui.dialog.base.BaseDialog;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ThreadUtils;
import com.caltarel.utils.keyboard.KeyBoardUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 身份验证弹窗
 */

public class IdentityCheckDialog extends BaseDialog {
	@BindView(R.id.id_check_cancel_btn)
	AppCompatButton mIdCheckCancelBtn;
	@BindView(R.id.id_check_comfrim_btn)
	AppCompatButton mIdCheckConfirmBtn;

	@BindView(R.id.id_check_edittext)
	AppCompatEditText mIdCheckEditText;//护照号输入框

	@BindView(R.id.error_tips_textview)
	TextView mErrorTipsTextView;//错误提示

	public IdentityCheckDialog(Context context) {
		super(context);
	}

	public IdentityCheckDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public void init(Context context) {
		View rootView = View.inflate(context, R.layout.dialog_identity_check, null);
		// Binding before setContentView wires the @BindView fields and @OnClick handlers to the
		// freshly inflated views.
		ButterKnife.bind(this, rootView);
		setContentView(rootView);
	}

	@Override
	public void show() {
		super.show();
		// Waits 100 ms on a background pool thread after show() before asking KeyBoardUtils to
		// open the keyboard, so the UI thread is not blocked.
		ThreadUtils.postToSecondaryPool(() -> {
			SystemClock.sleep(100);
			KeyBoardUtils.openKeyboard(mIdCheckEditText, getContext());
		});
	}

	@Override
	public void dismiss() {
		// The keyboard is closed while the input view is still attached, before the window is
		// removed.
		KeyBoardUtils.closeKeyboard(mIdCheckEditText, getContext());
		super.dismiss();
	}

	@OnClick(R.id.id_check_cancel_btn)
	protected void cancelClick() {
		dismiss();
	}

	@OnClick(R.id.id_check_comfrim_btn)
	protected void confirmClick() {
		if (TextUtil.isEmpty(mIdCheckEditText.getText().toString()))
			showErrorToast(ResourceUtils.getString2(R.string.passport_no_empty));
		else
			sendCheckIdentityRequest();
	}


	/**
	 * 发送验证身份请求
	 */
	private void sendCheckIdentityRequest() {
		showLoadingToast(R.string.loadingCN);
		// The field is read again here, so the number sent is whatever the input holds when
		// confirm is clicked.
		new DMArchivesVerifyGetProtocol(mIdCheckEditText.getText().toString()).executeWithLifecycle().subscribe(new CommonSubscriber<DMArchivesVerifyGet>(mContext) {
			@Override
			public void success(DMArchivesVerifyGet dmArchivesVerifyGetDM) {
				IdentityCheckDialog.this.dismiss();
				IdentityCheckDialog.this.hideLoading();
				if (mIdentityCheckCallback != null)
					mIdentityCheckCallback.checkSuccess(IdentityCheckDialog.this);
			}

			@Override
			public void failure(@NotNull ApiErrorModel errorModel) {
				IdentityCheckDialog.this.showErrorToast(errorModel.getMessage());
			}
		});
	}

	/**
	 * Optional; when it is null, a successful check only closes the dialog.
	 */
	private IdentityCheckCallback mIdentityCheckCallback;

	public void setIdentityCheckCallback(IdentityCheckCallback mIdentityCheckCallback) {
		this.mIdentityCheckCallback = mIdentityCheckCallback;
	}

	public interface IdentityCheckCallback {
		void checkSuccess(IdentityCheckDialog dialog);
	}
}
