/*
 * Plain LinearLayout subclass whose code and XML constructors pass straight to the superclass and
 * add no behaviour of their own.
 */
package com.caltarel.ui.view.visacountry;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VisaStrategyView extends LinearLayout {
    public VisaStrategyView(Context context)
    {
        super(context);
    }

    public VisaStrategyView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

}
