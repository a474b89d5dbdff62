/*
 * Binds InfoShowItem's four view fields by id from the inflated source view and clears them again
 * on unbind. The constructor throws if any id is absent or the view has an unexpected type. unbind
 * may succeed only once: a second call throws IllegalStateException because target has already
 * been set to null.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class InfoShowItem_ViewBinding implements Unbinder {
    private InfoShowItem target;

    @UiThread
    public InfoShowItem_ViewBinding(InfoShowItem target, View source) {
        this.target = target;

        target.mInfoShowView = Utils.findRequiredViewAsType(source, R.id.info_show_view, "field 'mInfoShowView'", LinearLayout.class);
        target.mInfoName = Utils.findRequiredViewAsType(source, R.id.info_name, "field 'mInfoName'", TextView.class);
        target.mInfoContent = Utils.findRequiredViewAsType(source, R.id.info_content, "field 'mInfoContent'", TextView.class);
        target.mInfoContentView = Utils.findRequiredViewAsType(source, R.id.info_content_view, "field 'mInfoContentView'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InfoShowItem target = this.target;
        // target is cleared before the fields, so a repeated call fails here instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInfoShowView = null;
        target.mInfoName = null;
        target.mInfoContent = null;
        target.mInfoContentView = null;
    }
}
