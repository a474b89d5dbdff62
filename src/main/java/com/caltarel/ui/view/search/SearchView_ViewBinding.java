/*
 * Attaches SearchView's seven view fields to views in its inflated layout and wires three
 * clickable views to its click methods. ButterKnife.bind(this) in SearchView's initView creates
 * it, with the view as both target and source. Each click listener is a DebouncingOnClickListener,
 * which ignores further clicks until the main thread re-enables it after a handled click. Unbind
 * reverses all of this: it nulls the fields and removes the listeners, so the views no longer
 * reach the target.
 */
package com.caltarel.ui.view.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class SearchView_ViewBinding implements Unbinder {
  private SearchView target;

  /**
   * The views that carry listeners are kept here so unbind can detach them.
   */
  private View msgCenterContainerView;

  private View couponIconImgView;

  private View searchTextContainerView;

  @UiThread
  public SearchView_ViewBinding(final SearchView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type. A layout
    // change without matching fields therefore fails here, at bind time.
    target.mSearchViewBg = Utils.findRequiredViewAsType(source, R.id.search_view_bg, "field 'mSearchViewBg'", FrameLayout.class);
    target.mSearchItemView = Utils.findRequiredViewAsType(source, R.id.search_item_view, "field 'mSearchItemView'", AppCompatTextView.class);
    target.mMsgCenterIconImageview = Utils.findRequiredViewAsType(source, R.id.msg_center_icon_imageview, "field 'mMsgCenterIconImageview'", ImageView.class);
    target.mMsgTipTv = Utils.findRequiredViewAsType(source, R.id.msg_tip_tv, "field 'mMsgTipTv'", TextView.class);
    // Each clickable view is found once, then cast for its field and given the listener, so the
    // field and the listener share the same view.
    view = Utils.findRequiredView(source, R.id.msg_center_container, "field 'mMsgCenterContainer' and method 'msgCenterContainerClick'");
    target.mMsgCenterContainer = Utils.castView(view, R.id.msg_center_container, "field 'mMsgCenterContainer'", FrameLayout.class);
    msgCenterContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.msgCenterContainerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_icon_img, "field 'mCouponIconImg' and method 'couponIconImgClick'");
    target.mCouponIconImg = Utils.castView(view, R.id.coupon_icon_img, "field 'mCouponIconImg'", ImageView.class);
    couponIconImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.couponIconImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_text_container, "field 'mSearchTextContainer' and method 'searchItemClick'");
    // No cast is needed because this field is declared as a plain View.
    target.mSearchTextContainer = view;
    searchTextContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchView target = this.target;
    // A second unbind throws; the target reference is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchViewBg = null;
    target.mSearchItemView = null;
    target.mMsgCenterIconImageview = null;
    target.mMsgTipTv = null;
    target.mMsgCenterContainer = null;
    target.mCouponIconImg = null;
    target.mSearchTextContainer = null;

    // Removing the listeners drops the references the views held to the target through the
    // anonymous listener classes.
    msgCenterContainerView.setOnClickListener(null);
    msgCenterContainerView = null;
    couponIconImgView.setOnClickListener(null);
    couponIconImgView = null;
    searchTextContainerView.setOnClickListener(null);
    searchTextContainerView = null;
  }
}
