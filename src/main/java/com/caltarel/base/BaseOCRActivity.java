/*
 * Abstract base for activities that edit data and must save it. It offers a dialog that either
 * calls the subclass's save or closes the activity, and a second dialog asking the user to confirm
 * submission. Its handler closes the activity when it receives message 102, and getCardType reads
 * the uiFunction extra from the launching intent.
 */
package com.caltarel.base;

import android.os.Handler;
import android.os.Message;

import com.caltarel.R;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.utils.ResourceUtils;

public abstract class BaseOCRActivity extends BaseTranActivity {
    /**
     * Subclasses post message 102 to this handler, for example after a save completes, to close
     * the activity on the main thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 102) {
                finish();
            }
        }
    };
    /**
     * Colours are resolved once, when the field initializers run during construction.
     */
    protected int textPinkColor = ResourceUtils.getColor2(R.color.text_pink_main);
    protected int mainTextColor = ResourceUtils.getColor2(R.color.app_main_text_black_color);
    protected int secondTextColor = ResourceUtils.getColor2(R.color.app_second_text_gray_color);

    /**
     * 保存数据
     */
    public abstract void save();


    /**
     * 显示是否保存dialog
     */
    protected void showSaveDialog() {
        // Confirming calls the subclass's save, which decides itself whether to finish; cancelling
        // finishes at once, discarding the changes.
        new PdvDialog.PdvDialogBuilder(cnt)
                .title("资料更新")
                .content("资料信息已更新，是否保存？")
                .confirmClickListener(R.string.save, this::onSaveConfirmed)
                .cancelClickListener(R.string.cancel, this::onSaveCancelled)
                .show();
    }

    private void onSaveConfirmed(PdvDialog dialog) {
        save();

    }

    private void onSaveCancelled(PdvDialog dialog) {
        finish();

    }

    public int getCardType() {
        // Returns 0 when the intent carries no uiFunction extra.
        int type = getIntent().getIntExtra("uiFunction", 0);
        return type;
    }

    public void setDialogClickListener(PdvDialog.OnPdvDialogClickListener listener){
        // Cancel gets a null listener, so only confirm runs the caller's listener.
        new PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.tip)
                .content("证件信息错误可能导致拒签，请您仔细核对。确定信息正确并提交？")
                .cancelClickListener(R.string.think_again,null)
                .confirmClickListener(R.string.confirm,listener)
                .show();
    }

}
