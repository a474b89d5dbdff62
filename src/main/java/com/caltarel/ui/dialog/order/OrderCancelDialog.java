/*
 * Builds the order-cancel dialog with one radio button per string in order_cancel_causes and
 * records the checked button's text in a singleton, where the confirm listener reads it back via
 * getInstance().getCancelCause(). Every build resets that reason to empty. Confirm is passed
 * straight to its button and does not close the dialog, while the dismiss button closes it before
 * calling cancelListener.
 */
package com.caltarel.ui.dialog.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltarel.R;

/**
 * des:取消订单原因选择
 */
public class OrderCancelDialog {

    /**
     * A single instance, so cancelCause is shared by every dialog it builds and holds whatever was
     * last checked in any of them.
     */
    private static final OrderCancelDialog INSTANCE = new OrderCancelDialog();

    /** The chosen reason; empty until one is checked. */
    private String cancelCause = "";

    public static OrderCancelDialog getInstance() {
        return INSTANCE;
    }

    public String getCancelCause() {
        return cancelCause;
    }

    public Dialog createCancelOrderDialog(Activity activity, final View.OnClickListener confirmListener,
                                          final View.OnClickListener cancelListener) {
        // Reset so a reason picked in an earlier dialog does not leak into this one.
        cancelCause = "";
        final Dialog dialog = new Dialog(activity, R.style.AppDialog);
        View view = View.inflate(activity, R.layout.dialog_order_cancel, null);
        final RadioGroup causeGroup = view.findViewById(R.id.order_cancel_cause_group);
        for (String cause : activity.getResources().getStringArray(R.array.order_cancel_causes)) {
            RadioButton button = new RadioButton(activity);
            // RadioGroup keeps single choice and reports checkedId only for buttons with distinct
            // ids, so each one gets a fresh id.
            button.setId(View.generateViewId());
            button.setText(cause);
            causeGroup.addView(button);
        }
        causeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checked = group.findViewById(checkedId);
                // When the group is cleared checkedId is -1, the lookup finds nothing and the
                // reason goes back to empty.
                cancelCause = checked == null ? "" : checked.getText().toString();
            }
        });
        // Closing the dialog after confirming is left to confirmListener.
        view.findViewById(R.id.order_cancel_confirm).setOnClickListener(confirmListener);
        view.findViewById(R.id.order_cancel_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then cancelListener gets the tapped view.
                dialog.dismiss();
                cancelListener.onClick(v);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
