/*
 * Builds confirm/cancel alert dialogs from the dialog_account_tip layout through one shared
 * instance. Callers may first set the divider and cancel-button visibility with chained setters.
 * Then either create method inflates the layout, fills in texts and colors, attaches the click
 * handlers and stores the dialog in alertDialog. show and dismiss act on the dialog created last,
 * and the visibility settings stay on the instance for every later dialog until they are changed.
 */
package com.caltarel.ui.dialog.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AccountDialogUtils {
    private static AccountDialogUtils instance;
    /**
     * Holds the dialog created last; each create call replaces it, so show and dismiss reach only
     * that one.
     */
    private AlertDialog alertDialog;

    /**
     * Both start as VISIBLE, and their values carry over between calls on the shared instance.
     */
    private int verticalLineVisibility = View.VISIBLE, cancelTvVisibility = View.VISIBLE;

    private AccountDialogUtils() {
    }

    /**
     * Creates the single instance on first use; because the method is synchronized, callers that
     * arrive at the same time get the same object.
     */
    public static synchronized AccountDialogUtils getInstance() {
        if (instance == null) {
            synchronized (AccountDialogUtils.class) {
                instance = new AccountDialogUtils();
            }
        }
        return instance;
    }

    public AccountDialogUtils setVerticalLineVisibility(int verticalLineVisibility) {
        this.verticalLineVisibility = verticalLineVisibility;
        return this;
    }

    public AccountDialogUtils setCancelVisibility(int cancelTvVisibility) {
        this.cancelTvVisibility = cancelTvVisibility;
        return this;
    }

    public Dialog createAccountDialog
            (Context context, String message, String sureStr, String cancelStr, String sureColor, String cancelColor,
             View.OnClickListener ok, View.OnClickListener cancel) {
        // An empty title hides tv_title, and isDismiss true closes the dialog after the confirm
        // action.
        return createAccountDialogWithTitle(context, "", message, sureStr, cancelStr, sureColor, cancelColor, ok, cancel, true);
    }

    public Dialog createAccountDialogWithTitle
            (Context context, String title, String message, String sureStr, String cancelStr, String sureColor, String cancelColor,
             View.OnClickListener ok, View.OnClickListener cancel, boolean isDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View contentView = View.inflate(context, R.layout.dialog_account_tip, null);
        builder.setView(contentView);
        // The back key and taps outside do not close the dialog; only the two buttons do.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        TextView titleTv = contentView.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        TextView messageTv = contentView.findViewById(R.id.tv_content);
        messageTv.setText(message);

        TextView sureBtn = contentView.findViewById(R.id.tv_ok);
        sureBtn.setText(sureStr);
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // text it cannot parse.
        sureBtn.setTextColor(Color.parseColor(sureColor));
        // The extra icon appears only when the confirm label equals this exact text.
        if ("呼叫客服".equals(sureStr)){
            ImageView customer = contentView.findViewById(R.id.iv_ok);
            customer.setVisibility(View.VISIBLE);
        }

        TextView cancelBtn = contentView.findViewById(R.id.tv_cancel);
        cancelBtn.setText(cancelStr);
        cancelBtn.setTextColor(Color.parseColor(cancelColor));

        View verticalLine = contentView.findViewById(R.id.view_line);
        // The stored visibilities apply first, and an empty cancelStr then sets both to GONE. For
        // example, cancelStr "" gives a one-button dialog even after
        // setCancelVisibility(View.VISIBLE).
        verticalLine.setVisibility(verticalLineVisibility);
        cancelBtn.setVisibility(cancelTvVisibility);

        if (TextUtils.isEmpty(cancelStr)){
            verticalLine.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }

        // The listener sits on the ll_ok container, so the whole row responds. The dialog closes
        // after ok runs only when isDismiss is true, so a caller can keep it open.
        contentView.findViewById(R.id.ll_ok).setOnClickListener(v -> {
            if (ok != null) {
                ok.onClick(v);
            }
            if (isDismiss) {
                dialog.dismiss();
            }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

        // Cancel dismisses the dialog after the callback whatever isDismiss is.
        cancelBtn.setOnClickListener(v -> {
            if (cancel != null) {
                cancel.onClick(v);
            }
            dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
        return alertDialog;
    }


    public void show() {
        // Does nothing when no dialog has been created or when it is already showing.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
