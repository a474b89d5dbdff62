/*
 * Binds a VisaServiceDialog's pager, radio group and eight radio buttons by looking up each id
 * under a source view and storing the result on the dialog's fields. unbind nulls them all again
 * and can run only once.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class VisaServiceDialog_ViewBinding implements Unbinder {
  private VisaServiceDialog target;

  @UiThread
  public VisaServiceDialog_ViewBinding(VisaServiceDialog target) {
    // The dialog serves as its own view root, so its layout must already be inflated into it when
    // this runs.
    this(target, target);
  }

  @UiThread
  public VisaServiceDialog_ViewBinding(VisaServiceDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here with the quoted
    // field name, before the dialog uses any field.
    target.vpShowVisaService = Utils.findRequiredViewAsType(source, R.id.vp_show_visa_service, "field 'vpShowVisaService'", ViewPager.class);
    target.rgVisaService = Utils.findRequiredViewAsType(source, R.id.rg_visa_service, "field 'rgVisaService'", RadioGroup.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb_3, "field 'rb3'", RadioButton.class);
    target.rb4 = Utils.findRequiredViewAsType(source, R.id.rb_4, "field 'rb4'", RadioButton.class);
    target.rb5 = Utils.findRequiredViewAsType(source, R.id.rb_5, "field 'rb5'", RadioButton.class);
    target.rb6 = Utils.findRequiredViewAsType(source, R.id.rb_6, "field 'rb6'", RadioButton.class);
    target.rb7 = Utils.findRequiredViewAsType(source, R.id.rb_7, "field 'rb7'", RadioButton.class);
    target.rb8 = Utils.findRequiredViewAsType(source, R.id.rb_8, "field 'rb8'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaServiceDialog target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpShowVisaService = null;
    target.rgVisaService = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.rb5 = null;
    target.rb6 = null;
    target.rb7 = null;
    target.rb8 = null;
  }
}
