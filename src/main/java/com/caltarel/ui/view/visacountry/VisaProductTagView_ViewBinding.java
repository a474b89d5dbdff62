/*
 * Binding class that wires VisaProductTagView's three view fields from a source view and sends
 * clicks on the root view to tagRootViewClick through a debouncing listener. It keeps the root
 * view so unbind can remove that listener. unbind nulls the fields and may run only once per
 * instance.
 */
package com.caltarel.ui.view.visacountry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

/**
 * 类描述：签证列表页面，以及签证搜索页面中，签证状态标签自定义View,ViewBinding类
 */
public class VisaProductTagView_ViewBinding implements Unbinder {
    private VisaProductTagView target;

    /**
     * Kept separately from the target's field, so the listener can still be removed after the
     * field is nulled.
     */
    private View viewTagRootview;

    @UiThread
    public VisaProductTagView_ViewBinding(final VisaProductTagView target, View source) {
        this.target = target;

        View view;
        // The same root view serves as the bound field and as the click source, so it must exist
        // under this id.
        view = Utils.findRequiredView(source, R.id.tag_rootview, "field 'tagRootView' and method " +
                "'tagRootViewClick'");
        target.tagRootView = view;
        viewTagRootview = view;
        // The debouncing listener ignores further clicks until its posted re-enable runs, so a
        // fast double tap toggles the tag only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tagRootViewClick();
            }
        });
        target.tagNameCb = Utils.findRequiredViewAsType(source, R.id.tag_name_cb, "field " +
                "'tagNameCb'", CheckBox.class);
        // Only a View is required here, because setData changes only its layout params.
        target.mHolderBg = Utils.findRequiredView(source, R.id.holder_bg, "field 'mHolderBg'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VisaProductTagView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the reference first makes a repeated unbind throw instead of clearing twice.
        this.target = null;

        target.tagRootView = null;
        target.tagNameCb = null;
        target.mHolderBg = null;

        // Removing the listener drops the anonymous class's reference to the target, so the source
        // view no longer keeps the tag view alive.
        viewTagRootview.setOnClickListener(null);
        viewTagRootview = null;

    }
}
