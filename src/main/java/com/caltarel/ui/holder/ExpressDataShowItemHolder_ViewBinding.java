/*
 * Binds six views of an item layout to the fields of an ExpressDataShowItemHolder, and clears them
 * again. The constructor looks up each view by id in the given root and stores it straight into
 * the holder's fields. unbind nulls those same fields and drops the holder reference, so it can
 * succeed only once per binding.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ExpressDataShowItemHolder_ViewBinding implements Unbinder {
  private ExpressDataShowItemHolder target;

  @UiThread
  public ExpressDataShowItemHolder_ViewBinding(ExpressDataShowItemHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in its message, if the id is absent from
    // source; the typed calls also throw if the view is of another class.
    target.mApplicantNames = Utils.findRequiredViewAsType(source, R.id.applicant_names, "field 'mApplicantNames'", TextView.class);
    target.mDataIdentity = Utils.findRequiredViewAsType(source, R.id.data_identity, "field 'mDataIdentity'", TextView.class);
    target.mDataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'mDataList'", LinearLayoutCompat.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", LinearLayout.class);
    target.mLeftLine = Utils.findRequiredView(source, R.id.left_line, "field 'mLeftLine'");
    target.mTopLine = Utils.findRequiredView(source, R.id.express_show_top_line, "field 'mTopLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressDataShowItemHolder target = this.target;
    // A second unbind call ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantNames = null;
    target.mDataIdentity = null;
    target.mDataList = null;
    target.mTitleContainer = null;
    target.mLeftLine = null;
    target.mTopLine = null;
  }
}
