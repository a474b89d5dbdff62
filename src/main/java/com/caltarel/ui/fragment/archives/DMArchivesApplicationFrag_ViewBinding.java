/*
 * ButterKnife binding that fills the fragment's web view field from a root view and clears that
 * field on unbind; each instance can be unbound once.
 */
package com.caltarel.ui.fragment.archives;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.http.webview.PdvBridgeWebView;

/**
 * ViewBinding
 */

public class DMArchivesApplicationFrag_ViewBinding implements Unbinder {
    private DMArchivesApplicationFrag target;

    /**
     * Instantiates a new Dm archives application frag view binding.
     *
     * @param target 目标Frag
     * @param source 用于查找控件的根View
     */
    @UiThread
    public DMArchivesApplicationFrag_ViewBinding(DMArchivesApplicationFrag target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not a
        // PdvBridgeWebView, naming the quoted field in that error.
        target.mArchivesApplicationWebView = Utils.findRequiredViewAsType(source, R.id.archives_application_webview, "field 'mArchivesApplicationWebView'", PdvBridgeWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DMArchivesApplicationFrag target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind throw instead of repeating the cleanup.
        this.target = null;

        target.mArchivesApplicationWebView = null;
    }
}
