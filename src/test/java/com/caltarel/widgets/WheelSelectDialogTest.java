/*
 * Shows SfServiceTypeSelectDialog with three service types over a PrivacyPolicyWebViewActivity. It
 * then drags the dialog's WheelView with synthetic touch events until the wheel's changing
 * listener reports row 2. Finally it clicks confirm and checks that the callback got that row's
 * name and object and that the dialog closed.
 */
package com.caltarel.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.caltarel.R;
import com.caltarel.bean.result.express.ExpressType;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.webview.PrivacyPolicyWebViewActivity;
import com.caltarel.ui.dialog.dialgWheel.SfServiceTypeSelectDialog;
import com.caltarel.ui.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A wheel dialog: the row the user drags to is the one its confirm button hands back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class WheelSelectDialogTest {

    @Test
    public void draggedRowGoesBackToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyWebViewActivity.class)
                .putExtra("EXTRA_URL", "about:blank");
        Activity screen = Robolectric.buildActivity(PrivacyPolicyWebViewActivity.class, intent).setup().get();
        List<ExpressType> types = new ArrayList<>();
        for (String name : new String[]{"顺丰标快", "顺丰特快", "同城急送"}) {
            ExpressType type = new ExpressType();
            type.setType(name);
            types.add(type);
        }
        // These are one-element arrays because the lambda may only capture effectively final
        // locals, and writing into the arrays lets the callback hand results back.
        String[] picked = new String[1];
        ExpressType[] pickedType = new ExpressType[1];
        SfServiceTypeSelectDialog dialog = new SfServiceTypeSelectDialog(screen);
        dialog.setTypeDatas(types);
        dialog.setSfServiceTypeSelectCallback((d, name, type) -> { picked[0] = name; pickedType[0] = type; });
        dialog.show();
        AppHost.idle(200);

        // The wheel is taken as the first child of wheel_container.
        WheelView wheel = (WheelView) ((ViewGroup) dialog.findViewById(R.id.wheel_container)).getChildAt(0);
        // Holds the newest index the changing listener reports; it starts at 0, so the loop below
        // runs until row 2 is reported.
        int[] shown = {0};
        wheel.addChangingListener((w, oldValue, newValue) -> shown[0] = newValue);
        // drag up, slowly (no fling), until the wheel shows the third row, then let go
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal middle of the wheel's bottom edge, so an upward drag
        // has the wheel's whole height to travel.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() - 1f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int i = 0;
        // Each step moves the finger 2 px up, 50 ms after the previous step, about 40 px/s. For
        // example, step 10 sits at y - 20 and t + 500. The 400-step cap bounds the drag at 800 px
        // over 20 s.
        while (shown[0] != 2 && i < 400) {
            i++;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 2, 0));
        }
        // Fails if 400 steps never brought the wheel to the third row.
        assertEquals(2, shown[0]);
        // The release comes 500 ms after the last move, at the same point, so no movement precedes
        // the lift.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 500, MotionEvent.ACTION_UP, x, y - i * 2, 0));
        AppHost.idle(500);

        dialog.findViewById(R.id.confrim).performClick();

        assertEquals("同城急送", picked[0]);
        // The type handed back must equal the third element of the same list given to
        // setTypeDatas.
        assertEquals(types.get(2), pickedType[0]);
        // Confirming also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
