/*
 * Binds mPassRate, mVerticalLine and mEvluate of a VisaDetailPassRateAndEvaluateView and routes
 * taps on R.id.evaluate to evaluateClick. unbind clears the three fields and the click listener,
 * and it throws if called a second time.
 */
package com.caltarel.ui.view.visaDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class VisaDetailPassRateAndEvaluateView_ViewBinding implements Unbinder {
  private VisaDetailPassRateAndEvaluateView target;

  /**
   * Kept so unbind can detach the click listener from the evaluate view once the target's field is
   * gone.
   */
  private View evaluateView;

  @UiThread
  public VisaDetailPassRateAndEvaluateView_ViewBinding(VisaDetailPassRateAndEvaluateView target,
      View source) {
    this.target = target;

    target.mPassRate = Utils.findRequiredViewAsType(source, R.id.pass_rate, "field 'mPassRate'", PassRateView.class);
    target.mVerticalLine = Utils.findRequiredView(source, R.id.vertical_line, "field 'mVerticalLine'");
    View view;
    // Found once as a plain View, then cast to EvaluateView for the field and reused as the click
    // source.
    view = Utils.findRequiredView(source, R.id.evaluate, "field 'mEvluate' and method 'evaluateClick'");
    target.mEvluate = Utils.castView(view, R.id.evaluate, "field 'mEvluate'", EvaluateView.class);
    evaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evaluateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaDetailPassRateAndEvaluateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassRate = null;
    target.mVerticalLine = null;
    target.mEvluate = null;

    // Detaching here keeps a late tap from reaching evaluateClick, which would pass the now-null
    // mEvluate to the listener.
    evaluateView.setOnClickListener(null);
    evaluateView = null;
  }
}
