/*
 * Binds the views of an ItemApplicantInfoView item by id into its fields, and routes clicks on the
 * delete icon and on the identity frame to target.delete() and target.alertUserIdentityDialog().
 * The constructor does every lookup at once and keeps the two clickable views, so that unbind()
 * can detach their listeners later. unbind() can succeed only once: it clears the target reference
 * first, so a second call throws.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemApplicantInfoView_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); null afterwards marks the binding as cleared.
   */
  private ItemApplicantInfoView target;

  /**
   * Kept only so unbind() can remove the listener set on this view.
   */
  private View viewDelete;

  private View viewIdentity;

  @UiThread
  public ItemApplicantInfoView_ViewBinding(final ItemApplicantInfoView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // missing one of these ids fails here rather than later.
    target.ivNewApplicant = Utils.findRequiredViewAsType(source, R.id.iv_new_applicant, "field 'ivNewApplicant'", ImageView.class);
    // The view is fetched untyped once, then reused both for the typed field and for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.item_applicant_info_delete, "field 'mItemApplicantInfoDelete' and method 'delete'");
    target.mItemApplicantInfoDelete = Utils.castView(view, R.id.item_applicant_info_delete, "field 'mItemApplicantInfoDelete'", ImageView.class);
    viewDelete = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a quick double tap calls delete()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    target.tvApplicantName = Utils.findRequiredViewAsType(source, R.id.tv_applicant_name, "field 'tvApplicantName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_identity, "field 'flIdentity' and method 'alertUserIdentityDialog'");
    target.flIdentity = Utils.castView(view, R.id.fl_identity, "field 'flIdentity'", FrameLayout.class);
    viewIdentity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.alertUserIdentityDialog();
      }
    });
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    target.tvUnIdentity = Utils.findRequiredViewAsType(source, R.id.tv_un_identity, "field 'tvUnIdentity'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemApplicantInfoView target = this.target;
    // A second unbind() call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNewApplicant = null;
    target.mItemApplicantInfoDelete = null;
    target.tvApplicantName = null;
    target.flIdentity = null;
    target.tvIdentity = null;
    target.tvUnIdentity = null;
    target.lineView = null;

    // Removing the listeners drops the anonymous classes' references to target.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewIdentity.setOnClickListener(null);
    viewIdentity = null;
  }
}
