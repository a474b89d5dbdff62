/*
 * Looks up the pay dialog's views by id, stores them in the dialog's fields and wires five click
 * targets to dialog methods, then reverses all of it in unbind. Views are searched under a root
 * view, which by default is the dialog window's decor view, so the dialog's content must be set
 * before construction. The five clickable views are also kept in this object's own fields, because
 * unbind needs them to detach listeners after the dialog's fields are cleared. Each binding can be
 * unbound once: a second unbind throws.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

/**
 * @类描述：PayDialog ViewBinding 类
 */
public class PayDialog_ViewBinding implements Unbinder {
  /**
   * Dialog whose fields are filled here; unbind sets it to null, which also marks the binding as
   * released.
   */
  private PayDialog target;
  /**
   * Kept only so unbind can remove the click listener; the same holds for the four view fields
   * below.
   */
  private View closeImageView;
  private View shareToFriendView;
  private View payNowContainerView;
  private View desBgView;
  private View payNowView;

  @UiThread
  public PayDialog_ViewBinding(PayDialog target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayDialog_ViewBinding(final PayDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this description when the id is
    // absent, so a layout without close_image fails here rather than later through a null field.
    view = Utils.findRequiredView(source, R.id.close_image, "field 'closeImage' and method 'bgClick'");
    target.closeImage = Utils.castView(view, R.id.close_image, "field 'closeImage'", ImageView.class);
    closeImageView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending
    // in the same frame, so rapid taps call bgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bgClick();
      }
    });
    target.payZhifubao = Utils.findRequiredViewAsType(source, R.id.pay_zhifubao, "field 'payZhifubao'", RadioButton.class);
    target.payWeixin = Utils.findRequiredViewAsType(source, R.id.pay_weixin, "field 'payWeixin'", RadioButton.class);
    target.btmLine = Utils.findRequiredView(source, R.id.btm_line, "field 'btmLine'");
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.share_to_friend, "field 'shareToFriend' and method 'shareToFriend'");
    target.shareToFriend = Utils.castView(view, R.id.share_to_friend, "field 'shareToFriend'", TextView.class);
    shareToFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_detail_btn_container, "field 'payNowContainer' and method 'orderDetailBtnContainerClick'");
    target.payNowContainer = Utils.castView(view, R.id.order_detail_btn_container, "field 'payNowContainer'", LinearLayoutCompat.class);
    payNowContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderDetailBtnContainerClick();
      }
    });
    // The background uses the same bgClick handler as the close icon, so tapping either one
    // behaves the same way.
    view = Utils.findRequiredView(source, R.id.des_bg, "field 'desBg' and method 'bgClick'");
    target.desBg = Utils.castView(view, R.id.des_bg, "field 'desBg'", RelativeLayout.class);
    desBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bgClick();
      }
    });
    target.payArea = Utils.findRequiredViewAsType(source, R.id.pay_area, "field 'payArea'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pay_now, "field 'payNow' and method 'payNow'");
    target.payNow = Utils.castView(view, R.id.pay_now, "field 'payNow'", Button.class);
    payNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payNow();
      }
    });
    target.mShareReduceTipTv = Utils.findRequiredViewAsType(source, R.id.share_reduce_tip_tv, "field 'mShareReduceTipTv'", TextView.class);
    target.mShareViewPreview = Utils.findRequiredViewAsType(source, R.id.share_view_preview, "field 'mShareViewPreview'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayDialog target = this.target;
    // Guards against a second call: target is cleared just below, so a repeat unbind throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeImage = null;
    target.payZhifubao = null;
    target.payWeixin = null;
    target.btmLine = null;
    target.payType = null;
    target.shareToFriend = null;
    target.payNowContainer = null;
    target.desBg = null;
    target.payArea = null;
    target.payNow = null;
    target.mShareReduceTipTv = null;
    target.mShareViewPreview = null;

    // Once listeners are removed, a click that arrives after unbind no longer calls into the
    // dialog, whose view fields are now null.
    closeImageView.setOnClickListener(null);
    closeImageView = null;
    shareToFriendView.setOnClickListener(null);
    shareToFriendView = null;
    payNowContainerView.setOnClickListener(null);
    payNowContainerView = null;
    desBgView.setOnClickListener(null);
    desBgView = null;
    payNowView.setOnClickListener(null);
    payNowView = null;
  }
}
