/*
 * Binding class that finds the tip TextView in a source view and assigns it to the target's field,
 * then clears that field on unbind. The constructor and unbind work as a pair, and unbind may run
 * only once per instance.
 */
package com.caltarel.ui.view.visacancellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

/**
 * 类描述：退签--任务筛选--头部：筛选提示语自定义ViewGroup,ViewBinding类
 */
public class VisaCancellationScreenTipView_ViewBinding implements Unbinder {
    private VisaCancellationScreenTipView target;

    @UiThread
    public VisaCancellationScreenTipView_ViewBinding(VisaCancellationScreenTipView target,
            View source) {
        this.target = target;

        // The view must exist under this id and be a TextView; otherwise ButterKnife throws an
        // IllegalStateException naming the field.
        target.mVisaCancellationScreenTipText = Utils.findRequiredViewAsType(source,
                R.id.visa_cancellation_screen_tip_text, "field 'mVisaCancellationScreenTipText'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisaCancellationScreenTipView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before nulling the field lets a second unbind call detect it and
        // throw, instead of silently running twice.
        this.target = null;

        target.mVisaCancellationScreenTipText = null;
    }
}
