/*
 * Connects a FeeDetailModule to the views in its inflated layout. The constructor looks up the
 * total label, the row container and the outer panel by id under source and stores them in the
 * module's fields. unbind releases them again. findRequiredViewAsType throws an exception naming
 * the field when a view is missing or of another type.
 */
package com.caltarel.ui.view.feedetailview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class FeeDetailModule_ViewBinding implements Unbinder {
  private FeeDetailModule target;

  @UiThread
  public FeeDetailModule_ViewBinding(FeeDetailModule target, View source) {
    this.target = target;

    target.mTotalFeeShouldPay = Utils.findRequiredViewAsType(source, R.id.total_fee_should_pay, "field 'mTotalFeeShouldPay'", AppCompatTextView.class);
    target.mFeeDetailList = Utils.findRequiredViewAsType(source, R.id.fee_detail_list, "field 'mFeeDetailList'", LinearLayout.class);
    target.mFeeDetail = Utils.findRequiredViewAsType(source, R.id.fee_detail, "field 'mFeeDetail'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeeDetailModule target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first marks the binding as spent, so a second unbind reaches the
    // IllegalStateException above.
    this.target = null;

    target.mTotalFeeShouldPay = null;
    target.mFeeDetailList = null;
    target.mFeeDetail = null;
  }
}
