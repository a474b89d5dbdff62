/*
 * Lists the user's unfinished orders as tappable rows next to a new-order button, and reports
 * either choice through one listener together with the dialog itself. Neither click closes the
 * dialog here, so the listener decides whether to dismiss it. setData rebuilds the rows from
 * scratch each time it is called.
 */
package com.caltarel.ui.dialog.transactionorderdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;

import java.util.List;

/**
 * des:同一商品已有未完成订单时，选择继续其中一单或新建订单
 */
public class TransactionOrderDialog extends Dialog {

    public interface TransactionOrderDialogClickListener {
        void createNewOrder(TransactionOrderDialog visaOrderDialog);

        /** tag 为所选订单的 userOrderId */
        void transactionContinue(TransactionOrderDialog visaOrderDialog, int tag);
    }

    private final LinearLayout orderContainer;
    /**
     * Can be set after construction; both click handlers read it when tapped and do nothing while
     * it is null.
     */
    private TransactionOrderDialogClickListener listener;

    public TransactionOrderDialog(Context context) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.dialog_transaction_order);
        orderContainer = findViewById(R.id.transaction_order_list);
        findViewById(R.id.transaction_order_new).setOnClickListener(v -> {
            if (listener != null) listener.createNewOrder(this);
        });
    }

    public void setTransactionOrderDialogClickListener(TransactionOrderDialogClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<UserOrder> userOrderList) {
        // Cleared first, so a second setData replaces rows instead of adding to them; an empty
        // list leaves only the new-order button.
        orderContainer.removeAllViews();
        for (UserOrder userOrder : userOrderList) {
            // The row layout's root is cast to TextView, so item_transaction_order must have a
            // TextView as its root.
            TextView row = (TextView) View.inflate(getContext(), R.layout.item_transaction_order, null);
            row.setText(getContext().getString(R.string.transaction_order_item, userOrder.getDisplayProductName(),
                    userOrder.getCreateTime()));
            // Captured per row so each row's click reports its own order's id.
            final int userOrderId = userOrder.getUserOrderId();
            row.setOnClickListener(v -> {
                if (listener != null) listener.transactionContinue(this, userOrderId);
            });
            orderContainer.addView(row);
        }
    }
}
