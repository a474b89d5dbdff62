/*
 * Hooks the confirm button of the express-type dialog to confirmClick via a debouncing listener,
 * layered on the parent binding, and unhooks it in unbind.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class SfServiceTypeSelectDialog_ViewBinding extends WheelSelectDialog_ViewBinding {
    private SfServiceTypeSelectDialog target;

    private View view2131296643;

    @UiThread
    public SfServiceTypeSelectDialog_ViewBinding(SfServiceTypeSelectDialog target) {
        // When only the dialog is given, the button is found inside its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SfServiceTypeSelectDialog_ViewBinding(final SfServiceTypeSelectDialog target, View
            source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.confrim, "method 'confirmClick'");
        view2131296643 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Once unbind has run, target is null, so calling it again throws instead of clearing
        // twice.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // With the listener gone, taps on the button stop invoking confirmClick.
        view2131296643.setOnClickListener(null);
        view2131296643 = null;

        super.unbind();
    }
}
