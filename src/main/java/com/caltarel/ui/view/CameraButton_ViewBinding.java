/*
 * Wires a CameraButton to its inflated layout. The constructor finds each required child of source
 * by id and stores it in the matching field of the target. Five of those children also get click
 * listeners that forward to methods on the target. The binder keeps its own references to those
 * five clickable views so unbind can later detach their listeners. unbind clears the target
 * reference first, then nulls every bound field and removes the listeners, so a second call throws
 * because the target is already gone.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class CameraButton_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a repeated unbind detects that bindings were
   * already cleared.
   */
  private CameraButton target;

  /**
   * Held only so unbind can remove the click listener; the target's field holds the same view,
   * cast to ImageView.
   */
  private View takePhotoView;
  private View takePhotoSmallView;
  private View exampleView;
  private View reTakePhotoView;
  private View takePhotoFullDataView;

  @UiThread
  public CameraButton_ViewBinding(CameraButton target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no child with this id, and the quoted text names the
    // field and method in that error, so a layout that drops the id fails at binding time.
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'mTakePhoto' and method 'bigButtonTakePhoto'");
    target.mTakePhoto = Utils.castView(view, R.id.take_photo, "field 'mTakePhoto'", ImageView.class);
    takePhotoView = view;
    // The debouncing listener hands the clicked view to bigButtonTakePhoto; the other four
    // clickable views below follow the same pattern with their own target methods.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bigButtonTakePhoto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo_small, "field 'mTakePhotoSmall' and method 'smallButtonTakePhoto'");
    target.mTakePhotoSmall = Utils.castView(view, R.id.take_photo_small, "field 'mTakePhotoSmall'", ImageView.class);
    takePhotoSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smallButtonTakePhoto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.example, "field 'mExample' and method 'exampleShow'");
    target.mExample = Utils.castView(view, R.id.example, "field 'mExample'", ImageView.class);
    exampleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exampleShow(p0);
      }
    });
    // These five views get no click handlers; findRequiredViewAsType does the lookup and the type
    // check in one call.
    target.mExampleContainer = Utils.findRequiredViewAsType(source, R.id.example_container, "field 'mExampleContainer'", RelativeLayout.class);
    target.mDataStateIv = Utils.findRequiredViewAsType(source, R.id.data_state, "field 'mDataStateIv'", ImageView.class);
    target.mDataStateContainer = Utils.findRequiredView(source, R.id.data_state_container, "field 'mDataStateContainer'");
    target.mConnerBg = Utils.findRequiredView(source, R.id.conner_bg, "field 'mConnerBg'");
    target.mPhotoStoke = Utils.findRequiredView(source, R.id.photo_stoke, "field 'mPhotoStoke'");
    // No cast is applied here, because the view is stored exactly as found.
    view = Utils.findRequiredView(source, R.id.re_take_photo, "field 'mReTakePhotoBtn' and method 'reTakePhotoButtonTakePhoto'");
    target.mReTakePhotoBtn = view;
    reTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reTakePhotoButtonTakePhoto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo_full_data, "field 'mTakePhotoFullDataBtn' and method 'bigButtonTakePhotoFullData'");
    target.mTakePhotoFullDataBtn = view;
    takePhotoFullDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bigButtonTakePhotoFullData(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraButton target = this.target;
    // Because target is cleared before anything else, a repeated unbind stops here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTakePhoto = null;
    target.mTakePhotoSmall = null;
    target.mExample = null;
    target.mExampleContainer = null;
    target.mDataStateIv = null;
    target.mDataStateContainer = null;
    target.mConnerBg = null;
    target.mPhotoStoke = null;
    target.mReTakePhotoBtn = null;
    target.mTakePhotoFullDataBtn = null;

    // The anonymous listeners capture the target, so detaching them stops the views from keeping
    // the target reachable.
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    takePhotoSmallView.setOnClickListener(null);
    takePhotoSmallView = null;
    exampleView.setOnClickListener(null);
    exampleView = null;
    reTakePhotoView.setOnClickListener(null);
    reTakePhotoView = null;
    takePhotoFullDataView.setOnClickListener(null);
    takePhotoFullDataView = null;
  }
}
