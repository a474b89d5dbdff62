/*
 * Binds the five view fields of a VisaDetailFeeView and wires a tap on R.id.price_detail to the
 * view's clickPriceDetail method. The constructor looks up every view under source. unbind clears
 * the fields and detaches the click listener. unbind must follow the constructor and may run only
 * once.
 */
package com.caltarel.ui.view.visaDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class VisaDetailFeeView_ViewBinding implements Unbinder {
  private VisaDetailFeeView target;

  /**
   * Held separately so unbind can still remove the listener after the target's own mPriceDetail
   * field has been cleared.
   */
  private View priceDetailView;

  @UiThread
  public VisaDetailFeeView_ViewBinding(VisaDetailFeeView target, View source) {
    this.target = target;

    target.mVisaFee = Utils.findRequiredViewAsType(source, R.id.visa_fee, "field 'mVisaFee'", AppCompatTextView.class);
    View view;
    // The view is found once as a plain View and then cast for the field, so the same object
    // serves as both the field and the click source.
    view = Utils.findRequiredView(source, R.id.price_detail, "field 'mPriceDetail' and method 'clickPriceDetail'");
    target.mPriceDetail = Utils.castView(view, R.id.price_detail, "field 'mPriceDetail'", AppCompatTextView.class);
    priceDetailView = view;
    // The debouncing listener keeps rapid repeated taps from all reaching clickPriceDetail.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPriceDetail();
      }
    });
    target.mVisaDetailFee = Utils.findRequiredViewAsType(source, R.id.visa_detail_fee, "field 'mVisaDetailFee'", LinearLayoutCompat.class);
    target.mCompanyCouponDes = Utils.findRequiredViewAsType(source, R.id.company_coupon_des, "field 'mCompanyCouponDes'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaDetailFeeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVisaFee = null;
    target.mPriceDetail = null;
    target.mVisaDetailFee = null;
    target.mCompanyCouponDes = null;
    target.tvOriginalPrice = null;

    // Removing the listener stops later taps from calling into a view whose bound fields are now
    // null.
    priceDetailView.setOnClickListener(null);
    priceDetailView = null;
  }
}
