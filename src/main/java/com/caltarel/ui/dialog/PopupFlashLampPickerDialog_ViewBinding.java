/*
 * Wires four mode views of a PopupFlashLampPickerDialog to that dialog's fields and methods. For
 * each view, the constructor looks it up by id under the source view and casts it into the
 * dialog's TextView field. It also keeps the raw View and attaches a debouncing click listener
 * that calls the matching mode method. unbind undoes all of this exactly once: it nulls the
 * dialog's fields, removes each click listener and drops the saved views. A second unbind call
 * throws IllegalStateException.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PopupFlashLampPickerDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private PopupFlashLampPickerDialog target;

  /**
   * The raw views are kept here, apart from the dialog's fields, so unbind can still reach them to
   * remove their listeners.
   */
  private View viewModeAuto;

  private View viewModeOn;

  private View viewModeStayOn;

  private View viewModeOff;

  @UiThread
  public PopupFlashLampPickerDialog_ViewBinding(PopupFlashLampPickerDialog target) {
    // Uses the dialog window's decor view as the search root, so the four views must already be in
    // that window or findRequiredView fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupFlashLampPickerDialog_ViewBinding(final PopupFlashLampPickerDialog target,
      View source) {
    this.target = target;

    View view;
    // The description string is used only in the error that findRequiredView raises when the id is
    // absent from the source view.
    view = Utils.findRequiredView(source, R.id.viewModeAuto, "field 'mViewModeAuto' and method 'modeAuto'");
    target.mViewModeAuto = Utils.castView(view, R.id.viewModeAuto, "field 'mViewModeAuto'", TextView.class);
    viewModeAuto = view;
    // Butterknife's debouncing listener drops further clicks until the main thread runs again, so
    // a double tap calls modeAuto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modeAuto();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewModeOn, "field 'mViewModeOn' and method 'modeOn'");
    target.mViewModeOn = Utils.castView(view, R.id.viewModeOn, "field 'mViewModeOn'", TextView.class);
    viewModeOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modeOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewModeStayOn, "field 'mViewModeStayOn' and method 'modeStayOn'");
    target.mViewModeStayOn = Utils.castView(view, R.id.viewModeStayOn, "field 'mViewModeStayOn'", TextView.class);
    viewModeStayOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modeStayOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewModeOff, "field 'mViewModeOff' and method 'modeOff'");
    target.mViewModeOff = Utils.castView(view, R.id.viewModeOff, "field 'mViewModeOff'", TextView.class);
    viewModeOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modeOff();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupFlashLampPickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields so that any later unbind call fails at the check above
    // instead of running twice.
    this.target = null;

    target.mViewModeAuto = null;
    target.mViewModeOn = null;
    target.mViewModeStayOn = null;
    target.mViewModeOff = null;

    // Listeners are removed through the saved views because the dialog's own fields were already
    // nulled above.
    viewModeAuto.setOnClickListener(null);
    viewModeAuto = null;
    viewModeOn.setOnClickListener(null);
    viewModeOn = null;
    viewModeStayOn.setOnClickListener(null);
    viewModeStayOn = null;
    viewModeOff.setOnClickListener(null);
    viewModeOff = null;
  }
}
