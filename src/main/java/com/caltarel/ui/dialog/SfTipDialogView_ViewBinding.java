/*
 * Looks up the tip title view and the tip container by id inside the source view and stores them
 * on the SfTipDialogView. unbind nulls both fields and throws if called twice. The one-argument
 * form searches the view itself, since its layout is inflated into it.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;

public class SfTipDialogView_ViewBinding implements Unbinder {
    private SfTipDialogView target;

    @UiThread
    public SfTipDialogView_ViewBinding(SfTipDialogView target) {
        this(target, target);
    }

    @UiThread
    public SfTipDialogView_ViewBinding(SfTipDialogView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.mTipTitleView = Utils.findRequiredViewAsType(source, R.id.invoice_tip_view, "field 'mTipTitleView'", MarkedWordsView.class);
        target.mTipContainer = Utils.findRequiredViewAsType(source, R.id.tip_container, "field 'mTipContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SfTipDialogView target = this.target;
        // Clearing target first makes every later unbind call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTipTitleView = null;
        target.mTipContainer = null;
    }
}
