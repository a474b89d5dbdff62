/*
 * Connects the dialog's fields and click handlers to views found in the inflated layout. The
 * constructor looks up each id in source, checks the view's type and assigns it to the matching
 * target field, failing at once if a required view is absent. The email and share rows also get
 * click listeners that call showEmailDialog and setSendMaterialDataToEmailClickListener on the
 * target. unbind undoes this by clearing every field and both listeners, and a second call throws.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;

public class NewReferenceDetailDialog_ViewBinding implements Unbinder {
  private NewReferenceDetailDialog target;

  /**
   * The raw views are kept so unbind can remove their listeners after the target fields are
   * cleared.
   */
  private View llEmailView;

  private View llShareView;

  @UiThread
  public NewReferenceDetailDialog_ViewBinding(final NewReferenceDetailDialog target, View source) {
    this.target = target;

    View view;
    target.mReferenceDetailDialogTitle = Utils.findRequiredViewAsType(source, R.id.reference_detail_dialog, "field 'mReferenceDetailDialogTitle'", TitleBarView.class);
    target.mMaterialContainer = Utils.findRequiredViewAsType(source, R.id.material_container, "field 'mMaterialContainer'", LinearLayoutCompat.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mMarkedText = Utils.findRequiredViewAsType(source, R.id.marked_text, "field 'mMarkedText'", MarkedWordsView.class);
    target.tlInfoData = Utils.findRequiredViewAsType(source, R.id.tl_info_data, "field 'tlInfoData'", TabLayout.class);
    target.mMaterialScrollView = Utils.findRequiredViewAsType(source, R.id.material_scroll_view, "field 'mMaterialScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.ll_email, "field 'llEmail' and method 'showEmailDialog'");
    target.llEmail = Utils.castView(view, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
    llEmailView = view;
    // DebouncingOnClickListener drops a click that follows another one too quickly, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEmailDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'setSendMaterialDataToEmailClickListener'");
    target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    llShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSendMaterialDataToEmailClickListener();
      }
    });
    target.llBottomContainer = Utils.findRequiredViewAsType(source, R.id.ll_bottom_container, "field 'llBottomContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewReferenceDetailDialog target = this.target;
    // Clearing target first means any later unbind call fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReferenceDetailDialogTitle = null;
    target.mMaterialContainer = null;
    target.mRootView = null;
    target.mMarkedText = null;
    target.tlInfoData = null;
    target.mMaterialScrollView = null;
    target.llEmail = null;
    target.llShare = null;
    target.llBottomContainer = null;

    // Listeners are removed through the saved views, because the target's fields were just set to
    // null.
    llEmailView.setOnClickListener(null);
    llEmailView = null;
    llShareView.setOnClickListener(null);
    llShareView = null;
  }
}
