/*
 * Finds the share popup's image, share grid and root layout inside the inflated popup view and
 * stores them on the ShareDialog. unbind nulls all three and refuses a second call. There is no
 * one-argument constructor, so the caller must pass the inflated view as source.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;

    @UiThread
    public ShareDialog_ViewBinding(ShareDialog target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent from source or the view has a different type.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mShareContainer = Utils.findRequiredViewAsType(source, R.id.share_container, "field 'mShareContainer'", RecyclerView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'mRootView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind throws at the check above
        // instead of touching the fields again.
        this.target = null;

        target.mImage = null;
        target.mShareContainer = null;
        target.mRootView = null;
    }
}
