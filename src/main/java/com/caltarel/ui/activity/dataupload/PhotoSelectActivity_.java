/*
 * Subclass that does the lifecycle wiring for PhotoSelectActivity. It sets full-screen mode and
 * reads the type extra before the base onCreate runs. It then inflates the layout, looks up the
 * preview and both buttons, and attaches click listeners that also report each click to the
 * analytics helper; loading the photo comes last. Layout changes reach onViewChanged through a
 * per-instance notifier, so binding reruns after every setContentView call.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class PhotoSelectActivity_ extends PhotoSelectActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier current while init_ registers the listener, then restores the
    // previous one so other screens are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, so the views and the photo are bound only after
    // init_ has read the type extra.
    setContentView(R.layout.act_photo_use_selected);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The full-screen flag is set before super.onCreate, ahead of any content view.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    readTypeExtra();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    imagePreview = (ImageView) hasViews.internalFindViewById(R.id.image_preview);
    View view_re_photo = hasViews.internalFindViewById(R.id.re_photo);
    View view_use_photo = hasViews.internalFindViewById(R.id.use_photo);
    // A layout without either button simply gets no listener for it; showPhoto still runs.
    if (view_re_photo!= null) {
      view_re_photo.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          PhotoSelectActivity_.this.onBackClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_use_photo!= null) {
      view_use_photo.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          PhotoSelectActivity_.this.onConfirmClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    // Runs last so imagePreview is already bound when Glide targets it.
    showPhoto();
  }
}
