/*
 * Looks up the row's name text, recognition-code text and checkbox in the item view and stores
 * them in the holder's fields, then routes clicks on the whole row to the holder's
 * selectApplicantItemClick. unbind reverses both steps, so it must follow construction and can run
 * only once.
 */
package com.caltarel.ui.fragment.tripinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public final class SelectApplicantAdapter$SelectApplicantHolder_ViewBinding implements Unbinder {
  private SelectApplicantAdapter.SelectApplicantHolder target;

  private View selectApplicantItemView;

  @UiThread
  public SelectApplicantAdapter$SelectApplicantHolder_ViewBinding(final SelectApplicantAdapter.SelectApplicantHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so the row layout must contain all of these ids.
    target.mSelectApplicantName = Utils.findRequiredViewAsType(source, R.id.select_applicant_name, "field 'mSelectApplicantName'", AppCompatTextView.class);
    target.mRecognizeCode = Utils.findRequiredViewAsType(source, R.id.recognize_code, "field 'mRecognizeCode'", AppCompatTextView.class);
    target.mItemCheckBox = Utils.findRequiredViewAsType(source, R.id.item_check_box, "field 'mItemCheckBox'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.select_applicant_item, "method 'selectApplicantItemClick'");
    selectApplicantItemView = view;
    // Debouncing drops further clicks until the main thread posts again, so a quick double tap
    // does not toggle the row twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectApplicantItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectApplicantAdapter.SelectApplicantHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectApplicantName = null;
    target.mRecognizeCode = null;
    target.mItemCheckBox = null;

    selectApplicantItemView.setOnClickListener(null);
    selectApplicantItemView = null;
  }
}
