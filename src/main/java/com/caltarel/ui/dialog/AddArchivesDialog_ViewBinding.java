/*
 * Wires AddArchivesDialog's annotated fields and click handlers. The constructor looks up each
 * required view in the source, which by default is the dialog's decor view, and assigns the
 * fields. It then attaches debouncing click listeners that call cancelClick or confirmClick.
 * unbind clears the target reference, the fields and the listeners, and works only once per
 * binding.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class AddArchivesDialog_ViewBinding implements Unbinder {
  private AddArchivesDialog target;

  private View cancelAddArchivesBtnView;

  private View confirmAddArchivesBtnView;

  @UiThread
  public AddArchivesDialog_ViewBinding(AddArchivesDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddArchivesDialog_ViewBinding(final AddArchivesDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the message names the field
    // it was meant for.
    target.mArchivesNameEditText = Utils.findRequiredViewAsType(source, R.id.archives_name_edittext, "field 'mArchivesNameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel_add_archives_btn, "field 'mCancelAddArchivesBtn' and method 'cancelClick'");
    target.mCancelAddArchivesBtn = Utils.castView(view, R.id.cancel_add_archives_btn, "field 'mCancelAddArchivesBtn'", Button.class);
    cancelAddArchivesBtnView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been handed
    // back to the main thread, so a fast double tap on confirm posts only one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_add_archives_btn, "field 'mConfirmAddArchivesBtn' and method 'confirmClick'");
    target.mConfirmAddArchivesBtn = Utils.castView(view, R.id.confirm_add_archives_btn, "field 'mConfirmAddArchivesBtn'", Button.class);
    confirmAddArchivesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddArchivesDialog target = this.target;
    // target is nulled straight after this check, so a second unbind fails here instead of
    // clearing fields that may already belong to a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArchivesNameEditText = null;
    target.mCancelAddArchivesBtn = null;
    target.mConfirmAddArchivesBtn = null;

    // Clearing the listeners drops the anonymous classes' hold on target, so the views no longer
    // keep the dialog reachable.
    cancelAddArchivesBtnView.setOnClickListener(null);
    cancelAddArchivesBtnView = null;
    confirmAddArchivesBtnView.setOnClickListener(null);
    confirmAddArchivesBtnView = null;
  }
}
