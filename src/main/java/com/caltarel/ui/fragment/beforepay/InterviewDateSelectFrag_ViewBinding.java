/*
 * Connects an InterviewDateSelectFrag to its inflated view by filling the RecyclerView and next
 * button fields and routing debounced clicks on the button to nextBtnClick. unbind undoes all of
 * this, and a second call throws IllegalStateException.
 */
package com.caltarel.ui.fragment.beforepay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class InterviewDateSelectFrag_ViewBinding implements Unbinder {
  private InterviewDateSelectFrag target;

  private View nextBtnView;

  @UiThread
  public InterviewDateSelectFrag_ViewBinding(final InterviewDateSelectFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
    // type.
    target.mInterviewDateSelectRecyclerView = Utils.findRequiredViewAsType(source, R.id.interview_date_select_recyclerview, "field 'mInterviewDateSelectRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'nextBtnClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", Button.class);
    nextBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so nextBtnClick is not run twice for
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewDateSelectFrag target = this.target;
    // A repeated unbind fails here; the fragment's onDestroy catches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInterviewDateSelectRecyclerView = null;
    target.mNextBtn = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
