/*
 * Binds DMArchivesElecFrag's four views from its inflated layout, and routes taps on the
 * used-items label to usedElecTextClick. unbind clears the fields, removes the click listener and
 * refuses to run twice.
 */
package com.caltarel.ui.fragment.archives;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class DMArchivesElecFrag_ViewBinding implements Unbinder {
  private DMArchivesElecFrag target;

  /**
   * Holds the clicked view so unbind can detach its listener.
   */
  private View usedElecView;

  @UiThread
  public DMArchivesElecFrag_ViewBinding(final DMArchivesElecFrag target, View source) {
    this.target = target;

    View view;
    target.mCommElecContainer = Utils.findRequiredViewAsType(source, R.id.comm_elec_container, "field 'mCommElecContainer'", FrameLayout.class);
    target.mDivideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'mDivideLine'");
    // The description names both the field and the click method, so a missing view reports both in
    // the error.
    view = Utils.findRequiredView(source, R.id.used_elec_textview, "field 'mUsedElecTextView' and method 'usedElecTextClick'");
    // castView checks that the found view is a TextView before it is stored in the field.
    target.mUsedElecTextView = Utils.castView(view, R.id.used_elec_textview, "field 'mUsedElecTextView'", TextView.class);
    usedElecView = view;
    // DebouncingOnClickListener ignores taps that follow one another too closely, so quick
    // repeated taps trigger usedElecTextClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.usedElecTextClick();
      }
    });
    target.mUsedElecContainer = Utils.findRequiredViewAsType(source, R.id.used_elec_container, "field 'mUsedElecContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DMArchivesElecFrag target = this.target;
    // A second unbind throws; the fragment's onDestroy catches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommElecContainer = null;
    target.mDivideLine = null;
    target.mUsedElecTextView = null;
    target.mUsedElecContainer = null;

    // Removing the listener drops the anonymous listener's reference to the fragment held by the
    // label view.
    usedElecView.setOnClickListener(null);
    usedElecView = null;
  }
}
