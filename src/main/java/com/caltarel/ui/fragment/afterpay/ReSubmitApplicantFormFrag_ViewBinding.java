/*
 * Binds a ReSubmitApplicantFormFrag's notes list, notes container and form web view through
 * required lookups under the given root view, and nulls them again in unbind.
 */
package com.caltarel.ui.fragment.afterpay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.ui.view.ScrollListView;

public class ReSubmitApplicantFormFrag_ViewBinding implements Unbinder {
  private ReSubmitApplicantFormFrag target;

  @UiThread
  public ReSubmitApplicantFormFrag_ViewBinding(ReSubmitApplicantFormFrag target, View source) {
    this.target = target;

    target.mAttentionWarmList = Utils.findRequiredViewAsType(source, R.id.attention_warm_list, "field 'mAttentionWarmList'", ScrollListView.class);
    target.mAttentionWarmContainer = Utils.findRequiredViewAsType(source, R.id.attention_warm_container, "field 'mAttentionWarmContainer'", LinearLayout.class);
    target.mWebApplicantForm = Utils.findRequiredViewAsType(source, R.id.web_applicant_form, "field 'mWebApplicantForm'", PdvBridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReSubmitApplicantFormFrag target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAttentionWarmList = null;
    target.mAttentionWarmContainer = null;
    target.mWebApplicantForm = null;
  }
}
