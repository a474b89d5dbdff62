/*
 * Connects a NewInterviewDateSelectFrag to its inflated view by assigning 25 view fields and
 * attaching debounced click listeners to six views. Five of these listeners forward the clicked
 * view to the fragment's onClick(View). The next view calls nextBtnClick and then onClick. The
 * binding keeps its own references to the six clickable views so that unbind can detach their
 * listeners after nulling every fragment field. A second unbind throws IllegalStateException
 * because the target is cleared on the first call.
 */
package com.caltarel.ui.fragment.beforepay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class NewInterviewDateSelectFrag_ViewBinding implements Unbinder {
  private NewInterviewDateSelectFrag target;

  /**
   * These references exist only so unbind can remove the listeners; ll_select_date has a listener
   * but no fragment field, so this class is the only holder of that view.
   */
  private View tvCityNameView;

  private View ivReeditApplicantView;

  private View ivReeditTravelDateView;

  private View llCityAndDateTravelView;

  private View nextView;

  private View llSelectDateView;

  @UiThread
  public NewInterviewDateSelectFrag_ViewBinding(final NewInterviewDateSelectFrag target,
      View source) {
    this.target = target;

    View view;
    // One findRequiredView lookup serves both the field assignment and the listener, and castView
    // checks the type afterwards.
    view = Utils.findRequiredView(source, R.id.tv_city_name, "field 'tvCityName' and method 'onClick'");
    target.tvCityName = Utils.castView(view, R.id.tv_city_name, "field 'tvCityName'", TextView.class);
    tvCityNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every shared onClick receives the clicked view, so the fragment has to tell the sources
        // apart by the view itself.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reedit_applicant, "field 'ivReeditApplicant' and method 'onClick'");
    target.ivReeditApplicant = Utils.castView(view, R.id.iv_reedit_applicant, "field 'ivReeditApplicant'", ImageView.class);
    ivReeditApplicantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that are only read and never clicked use the single-step findRequiredViewAsType, which
    // throws if the view is missing or has the wrong type.
    target.llHasCity = Utils.findRequiredViewAsType(source, R.id.ll_has_city, "field 'llHasCity'", LinearLayout.class);
    target.tvSelectTip = Utils.findRequiredViewAsType(source, R.id.tv_select_tip, "field 'tvSelectTip'", TextView.class);
    target.selectBestDateInterviewRadiobtn = Utils.findRequiredViewAsType(source, R.id.select_best_date_interview_radiobtn, "field 'selectBestDateInterviewRadiobtn'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_reedit_travel_date, "field 'ivReeditTravelDate' and method 'onClick'");
    target.ivReeditTravelDate = Utils.castView(view, R.id.iv_reedit_travel_date, "field 'ivReeditTravelDate'", ImageView.class);
    ivReeditTravelDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Fields declared as plain View need no cast, so findRequiredView alone is enough.
    target.viewFirstTravelLine = Utils.findRequiredView(source, R.id.view_first_travel_line, "field 'viewFirstTravelLine'");
    target.tvDateOfTravelFirst = Utils.findRequiredViewAsType(source, R.id.tv_date_of_travel_first, "field 'tvDateOfTravelFirst'", TextView.class);
    target.tvDateOfTravelSecond = Utils.findRequiredViewAsType(source, R.id.tv_date_of_travel_second, "field 'tvDateOfTravelSecond'", TextView.class);
    target.tvDateOfTravelThird = Utils.findRequiredViewAsType(source, R.id.tv_date_of_travel_third, "field 'tvDateOfTravelThird'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_city_and_date_travel, "field 'llCityAndDateTravel' and method 'onClick'");
    target.llCityAndDateTravel = Utils.castView(view, R.id.ll_city_and_date_travel, "field 'llCityAndDateTravel'", LinearLayout.class);
    llCityAndDateTravelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selectBestDateInterviewClickArea = Utils.findRequiredViewAsType(source, R.id.select_best_date_interview_click_area, "field 'selectBestDateInterviewClickArea'", LinearLayout.class);
    target.anyDateOk30daysRadiobtn = Utils.findRequiredViewAsType(source, R.id.any_date_ok_30days_radiobtn, "field 'anyDateOk30daysRadiobtn'", RadioButton.class);
    target.anyDateOk30daysClickArea = Utils.findRequiredViewAsType(source, R.id.any_date_ok_30days_click_area, "field 'anyDateOk30daysClickArea'", LinearLayout.class);
    target.noOk30daysRadiobtn = Utils.findRequiredViewAsType(source, R.id.no_ok_30days_radiobtn, "field 'noOk30daysRadiobtn'", RadioButton.class);
    target.viewSecondTravelLine = Utils.findRequiredView(source, R.id.view_second_travel_line, "field 'viewSecondTravelLine'");
    target.otherTimeEditText = Utils.findRequiredViewAsType(source, R.id.other_time_edit_text, "field 'otherTimeEditText'", EditText.class);
    target.noOk30daysClickArea = Utils.findRequiredViewAsType(source, R.id.no_ok_30days_click_area, "field 'noOk30daysClickArea'", LinearLayout.class);
    target.svNewSelectInterviewDate = Utils.findRequiredViewAsType(source, R.id.sv_new_select_interview_date, "field 'svNewSelectInterviewDate'", ScrollView.class);
    target.rbMultiRb = Utils.findRequiredViewAsType(source, R.id.rb_multi_rb, "field 'rbMultiRb'", CheckBox.class);
    target.tvApplicantName = Utils.findRequiredViewAsType(source, R.id.tv_applicant_name, "field 'tvApplicantName'", TextView.class);
    target.llMultiRb = Utils.findRequiredViewAsType(source, R.id.ll_multi_rb, "field 'llMultiRb'", LinearLayout.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'nextTv'", TextView.class);
    // This view backs a field and two methods, so its one listener has to call both.
    view = Utils.findRequiredView(source, R.id.next, "field 'next', method 'nextBtnClick', and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", LinearLayout.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // nextBtnClick always runs before onClick for the same tap.
        target.nextBtnClick();
        target.onClick(v);
      }
    });
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    // The view is looked up only for its click listener; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.ll_select_date, "method 'onClick'");
    llSelectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewInterviewDateSelectFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its layout is gone.
    target.tvCityName = null;
    target.ivReeditApplicant = null;
    target.llHasCity = null;
    target.tvSelectTip = null;
    target.selectBestDateInterviewRadiobtn = null;
    target.ivReeditTravelDate = null;
    target.viewFirstTravelLine = null;
    target.tvDateOfTravelFirst = null;
    target.tvDateOfTravelSecond = null;
    target.tvDateOfTravelThird = null;
    target.llCityAndDateTravel = null;
    target.selectBestDateInterviewClickArea = null;
    target.anyDateOk30daysRadiobtn = null;
    target.anyDateOk30daysClickArea = null;
    target.noOk30daysRadiobtn = null;
    target.viewSecondTravelLine = null;
    target.otherTimeEditText = null;
    target.noOk30daysClickArea = null;
    target.svNewSelectInterviewDate = null;
    target.rbMultiRb = null;
    target.tvApplicantName = null;
    target.llMultiRb = null;
    target.nextTv = null;
    target.next = null;
    target.lineView = null;

    // Each anonymous listener captured the fragment, so removing the listeners breaks the chain
    // from views back to the fragment.
    tvCityNameView.setOnClickListener(null);
    tvCityNameView = null;
    ivReeditApplicantView.setOnClickListener(null);
    ivReeditApplicantView = null;
    ivReeditTravelDateView.setOnClickListener(null);
    ivReeditTravelDateView = null;
    llCityAndDateTravelView.setOnClickListener(null);
    llCityAndDateTravelView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    llSelectDateView.setOnClickListener(null);
    llSelectDateView = null;
  }
}
