package com.caltarel.ui.dialog.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarel.R;

/**
 * A progress HUD shown over the activity's content: an icon and a status text in a dark box,
 * taking the touches while it shows and hiding itself after a moment.
 */
public class SVProgressHUD {

    private static final long DISMISS_DELAY = 1500L;

    private final ViewGroup decorView;
    private final View rootView;
    private final TextView statusText;
    private final Runnable dismissRunnable = this::dismiss;

    public SVProgressHUD(Context context) {
        this.decorView = ((Activity) context).findViewById(android.R.id.content);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_svprogresshud, decorView, false);
        this.statusText = rootView.findViewById(R.id.svprogresshud_status);
    }

    public void showErrorWithStatus(String status) {
        statusText.setText(status);
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
        rootView.removeCallbacks(dismissRunnable);
        rootView.postDelayed(dismissRunnable, DISMISS_DELAY);
    }

    public void dismiss() {
        rootView.removeCallbacks(dismissRunnable);
        if (rootView.getParent() != null) {
            decorView.removeView(rootView);
        }
    }
}
