/*
 * Turns a touch sequence on a view into a tap callback. ACTION_DOWN stores the raw screen
 * coordinates, and ACTION_UP fires the callback only when the finger ended close to where it
 * started. onTouch returns true for every event, so the view's own onTouchEvent click handling
 * never runs.
 */
package com.caltarel.ui.listener;

import android.view.MotionEvent;
import android.view.View;

public class MyTouchPotListener implements View.OnTouchListener
{

    private float downX;
    private float downY;
    private TouchCallback callback;

    public MyTouchPotListener(TouchCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only DOWN and UP are handled. MOVE and CANCEL are ignored, and an UP is always measured
        // against the most recent DOWN.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getRawX();
                float upY = event.getRawY();
                float disX = upX - downX;
                float disY = upY - downY;
                // Both offsets must lie strictly between -10 and 10 raw pixels. For example, down
                // at (100,200) and up at (109,195) gives offsets of 9 and -5 and fires the
                // callback, while up at (110,200) gives 10 and does not.
                if (disX < 10 && disX > -10 && disY > -10 && disY < 10)
                {
                    if (callback != null)
                    {
                        callback.touchCallback();
                    }
                }
                break;
        }
        return true;
    }

    public interface TouchCallback
    {
        void touchCallback();
    }
}
