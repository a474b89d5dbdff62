/*
 * Binds PhotoCameraButton's views by id and wires the take-photo area and the preview image to
 * bigButtonTakePhoto and exampleShow through debouncing click listeners. unbind clears the fields
 * and detaches those listeners.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PhotoCameraButton_ViewBinding implements Unbinder {
  private PhotoCameraButton target;

  /**
   * The two clickable views are kept so unbind can remove their listeners. The listeners capture
   * the target, so leaving them attached would keep the button reachable after unbinding.
   */
  private View takePhotoView;
  private View exampleView;

  @UiThread
  public PhotoCameraButton_ViewBinding(PhotoCameraButton target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are separate because this view is needed both as a field and as a click
    // source; the description names both for the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_take_photo, "field 'llTakePhoto' and method 'bigButtonTakePhoto'");
    target.llTakePhoto = Utils.castView(view, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
    takePhotoView = view;
    // DebouncingOnClickListener ignores a click that arrives before its posted reset has run, so a
    // quick double tap calls bigButtonTakePhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bigButtonTakePhoto(clicked);
      }
    });
    target.mTakePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'mTakePhoto'", ImageView.class);
    target.tvCountryVisaName = Utils.findRequiredViewAsType(source, R.id.tv_country_visa_name, "field 'tvCountryVisaName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.example, "field 'mExample' and method 'exampleShow'");
    target.mExample = Utils.castView(view, R.id.example, "field 'mExample'", ImageView.class);
    exampleView = view;
    // The same debouncing guards exampleShow, so a double tap opens the full-screen preview only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.exampleShow(clicked);
      }
    });
    target.mExampleContainer = Utils.findRequiredViewAsType(source, R.id.example_container, "field 'mExampleContainer'", RelativeLayout.class);
    target.mDataStateIv = Utils.findRequiredViewAsType(source, R.id.data_state, "field 'mDataStateIv'", ImageView.class);
    target.mDataStateContainer = Utils.findRequiredView(source, R.id.data_state_container, "field 'mDataStateContainer'");
    target.mPhotoStoke = Utils.findRequiredView(source, R.id.photo_stoke, "field 'mPhotoStoke'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoCameraButton target = this.target;
    // A second unbind throws; the first clears the target before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTakePhoto = null;
    target.mTakePhoto = null;
    target.tvCountryVisaName = null;
    target.mExample = null;
    target.mExampleContainer = null;
    target.mDataStateIv = null;
    target.mDataStateContainer = null;
    target.mPhotoStoke = null;

    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    exampleView.setOnClickListener(null);
    exampleView = null;
  }
}
