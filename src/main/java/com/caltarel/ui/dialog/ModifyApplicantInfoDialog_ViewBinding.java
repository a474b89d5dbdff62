/*
 * Binds the views of a ModifyApplicantInfoDialog layout to the dialog's fields, and routes three
 * clickable views to the dialog's handlers. The constructor looks up each required ID under the
 * source view and casts it to the declared field type. It keeps the three clickable views in
 * fields of its own so that unbind can later detach their listeners. Both add-applicant buttons
 * lead to the same addApplicantClick handler, and unbind may run only once per binding.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

public class ModifyApplicantInfoDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private ModifyApplicantInfoDialog target;

  /**
   * This and the next two fields are held only so that unbind can remove the click listener set on
   * each view.
   */
  private View viewNext;

  private View viewAddApplicantBtn;

  private View viewAddMoreApplicantBtn;

  @UiThread
  public ModifyApplicantInfoDialog_ViewBinding(ModifyApplicantInfoDialog target) {
    // Passing the target as its own source means ModifyApplicantInfoDialog is itself a View here,
    // so lookups search its own hierarchy.
    this(target, target);
  }

  @UiThread
  public ModifyApplicantInfoDialog_ViewBinding(final ModifyApplicantInfoDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the ID is absent or the view is of another
    // type, so the layout must contain every ID below.
    target.mTripInfoTitle = Utils.findRequiredViewAsType(source, R.id.trip_info_title, "field 'mTripInfoTitle'", TitleBarView.class);
    target.mApplicantListContainer = Utils.findRequiredViewAsType(source, R.id.applicant_list, "field 'mApplicantListContainer'", LinearLayoutCompat.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", NestedScrollView.class);
    // The view is fetched once without a type so that the same reference can serve both the field
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'next'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", LinearLayout.class);
    viewNext = view;
    // The debounced listener drops a repeated tap that arrives before it re-enables, so a double
    // tap does not call next() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_applicant_btn, "field 'mAddApplicantBtn' and method 'addApplicantClick'");
    target.mAddApplicantBtn = Utils.castView(view, R.id.add_applicant_btn, "field 'mAddApplicantBtn'", TextView.class);
    viewAddApplicantBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addApplicantClick();
      }
    });
    target.mTripInfoBg = Utils.findRequiredViewAsType(source, R.id.trip_info_bg, "field 'mTripInfoBg'", ContentFrameLayout.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'nextTv'", TextView.class);
    target.nextTvDes = Utils.findRequiredViewAsType(source, R.id.next_tv_des, "field 'nextTvDes'", TextView.class);
    target.mTripInfoUntouchArea = Utils.findRequiredViewAsType(source, R.id.trip_info_untouch_area, "field 'mTripInfoUntouchArea'", FrameLayout.class);
    // A second entry point to addApplicantClick, this time through an image view; the handler gets
    // no argument telling it which button was tapped.
    view = Utils.findRequiredView(source, R.id.add_more_applicant_btn, "field 'mAddMoreApplicantBtn' and method 'addApplicantClick'");
    target.mAddMoreApplicantBtn = Utils.castView(view, R.id.add_more_applicant_btn, "field 'mAddMoreApplicantBtn'", ImageView.class);
    viewAddMoreApplicantBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addApplicantClick();
      }
    });
    target.mApplicantInfoTv = Utils.findRequiredViewAsType(source, R.id.applicant_info_textview, "field 'mApplicantInfoTv'", AppCompatTextView.class);
    target.actvApplicantAdd = Utils.findRequiredViewAsType(source, R.id.actv_applicant_add, "field 'actvApplicantAdd'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyApplicantInfoDialog target = this.target;
    // A second call throws instead of silently passing, because target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTripInfoTitle = null;
    target.mApplicantListContainer = null;
    target.mScroll = null;
    target.mNext = null;
    target.mAddApplicantBtn = null;
    target.mTripInfoBg = null;
    target.nextTv = null;
    target.nextTvDes = null;
    target.mTripInfoUntouchArea = null;
    target.mAddMoreApplicantBtn = null;
    target.mApplicantInfoTv = null;
    target.actvApplicantAdd = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the dialog reachable.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewAddApplicantBtn.setOnClickListener(null);
    viewAddApplicantBtn = null;
    viewAddMoreApplicantBtn.setOnClickListener(null);
    viewAddMoreApplicantBtn = null;
  }
}
