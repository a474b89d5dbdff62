/*
 * Wires an InterviewDateHeaderView to views found under the given source view and forwards clicks
 * on its checkbox to the target's orderDiffDateCheckedChanged. The constructor does all lookups
 * and listener setup in one pass. unbind reverses it once, clearing the target's fields and the
 * listener; a second unbind throws because target is already null.
 */
package com.caltarel.ui.adapter.interview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;

public class InterviewDateSelectAdapter$InterviewDateHeaderView_ViewBinding implements Unbinder {
  private InterviewDateSelectAdapter.InterviewDateHeaderView target;

  /**
   * Kept apart from the target's field so unbind can still reach the view and remove its listener
   * after that field is nulled.
   */
  private View orderDiffDateCheckboxView;

  @UiThread
  public InterviewDateSelectAdapter$InterviewDateHeaderView_ViewBinding(
      final InterviewDateSelectAdapter.InterviewDateHeaderView target, View source) {
    this.target = target;

    View view;
    target.mInterviewDateSelectMarkedText = Utils.findRequiredViewAsType(source, R.id.interview_date_select_marked_text, "field 'mInterviewDateSelectMarkedText'", MarkedWordsView.class);
    view = Utils.findRequiredView(source, R.id.order_diff_date_checkbox, "field 'mOrderDiffDateCheckbox' and method 'orderDiffDateCheckedChanged'");
    target.mOrderDiffDateCheckbox = Utils.castView(view, R.id.order_diff_date_checkbox, "field 'mOrderDiffDateCheckbox'", AppCompatCheckBox.class);
    orderDiffDateCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderDiffDateCheckedChanged();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewDateSelectAdapter.InterviewDateHeaderView target = this.target;
    // A null target means unbind already ran, so a second call fails at once instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInterviewDateSelectMarkedText = null;
    target.mOrderDiffDateCheckbox = null;

    orderDiffDateCheckboxView.setOnClickListener(null);
    orderDiffDateCheckboxView = null;
  }
}
