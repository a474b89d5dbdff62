/*
 * Subclass that the openImage overloads launch; it binds the views and wires the parent's handlers
 * by hand. onCreate installs its own OnViewChangedNotifier, registers this activity as listener
 * and calls readExtras before super.onCreate, then restores the previous notifier and sets the
 * layout. Each setContentView variant notifies, which runs onViewChanged. That method looks up the
 * five views, attaches listeners that forward to the parent's handlers and report clicks to
 * SensorsData, and finally calls showImage and then updateBtnContainer.
 */
package com.caltarel.ui.activity.imageshow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ortiz.touchview.TouchImageView;
import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class SingleBigImageActivity_ extends SingleBigImageActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier for this instance; setContentView calls notifyViewChanged on it, and it reaches
     * this activity because registerViewListener runs while it is installed.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before registerViewListener so the registration lands on this
        // instance's notifier; restoring afterwards puts back whatever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_single_big_image);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // from and download are filled here, before any view is bound, so showImage and
        // updateBtnContainer read them.
        readExtras();
    }

    /**
     * Every setContentView variant rebinds the views and runs showImage and updateBtnContainer
     * again, so replacing the content reloads the image.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.single_big_image_title));
        this.touchImage = ((TouchImageView) hasViews.internalFindViewById(R.id.touch_image));
        this.retakeButton = ((Button) hasViews.internalFindViewById(R.id.re_take_photo));
        this.btnContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_container));
        this.downloadImage = ((ImageView) hasViews.internalFindViewById(R.id.download_img_iv));
        // Listeners are attached only to views found in the layout; a missing id leaves its
        // handler unwired.
        if (touchImage != null) {
            touchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    closePage();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            touchImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The Boolean from onImageLongClick is unboxed here; returning false lets the
                    // tap handler run after the long press.
                    return onImageLongClick(view);
                }
            });
        }
        if (downloadImage != null) {
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    onSaveClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (retakeButton != null) {
            retakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    onReTakeClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // showImage runs before updateBtnContainer, and both depend on the fields set in
        // readExtras.
        showImage();
        updateBtnContainer();
    }
}
