/*
 * Centres each row of a FlowLayout by overriding where each row starts.
 */
package com.caltarel.ui.view.gragwithflowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A flow layout whose rows are centred.
 */
public class CenterFlowLayout extends FlowLayout {

    public CenterFlowLayout(Context context) {
        super(context);
    }

    public CenterFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int rowStart(int contentWidth, int rowWidth) {
        // This is half the free width: content 300 and row 200 give 50. A row wider than the
        // content starts at 0.
        return Math.max((contentWidth - rowWidth) / 2, 0);
    }
}
