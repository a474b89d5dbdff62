/*
 * Binds the module's single RecyclerView field by id, through ButterKnife's required lookup, which
 * fails if the id is absent or the view has another type. unbind clears both the field and the
 * target, so a second unbind throws.
 */
package com.caltarel.ui.view.orderdetail.interview.dateinfoshow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class InterviewDateInfoShowModule_ViewBinding implements Unbinder {
  private InterviewDateInfoShowModule target;

  @UiThread
  public InterviewDateInfoShowModule_ViewBinding(InterviewDateInfoShowModule target, View source) {
    this.target = target;

    target.mInterviewDateInfoRecyclerview = Utils.findRequiredViewAsType(source, R.id.interview_date_info_recyclerview, "field 'mInterviewDateInfoRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewDateInfoShowModule target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInterviewDateInfoRecyclerview = null;
  }
}
