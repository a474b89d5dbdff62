/*
 * Wires a HomePagerNormalTitle to its inflated views. The constructor looks up the title, content
 * and video icon by id, failing if any is missing or of the wrong type, and routes icon clicks
 * through a debouncing listener to vedioClick. unbind undoes this and may run only once.
 */
package com.caltarel.ui.view.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class HomePagerNormalTitle_ViewBinding implements Unbinder {
    private HomePagerNormalTitle target;

    private View homePagerVedioIconView;

    @UiThread
    public HomePagerNormalTitle_ViewBinding(final HomePagerNormalTitle target, View source) {
        this.target = target;

        View view;
        target.mHomePagerTitle = Utils.findRequiredViewAsType(source, R.id.home_pager_title_text, "field 'mHomePagerTitle'", TextView.class);
        target.mHomePagerContent = Utils.findRequiredViewAsType(source, R.id.home_pager_content, "field 'mHomePagerContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_pager_vedio_icon, "field 'mHomePagerVedioImageIcon' and method 'vedioClick'");
        target.mHomePagerVedioImageIcon = Utils.castView(view, R.id.home_pager_vedio_icon, "field 'mHomePagerVedioImageIcon'", ImageView.class);
        // Kept so unbind can detach the listener after the target's field is cleared.
        homePagerVedioIconView = view;
        // The debouncing listener drops rapid repeat clicks, so one tap posts one event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.vedioClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePagerNormalTitle target = this.target;
        // A second unbind finds the target already nulled and throws instead of silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHomePagerTitle = null;
        target.mHomePagerContent = null;
        target.mHomePagerVedioImageIcon = null;

        homePagerVedioIconView.setOnClickListener(null);
        homePagerVedioIconView = null;
    }
}
