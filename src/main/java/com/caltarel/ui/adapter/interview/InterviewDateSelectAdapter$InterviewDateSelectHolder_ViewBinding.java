/*
 * Connects an InterviewDateSelectHolder to the row views inside source. Six display views are only
 * looked up. The preferred-date item and the three option click areas get click listeners, and the
 * free-text field gets a text watcher, each forwarding to one holder method. Views that carry a
 * listener are also stored here so unbind can detach them. The constructor must run before any
 * handler can fire, and unbind may run only once; after it the target's fields are null and the
 * row no longer calls into the holder.
 */
package com.caltarel.ui.adapter.interview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.interviewdateselect.PerferInterviewDateSelectItem;

public class InterviewDateSelectAdapter$InterviewDateSelectHolder_ViewBinding implements Unbinder {
  private InterviewDateSelectAdapter.InterviewDateSelectHolder target;

  /**
   * Each of these fields holds the same view as the matching target field, so unbind can remove
   * listeners after clearing the target.
   */
  private View preferInterviewDateSelectItemView;

  private View selectBestDateInterviewClickAreaView;

  private View anyDateOk30daysClickAreaView;

  private View noOk30daysClickAreaView;

  private View otherTimeEditTextView;

  /**
   * Stored because removeTextChangedListener needs the exact watcher instance that was added.
   */
  private TextWatcher otherTimeEditTextWatcher;

  @UiThread
  public InterviewDateSelectAdapter$InterviewDateSelectHolder_ViewBinding(
      final InterviewDateSelectAdapter.InterviewDateSelectHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description if the id is missing from the
    // layout or the view has another type. A layout change therefore breaks binding at once rather
    // than at first use.
    target.mApplicantNameListTv = Utils.findRequiredViewAsType(source, R.id.applicant_name_list_textview, "field 'mApplicantNameListTv'", TextView.class);
    target.mIdentityTypeTv = Utils.findRequiredViewAsType(source, R.id.identity_type_textview, "field 'mIdentityTypeTv'", TextView.class);
    target.mSelectBestDateInterviewRb = Utils.findRequiredViewAsType(source, R.id.select_best_date_interview_radiobtn, "field 'mSelectBestDateInterviewRb'", RadioButton.class);
    target.mAnyDateOk30daysRb = Utils.findRequiredViewAsType(source, R.id.any_date_ok_30days_radiobtn, "field 'mAnyDateOk30daysRb'", RadioButton.class);
    target.mNoOk30daysRb = Utils.findRequiredViewAsType(source, R.id.no_ok_30days_radiobtn, "field 'mNoOk30daysRb'", RadioButton.class);
    target.mInterviewDateSelectType = Utils.findRequiredViewAsType(source, R.id.interview_date_select_type, "field 'mInterviewDateSelectType'", LinearLayout.class);
    // The lookup and the cast are split so the same untyped view can both fill the typed field and
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.best_interview_date_select_item, "field 'mPreferInterviewDateSelectItem' and method 'bestInterviewDateSelectClick'");
    target.mPreferInterviewDateSelectItem = Utils.castView(view, R.id.best_interview_date_select_item, "field 'mPreferInterviewDateSelectItem'", PerferInterviewDateSelectItem.class);
    preferInterviewDateSelectItemView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bestInterviewDateSelectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_best_date_interview_click_area, "field 'mSelectBestDateInterviewClickArea' and method 'selectPreferDateInterviewClick'");
    target.mSelectBestDateInterviewClickArea = Utils.castView(view, R.id.select_best_date_interview_click_area, "field 'mSelectBestDateInterviewClickArea'", LinearLayout.class);
    selectBestDateInterviewClickAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPreferDateInterviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.any_date_ok_30days_click_area, "field 'mAnyDateOk30daysClickArea' and method 'anyDateOk30DaysClick'");
    target.mAnyDateOk30daysClickArea = Utils.castView(view, R.id.any_date_ok_30days_click_area, "field 'mAnyDateOk30daysClickArea'", LinearLayout.class);
    anyDateOk30daysClickAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.anyDateOk30DaysClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_ok_30days_click_area, "field 'mNoOk30daysClickArea' and method 'noOk30DaysClick'");
    target.mNoOk30daysClickArea = Utils.castView(view, R.id.no_ok_30days_click_area, "field 'mNoOk30daysClickArea'", LinearLayout.class);
    noOk30daysClickAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noOk30DaysClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_time_edit_text, "field 'mOtherTimeEditText' and method 'otherTimeEditTextChanged'");
    target.mOtherTimeEditText = Utils.castView(view, R.id.other_time_edit_text, "field 'mOtherTimeEditText'", EditText.class);
    otherTimeEditTextView = view;
    // Only onTextChanged forwards, because the handler reads the field's whole current text
    // itself. setText on this field also reaches the handler.
    otherTimeEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.otherTimeEditTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(otherTimeEditTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewDateSelectAdapter.InterviewDateSelectHolder target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantNameListTv = null;
    target.mIdentityTypeTv = null;
    target.mSelectBestDateInterviewRb = null;
    target.mAnyDateOk30daysRb = null;
    target.mNoOk30daysRb = null;
    target.mInterviewDateSelectType = null;
    target.mPreferInterviewDateSelectItem = null;
    target.mSelectBestDateInterviewClickArea = null;
    target.mAnyDateOk30daysClickArea = null;
    target.mNoOk30daysClickArea = null;
    target.mOtherTimeEditText = null;

    // Listeners are cleared through the fields kept here, so the detached views hold no reference
    // back to the holder.
    preferInterviewDateSelectItemView.setOnClickListener(null);
    preferInterviewDateSelectItemView = null;
    selectBestDateInterviewClickAreaView.setOnClickListener(null);
    selectBestDateInterviewClickAreaView = null;
    anyDateOk30daysClickAreaView.setOnClickListener(null);
    anyDateOk30daysClickAreaView = null;
    noOk30daysClickAreaView.setOnClickListener(null);
    noOk30daysClickAreaView = null;
    ((TextView) otherTimeEditTextView).removeTextChangedListener(otherTimeEditTextWatcher);
    otherTimeEditTextWatcher = null;
    otherTimeEditTextView = null;
  }
}
