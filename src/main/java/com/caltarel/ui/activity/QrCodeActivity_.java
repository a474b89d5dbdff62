/*
 * Wires QrCodeActivity's buttons once its layout is set. onCreate registers this activity as the
 * view-change listener, then setContentView fires onViewChanged, which attaches the back, album
 * and flash click handlers and calls checkPermissionAndStart. Each setContentView overload
 * notifies, so a later content change rewires the buttons and calls checkPermissionAndStart again.
 */
package com.caltarel.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class QrCodeActivity_ extends QrCodeActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // notifier_ stands in as the current notifier only while super.onCreate runs, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the base onCreate runs before any button
        // exists.
        setContentView(R.layout.act_qr_code);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each button is looked up separately and wired only if present, so a layout without one
        // just leaves it without a handler.
        View view_btn = hasViews.internalFindViewById(R.id.back_btn);
        View view_btn2 = hasViews.internalFindViewById(R.id.photo_btn);
        View view_btn3 = hasViews.internalFindViewById(R.id.open_flash_btn);
        if (view_btn != null) {
            view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The activity's handler runs first and the click is tracked only after it
                    // returns, so an exception in the handler skips tracking.
                    QrCodeActivity_.this.onBackClicked();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (view_btn2 != null) {
            view_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    QrCodeActivity_.this.onAlbumClicked();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (view_btn3 != null) {
            view_btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    QrCodeActivity_.this.toggleFlash();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Called only after all three handlers are attached, and on every view change, not only
        // the first.
        checkPermissionAndStart();
    }

}
