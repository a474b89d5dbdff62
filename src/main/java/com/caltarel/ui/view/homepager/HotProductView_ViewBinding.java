/*
 * Connects a HotProductView to its views. The constructor finds the recycler, the location icon,
 * the close image, the location container and the open-location button by id, throwing if any is
 * absent or mistyped. The close image and the button each get a debouncing listener, which calls
 * closeLocationContainer or openLocationBtn on the target. unbind clears all five fields and both
 * listeners, and throws if called again.
 */
package com.caltarel.ui.view.homepager;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public final class HotProductView_ViewBinding implements Unbinder {
  private HotProductView target;

  private View closeImgView;

  private View openLocationBtnView;

  @UiThread
  public HotProductView_ViewBinding(final HotProductView target, View source) {
    this.target = target;

    View view;
    target.mHotProductRecycleView = Utils.findRequiredViewAsType(source, R.id.hot_product_recycle_view, "field 'mHotProductRecycleView'", RecyclerView.class);
    target.mIconLocation = Utils.findRequiredViewAsType(source, R.id.icon_location, "field 'mIconLocation'", AppCompatImageView.class);
    // The same view object serves both the field and the click, so it is looked up once and cast
    // afterwards; the message names both uses for the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.close_img, "field 'mCloseImg' and method 'closeLocationContainer'");
    target.mCloseImg = Utils.castView(view, R.id.close_img, "field 'mCloseImg'", AppCompatImageView.class);
    closeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeLocationContainer();
      }
    });
    target.mLocationContainer = Utils.findRequiredViewAsType(source, R.id.location_container, "field 'mLocationContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.open_location_btn, "field 'mOpenLocationBtn' and method 'openLocationBtn'");
    target.mOpenLocationBtn = Utils.castView(view, R.id.open_location_btn, "field 'mOpenLocationBtn'", Button.class);
    openLocationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLocationBtn();
      }
    });
  }

  @Override
  public void unbind() {
    HotProductView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHotProductRecycleView = null;
    target.mIconLocation = null;
    target.mCloseImg = null;
    target.mLocationContainer = null;
    target.mOpenLocationBtn = null;

    // Listeners are removed through the kept references because the target's fields were nulled
    // just above.
    closeImgView.setOnClickListener(null);
    closeImgView = null;
    openLocationBtnView.setOnClickListener(null);
    openLocationBtnView = null;
  }
}
