/*
 * Connects an IdentityCheckDialog's fields and click handlers to views found under a source view,
 * and undoes that on unbind. Both button clicks go through DebouncingOnClickListener, which drops
 * rapid repeat clicks, and then call cancelClick or confirmClick on the dialog.
 */
package com.caltarel.ui.dialog.datasteward;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class IdentityCheckDialog_ViewBinding implements Unbinder {
  private IdentityCheckDialog target;

  /**
   * The button views are kept so unbind can clear their click listeners.
   */
  private View view2131297169;

  private View view2131297170;

  @UiThread
  public IdentityCheckDialog_ViewBinding(IdentityCheckDialog target) {
    // Searches from the dialog window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityCheckDialog_ViewBinding(final IdentityCheckDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // string names the field in that error.
    target.mErrorTipsTextView = Utils.findRequiredViewAsType(source, R.id.error_tips_textview, "field 'mErrorTipsTextView'", TextView.class);
    target.mIdCheckEditText = Utils.findRequiredViewAsType(source, R.id.id_check_edittext, "field 'mIdCheckEditText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.id_check_cancel_btn, "field 'mIdCheckCancelBtn' and method 'cancelClick'");
    target.mIdCheckCancelBtn = Utils.castView(view, R.id.id_check_cancel_btn, "field 'mIdCheckCancelBtn'", AppCompatButton.class);
    view2131297169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_check_comfrim_btn, "field 'mIdCheckConfirmBtn' and method 'confirmClick'");
    target.mIdCheckConfirmBtn = Utils.castView(view, R.id.id_check_comfrim_btn, "field 'mIdCheckConfirmBtn'", AppCompatButton.class);
    view2131297170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityCheckDialog target = this.target;
    // A second unbind is an error; target is cleared first so the binding counts as released
    // before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorTipsTextView = null;
    target.mIdCheckEditText = null;
    target.mIdCheckCancelBtn = null;
    target.mIdCheckConfirmBtn = null;

    // Clearing the listeners drops the anonymous classes that hold a reference to the dialog.
    view2131297169.setOnClickListener(null);
    view2131297169 = null;
    view2131297170.setOnClickListener(null);
    view2131297170 = null;
  }
}
