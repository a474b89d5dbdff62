/*
 * Tests the reason step of cancelling an order against a bare activity, using the dialog object
 * from getInstance. The confirm and dismiss listeners record into one-element arrays. These show
 * what getCancelCause returned at each click and whether dismiss ran. The final rebuild relies on
 * getInstance returning the same object whose cause was set earlier.
 */
package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltarel.R;
import com.caltarel.ui.dialog.order.OrderCancelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reason step of cancelling an order: the cancel dialog offers the app's reasons, reports none until one is
 * checked, hands the checked one to its confirm button, and forgets it when built again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelDialogTest {
    @Test
    public void confirmGetsTheCheckedReasonAndNoneBeforeIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderCancelDialog cancelDialog = OrderCancelDialog.getInstance();
        // One-element arrays let the lambdas store results, since captured locals must be
        // effectively final.
        String[] seen = new String[1];
        boolean[] dismissed = new boolean[1];
        Dialog dialog = cancelDialog.createCancelOrderDialog(activity,
                v -> seen[0] = cancelDialog.getCancelCause(), v -> dismissed[0] = true);
        dialog.show();

        RadioGroup causes = dialog.findViewById(R.id.order_cancel_cause_group);
        String[] offered = activity.getResources().getStringArray(R.array.order_cancel_causes);
        // Exactly one radio button is expected for each string in the reasons array.
        assertEquals(offered.length, causes.getChildCount());

        View confirm = dialog.findViewById(R.id.order_cancel_confirm);
        confirm.performClick();
        // With nothing checked, the cause is an empty string, not null.
        assertEquals("", seen[0]);

        ((RadioButton) causes.getChildAt(1)).setChecked(true);
        confirm.performClick();
        assertEquals(offered[1], seen[0]);

        dialog.findViewById(R.id.order_cancel_dismiss).performClick();
        assertTrue(dismissed[0]);
        assertFalse(dialog.isShowing());

        // Rebuilding on the same instance must clear the cause left from the second reason.
        cancelDialog.createCancelOrderDialog(activity, v -> { }, v -> { });
        assertEquals("", cancelDialog.getCancelCause());
    }
}
