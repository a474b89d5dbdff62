/*
 * An EditText whose cursor is always forced to the end of the text and which swallows a press that
 * comes within 500 ms of the previous one.
 */
package com.caltarel.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Every selection change is pushed to the end, so the user can't place the cursor or
        // select a range mid-text.
        setSelection(getText().length());
    }


    private long lastClickTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // Example: presses at 1000 ms and 1300 ms consume the second one. The time is updated
            // even when a press is swallowed, so a chain of quick presses keeps being swallowed.
            if (now - lastClickTime < 500) {
                lastClickTime = now;
                return true; //快速连续点击时直接消费事件，不交给父类处理
            }
            lastClickTime = now;
        }
        return super.onTouchEvent(event);
    }
}
