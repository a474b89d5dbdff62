/*
 * Connects AddPicView's annotated fields to views found by id in the inflated layout and wires the
 * retry panel's click to loadMore. The constructor fills the target's fields. unbind clears them
 * and the click listener, and it may run only once.
 */
package com.caltarel.ui.view.addpicview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class AddPicView_ViewBinding implements Unbinder {
    private AddPicView target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View retryView;

    @UiThread
    public AddPicView_ViewBinding(final AddPicView target, View source) {
        this.target = target;

        View view;
        // Fails with an exception if the id is absent or the view has another type.
        target.mContainerShell = Utils.findRequiredViewAsType(source, R.id.container_shell, "field 'mContainerShell'", LinearLayoutCompat.class);
        target.mItemLoadmoreContainerLoading = Utils.findRequiredViewAsType(source, R.id.item_loadmore_container_loading, "field 'mItemLoadmoreContainerLoading'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.item_loadmore_tv_retry, "field 'mItemLoadmoreTvRetry' and method 'loadMore'");
        target.mItemLoadmoreTvRetry = Utils.castView(view, R.id.item_loadmore_tv_retry, "field 'mItemLoadmoreTvRetry'", RelativeLayout.class);
        retryView = view;
        // Taps in quick succession are collapsed into one loadMore call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loadMore();
            }
        });

        target.mAllContainer = Utils.findRequiredViewAsType(source, R.id.all_container, "field 'mAllContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddPicView target = this.target;
        if (target == null) {
            // A second unbind throws instead of clearing again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContainerShell = null;
        target.mItemLoadmoreContainerLoading = null;
        target.mItemLoadmoreTvRetry = null;
        target.mAllContainer = null;

        // Drops the listener so the retry view no longer holds a reference to the target.
        retryView.setOnClickListener(null);
        retryView = null;
    }
}
