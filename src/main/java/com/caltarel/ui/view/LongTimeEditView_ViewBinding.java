/*
 * Connects LongTimeEditView's bound fields to its handlers. It finds edit_container and check_box
 * in the source view and stores them in the target. Debounced clicks go to editContainerClick, and
 * checked changes go to checkBoxChange, after which each change is reported to SensorsData click
 * tracking. unbind clears the fields and detaches both listeners, and it may run only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LongTimeEditView_ViewBinding implements Unbinder {
  private LongTimeEditView target;

  private View editContainerView;

  private View checkBoxView;

  @UiThread
  public LongTimeEditView_ViewBinding(LongTimeEditView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not an
    // EditFloatView; the quoted description names the field in the message.
    target.mEditContainer = Utils.castView(view = Utils.findRequiredView(source, R.id.edit_container, "field 'mEditContainer' and method 'editContainerClick'"), R.id.edit_container, "field 'mEditContainer'", EditFloatView.class);
    editContainerView = view;
    // The debouncing listener drops a click that follows another before the main thread's next
    // loop pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editContainerClick();
      }
    });
    target.mCheckBox = Utils.castView(view = Utils.findRequiredView(source, R.id.check_box, "field 'mCheckBox' and method 'checkBoxChange'"), R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.checkBoxChange(isChecked);
        // Tracking runs after the view's own handler, for programmatic setCheck changes as well as
        // taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LongTimeEditView target = this.target;
    // A second unbind throws here instead of dereferencing the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditContainer = null;
    target.mCheckBox = null;

    editContainerView.setOnClickListener(null);
    editContainerView = null;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
  }
}
