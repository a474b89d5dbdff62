/*
 * Makes the user accept the privacy policy before the app starts. Each onResume reads a stored
 * flag that defaults to true. While the flag is true the policy dialog is shown; once it is false
 * the activity forwards straight to AppStart and finishes. Agreeing clears the flag, notifies the
 * application and forwards, while refusing closes the launcher.
 */
package com.caltarel.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import android.support.v7.app.AppCompatActivity;

import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.ui.activity.appstart.AppStart;
import com.caltarel.ui.activity.webview.PrivacyPolicyWebViewActivity;
import com.caltarel.ui.dialog.PdvPolicyDialog;
import com.caltarel.utils.SPUtil;

public class LauncherActivity extends AppCompatActivity {

    private PdvPolicyDialog policyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the privacy page opened by the dialog's
        // link, which is why showPolicyDialog first checks for a dialog already on screen.
        if (SPUtil.getInstance().getBooleanByResId(R.string.sp_policy_show, true)) {//第一次进应用
            showPolicyDialog();
        } else {
            navigateToAppStart();
        }
    }

    /**
     * Finishing after starting AppStart keeps the launcher out of the back stack, and the zero
     * animations make the switch immediate.
     */
    private void navigateToAppStart() {
        Intent intent = new Intent(this, AppStart.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    //隐私政策弹框，不同意则退出，且带链接
    private void showPolicyDialog() {
        if (policyDialog != null && policyDialog.isShowing())
            return;
        policyDialog = new PdvPolicyDialog.PdvDialogBuilder(this)
                .title("欢迎使用示例应用")
                .content("", true)
                .setLinkClickListener(new PdvPolicyDialog.PdvDialogBuilder.LinkClickListener() {
                    @Override
                    public void linkClick() {
                        PrivacyPolicyWebViewActivity.start(LauncherActivity.this, getString(R.string.url_privacy));
                    }
                })
                .cancelClickListener("不同意", new PdvPolicyDialog.OnPdvDialogClickListener() {
                    @Override
                    public void click(PdvPolicyDialog dialog) {
                        overridePendingTransition(R.anim.alpha_entry, R.anim.bottom_translate_exit);
                        finish();
                    }
                })
                .confirmClickListener("同意", new PdvPolicyDialog.OnPdvDialogClickListener() {
                    @Override
                    public void click(PdvPolicyDialog dialog) {
                        // The flag is written before navigating, so the next onResume, in this
                        // launch or a later one, skips the dialog.
                        SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, false);//点击同意之后
                        BaseApplication.getInstance().onPolicyAgreed();
                        navigateToAppStart();
                    }
                })
                .create();

        // Back presses and outside touches cannot dismiss the dialog, so the user must pick one of
        // the two buttons.
        policyDialog.setCancelable(false);
        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.show();

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (policyDialog != null)
            policyDialog.dismiss();
        super.onDestroy();
    }
}
