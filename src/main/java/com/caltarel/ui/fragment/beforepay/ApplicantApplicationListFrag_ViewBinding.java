/*
 * Binds ApplicantApplicationListFrag's five view fields from a root view and sends debounced
 * clicks on the next button to its next method; unbind clears those fields and the listener. Each
 * required lookup fails with an exception that names the field when the id is missing or the view
 * has the wrong type.
 */
package com.caltarel.ui.fragment.beforepay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout;

public class ApplicantApplicationListFrag_ViewBinding implements Unbinder {
  private ApplicantApplicationListFrag target;

  /**
   * The next button is kept so that unbind can detach its click listener.
   */
  private View viewNext;

  @UiThread
  public ApplicantApplicationListFrag_ViewBinding(final ApplicantApplicationListFrag target,
      View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.application_list_refresh_layout, "field 'mRefreshLayout'", PdvRefreshLayout.class);
    target.mFillInApplicantList = Utils.findRequiredViewAsType(source, R.id.fill_in_applicant_list, "field 'mFillInApplicantList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'next'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", AppCompatButton.class);
    viewNext = view;
    // The debouncing listener ignores a repeated click until the first one has been handled, so
    // one tap runs next only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    target.mNextContainer = Utils.findRequiredViewAsType(source, R.id.next_container, "field 'mNextContainer'", FrameLayout.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.application_marked_words_view, "field 'mTipView'", MarkedWordsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicantApplicationListFrag target = this.target;
    // A second unbind call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mFillInApplicantList = null;
    target.mNext = null;
    target.mNextContainer = null;
    target.mTipView = null;

    // Removing the listener breaks the link from the button back to the fragment through target.
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
