/*
 * Binds ApplicationFormFrag's web view field from the root view's applicant_form_webview id and
 * clears it again in unbind. The lookup throws when the id is missing or the view is not a
 * PdvBridgeWebView, and a second unbind throws because target is already null.
 */
package com.caltarel.ui.fragment.beforepay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.http.webview.PdvBridgeWebView;

public class ApplicationFormFrag_ViewBinding implements Unbinder {
  private ApplicationFormFrag target;

  @UiThread
  public ApplicationFormFrag_ViewBinding(ApplicationFormFrag target, View source) {
    this.target = target;

    target.mApplicantFormWebView = Utils.findRequiredViewAsType(source, R.id.applicant_form_webview, "field 'mApplicantFormWebView'", PdvBridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationFormFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantFormWebView = null;
  }
}
