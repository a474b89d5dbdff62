// Stand-in for lib_zxing (com.uuzuche.lib_zxing, the app's fork), not rebuilt here: the camera scan
// page. It shows the layout set through CodeUtils; there is no camera, so nothing is ever scanned
// and the host screen's own timeout ends the scan.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The tip shown over the viewfinder. */
    public void setTipText(String tip) {
    }

    /** Where scan results go; with no camera, none arrive. */
    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
    }

    /** The scan's message handler (e.g. restart preview); there is no preview to restart. */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        if (layoutId == 0) {
            return new FrameLayout(inflater.getContext());
        }
        return inflater.inflate(layoutId, container, false);
    }
}
