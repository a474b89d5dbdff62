/*
 * Connects a PersonIdView to its inflated layout. The constructor finds R.id.persion_id under
 * source and stores it in mPersionId as an AppCompatRadioButton. unbind clears both that field and
 * the held target.
 */
package com.caltarel.ui.view.visaDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PersonIdView_ViewBinding implements Unbinder {
  private PersonIdView target;

  @UiThread
  public PersonIdView_ViewBinding(PersonIdView target, View source) {
    this.target = target;

    target.mPersionId = Utils.findRequiredViewAsType(source, R.id.persion_id, "field 'mPersionId'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonIdView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPersionId = null;
  }
}
