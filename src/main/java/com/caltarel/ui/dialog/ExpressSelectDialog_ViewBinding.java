/*
 * Connects an ExpressSelectDialog to the views in its layout. It looks up the two buttons and the
 * wheel by id, stores them in the dialog's fields, and sends button clicks to cancelClick and
 * confirmClick. unbind undoes this by clearing the fields and both click listeners, and it can run
 * only once.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.widget.WheelView;

public class ExpressSelectDialog_ViewBinding implements Unbinder {
  private ExpressSelectDialog target;

  private View view7f090126;

  private View view7f090183;

  @UiThread
  public ExpressSelectDialog_ViewBinding(ExpressSelectDialog target) {
    // When no source view is given, lookups search the dialog window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpressSelectDialog_ViewBinding(final ExpressSelectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in the source; the message text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancelClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", Button.class);
    view7f090126 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'confirmClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    view7f090183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    target.mExpressSelect = Utils.findRequiredViewAsType(source, R.id.express_select, "field 'mExpressSelect'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressSelectDialog target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mConfirm = null;
    target.mExpressSelect = null;

    // Removing the listeners drops the anonymous classes' hold on the dialog.
    view7f090126.setOnClickListener(null);
    view7f090126 = null;
    view7f090183.setOnClickListener(null);
    view7f090183 = null;
  }
}
