/*
 * ButterKnife binding for ResubmitFrag. It fills the fragment's view pager and tab group fields
 * from the inflated layout and fails at once if either id is missing or has the wrong type. Unbind
 * clears both fields.
 */
package com.caltarel.ui.fragment.afterpay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ControlScrollLazyViewPager;

public class ResubmitFrag_ViewBinding implements Unbinder {
    private ResubmitFrag target;

    @UiThread
    public ResubmitFrag_ViewBinding(ResubmitFrag target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is absent or is not the given class, naming
        // the field in the message.
        target.mReSubmitVp = Utils.findRequiredViewAsType(source, R.id.re_submit_vp, "field 'mReSubmitVp'",
                ControlScrollLazyViewPager.class);
        target.mSelectTab = Utils.findRequiredViewAsType(source, R.id.select_tab, "field 'mSelectTab'",
                RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResubmitFrag target = this.target;
        // Unbinding twice throws, so each binding must be released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the destroyed views be collected while the fragment instance
        // lives on.
        target.mReSubmitVp = null;
        target.mSelectTab = null;
    }
}
