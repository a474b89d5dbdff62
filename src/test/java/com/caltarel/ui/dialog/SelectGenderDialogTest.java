/*
 * Shows the gender dialog on a plain activity, turns its wheel with touch events, and checks the
 * effect of each button. Only confirm hands the chosen gender to the callback, and both confirm
 * and cancel close the dialog. The picked list is the callback's target; JUnit makes a new test
 * instance per method, so it starts empty in each test.
 */
package com.caltarel.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The gender wheel dialog: what the wheel is turned to reaches the caller on confirm only. */
@RunWith(RobolectricTestRunner.class)
public class SelectGenderDialogTest {

    private final List<String> picked = new ArrayList<>();

    private SelectGenderDialog showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectGenderDialog dialog = new SelectGenderDialog(activity);
        dialog.setGenderSelectCallback(picked::add);
        dialog.show();
        AppHost.idle(100);
        return dialog;
    }

    /** Drags the wheel up by the given number of rows, as a finger would, and lets it settle. */
    private static void dragUp(WheelView wheel, float rows) {
        // Row height is the wheel's height shared among its visible items: a 300 px wheel showing
        // 3 items gives 100 px, so dragging 2 rows moves the finger 200 px.
        float rowHeight = wheel.getHeight() / (float) wheel.getVisibleItems();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Event times start at the current uptime and advance 40 ms per move.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            // Each of the 20 moves covers an equal share of the distance: with rows = 2, at i = 10
            // the finger is one row height above where it started.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y - rows * rowHeight * i / steps, 0));
        }
        // The release comes 500 ms after the last move, at the full distance, so it adds no
        // movement of its own.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 40 + 500, MotionEvent.ACTION_UP, x, y - rows * rowHeight, 0));
        // Idling 1000 ms lets the wheel finish scrolling and settle on a row.
        AppHost.idle(1000);
    }

    @Test
    public void turningTheWheelAndConfirmingHandsTheGenderToTheCaller() {
        SelectGenderDialog dialog = showDialog();
        WheelView wheel = dialog.findViewById(R.id.first_wheel);
        // A non-zero height shows the dialog has been laid out; with zero, dragUp's row height
        // would be zero and the drag would not move the wheel.
        assertTrue(wheel.getHeight() > 0);

        // Two rows up on a two-row wheel stops at the last row.
        dragUp(wheel, 2);
        assertEquals(1, wheel.getCurrentItem());
        dialog.findViewById(R.id.confirm).performClick();
        AppHost.idle(100);

        assertEquals(List.of("男"), picked);
        // Confirm both reports the wheel's current item and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancellingReportsNothing() {
        SelectGenderDialog dialog = showDialog();
        dragUp(dialog.findViewById(R.id.first_wheel), 1);
        View cancel = dialog.findViewById(R.id.cancel);
        cancel.performClick();
        AppHost.idle(100);

        // The wheel was turned, yet cancel reports nothing to the callback.
        assertTrue(picked.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
