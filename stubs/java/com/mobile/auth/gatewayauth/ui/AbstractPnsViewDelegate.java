// Stand-in for the phone-number one-key login SDK (com.mobile.auth.gatewayauth), not rebuilt here: the app's hook into a custom layout on the SDK's login page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
