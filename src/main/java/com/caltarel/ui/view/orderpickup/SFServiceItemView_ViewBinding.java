/*
 * Looks up each bound view of SFServiceItemView by id in the source view and casts it to the
 * field's type. It wires three click listeners: the top container and the tip both call
 * selectClick, and the info container calls selectInfoClick. Each listener is a ButterKnife
 * DebouncingOnClickListener, which drops a second click arriving before the main thread re-enables
 * clicks. unbind clears every field, detaches the three listeners and throws if called twice.
 */
package com.caltarel.ui.view.orderpickup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ContentFrameLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class SFServiceItemView_ViewBinding implements Unbinder {
  private SFServiceItemView target;

  /**
   * References to the three views that carry listeners, kept here so unbind can detach them after
   * the target's fields are cleared.
   */
  private View topContainerClick;
  private View tipClick;
  private View infoContainerClick;

  @UiThread
  public SFServiceItemView_ViewBinding(SFServiceItemView target, View source) {
    this.target = target;

    View view;
    target.mSfIcon = Utils.findRequiredViewAsType(source, R.id.sf_icon, "field 'mSfIcon'", AppCompatImageView.class);
    target.mSfServiceTitle = Utils.findRequiredViewAsType(source, R.id.sf_service_title, "field 'mSfServiceTitle'", AppCompatTextView.class);
    target.mSelectSfServiceCheckBox = Utils.findRequiredViewAsType(source, R.id.select_sf_service_check_box, "field 'mSelectSfServiceCheckBox'", AppCompatCheckBox.class);
    target.mSfServiceRightShowText = Utils.findRequiredViewAsType(source, R.id.sf_service_show_text, "field 'mSfServiceRightShowText'", AppCompatTextView.class);
    // The view is fetched untyped first because it is used both as a field and as the host of a
    // listener. The message names both, so a missing-id error points to each use.
    view = Utils.findRequiredView(source, R.id.top_container, "field 'mTopContainer' and method 'selectClick'");
    target.mTopContainer = Utils.castView(view, R.id.top_container, "field 'mTopContainer'", RelativeLayout.class);
    topContainerClick = view;
    // The tip below gets a separate listener that calls the same method, so tapping either view
    // flips the selection the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sf_service_tip, "field 'mSfServiceTip' and method 'selectClick'");
    target.mSfServiceTip = Utils.castView(view, R.id.sf_service_tip, "field 'mSfServiceTip'", AppCompatTextView.class);
    tipClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectClick();
      }
    });
    target.mSfServiceAddress = Utils.findRequiredViewAsType(source, R.id.sf_service_address, "field 'mSfServiceAddress'", AppCompatTextView.class);
    target.mSfServiceTime = Utils.findRequiredViewAsType(source, R.id.sf_service_time, "field 'mSfServiceTime'", AppCompatTextView.class);
    target.mSfServiceType = Utils.findRequiredViewAsType(source, R.id.sf_service_type, "field 'mSfServiceType'", AppCompatTextView.class);
    target.mSfOrderPayItem = Utils.findRequiredViewAsType(source, R.id.sf_order_pay_item, "field 'mSfOrderPayItem'", RelativeLayout.class);
    // Taps on the info container go to selectInfoClick, not selectClick, so they never change the
    // order's pickup flag.
    view = Utils.findRequiredView(source, R.id.sf_service_info_container, "field 'mSfServiceInfoContainer' and method 'selectInfoClick'");
    target.mSfServiceInfoContainer = Utils.castView(view, R.id.sf_service_info_container, "field 'mSfServiceInfoContainer'", RelativeLayout.class);
    infoContainerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInfoClick();
      }
    });
    target.mSelectSfServiceCheckBoxContainer = Utils.findRequiredViewAsType(source, R.id.select_sf_service_check_box_container, "field 'mSelectSfServiceCheckBoxContainer'", ContentFrameLayout.class);
    target.mEntryIcon = Utils.findRequiredViewAsType(source, R.id.entry_icon, "field 'mEntryIcon'", ImageView.class);
    target.mSfServiceInfoContainerInternel = Utils.findRequiredViewAsType(source, R.id.sf_service_info_container_internel, "field 'mSfServiceInfoContainerInternel'", LinearLayout.class);
    target.mSfTipImg = Utils.findRequiredViewAsType(source, R.id.sf_tip_img, "field 'mSfTipImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SFServiceItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.mSfIcon = null;
    target.mSfServiceTitle = null;
    target.mSelectSfServiceCheckBox = null;
    target.mSfServiceRightShowText = null;
    target.mTopContainer = null;
    target.mSfServiceTip = null;
    target.mSfServiceAddress = null;
    target.mSfServiceTime = null;
    target.mSfServiceType = null;
    target.mSfOrderPayItem = null;
    target.mSfServiceInfoContainer = null;
    target.mSelectSfServiceCheckBoxContainer = null;
    target.mEntryIcon = null;
    target.mSfServiceInfoContainerInternel = null;
    target.mSfTipImg = null;

    // Listeners are removed through the references held here, because the target's own fields were
    // already set to null.
    topContainerClick.setOnClickListener(null);
    topContainerClick = null;
    tipClick.setOnClickListener(null);
    tipClick = null;
    infoContainerClick.setOnClickListener(null);
    infoContainerClick = null;
  }
}
