/*
 * Looks up the same six row views for a UnifiedDateApplicantInterviewDateHolderBuilder, assigns
 * them to its fields, and releases them on unbind. The row layout must already contain every
 * listed id when the constructor runs, because the lookups happen immediately.
 */
package com.caltarel.ui.view.orderdetail.interview.changedatemoudle.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class OrderDetailApplicantInterviewAdapter$UnifiedDateApplicantInterviewDateHolderBuilder_ViewBinding implements Unbinder {
  /**
   * Keeps the holder so unbind can clear exactly the fields set here, and becomes null once that
   * has happened.
   */
  private OrderDetailApplicantInterviewAdapter.UnifiedDateApplicantInterviewDateHolderBuilder target;

  @UiThread
  public OrderDetailApplicantInterviewAdapter$UnifiedDateApplicantInterviewDateHolderBuilder_ViewBinding(OrderDetailApplicantInterviewAdapter.UnifiedDateApplicantInterviewDateHolderBuilder target, View source) {
    this.target = target;

    target.mIconCalendar = Utils.findRequiredViewAsType(source, R.id.icon_calendar, "field 'mIconCalendar'", ImageView.class);
    target.mApplicantNameListTextview = Utils.findRequiredViewAsType(source, R.id.applicant_name_list_textview, "field 'mApplicantNameListTextview'", TextView.class);
    target.mApplicantInterviewDateTextview = Utils.findRequiredViewAsType(source, R.id.applicant_interview_date_textview, "field 'mApplicantInterviewDateTextview'", TextView.class);
    target.mEntryIc = Utils.findRequiredViewAsType(source, R.id.entry_ic, "field 'mEntryIc'", ImageView.class);
    // top_line is fetched as a plain View without a type check, so any view class with that id is
    // accepted.
    target.mTopLine = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailApplicantInterviewAdapter.UnifiedDateApplicantInterviewDateHolderBuilder target = this.target;
    // A second unbind on the same binding throws here, because the holder reference was already
    // dropped by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconCalendar = null;
    target.mApplicantNameListTextview = null;
    target.mApplicantInterviewDateTextview = null;
    target.mEntryIc = null;
    target.mTopLine = null;
    target.mContainer = null;
  }
}
