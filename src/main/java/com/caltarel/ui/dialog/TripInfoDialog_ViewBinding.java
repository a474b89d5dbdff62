/*
 * Wires a TripInfoDialog to its layout. The constructor looks up each required child by id and
 * stores it in the dialog's fields, then attaches debounced click listeners that call next,
 * addApplicantClick or dateSelect. The four private View fields keep the clickable views so that
 * unbind can detach their listeners later. Binding needs the layout to be in place already, and
 * unbind may run only once for each binding.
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

public class TripInfoDialog_ViewBinding implements Unbinder {

	/**
	 * Set until unbind; once it is null, the binding counts as cleared.
	 */
	private TripInfoDialog target;

	/**
	 * Clickable views are kept only so unbind can remove their listeners; ll_date_tv has no field
	 * on the dialog, so mDateSelectView is the only reference to it.
	 */
	private View mNextView;
	private View mAddApplicantView;
	private View mAddMoreApplicantView;
	private View mDateSelectView;

	@UiThread
	public TripInfoDialog_ViewBinding(TripInfoDialog target) {
		// Uses the dialog itself as the root to search, so TripInfoDialog must be a View.
		this(target, target);
	}

	@UiThread
	public TripInfoDialog_ViewBinding(final TripInfoDialog target, View source) {
		this.target = target;

		// A required lookup throws IllegalStateException naming the field when the id is absent or
		// the type is wrong, so a layout change fails here at bind time.
		target.mTripInfoTitle = Utils.findRequiredViewAsType(source, R.id.trip_info_title, "field 'mTripInfoTitle'", TitleBarView.class);
		target.mDateSelectArea = Utils.findRequiredViewAsType(source, R.id.date_select_area, "field 'mDateSelectArea'", AppCompatTextView.class);
		target.mApplicantListContainer = Utils.findRequiredViewAsType(source, R.id.applicant_list, "field 'mApplicantListContainer'", LinearLayoutCompat.class);
		target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", NestedScrollView.class);
		View view;
		// The view is found once as a plain View and then cast to the field type; the description
		// names both the field and the method for the error message.
		view = Utils.findRequiredView(source, R.id.trip_info_next, "field 'mNext' and method 'next'");
		target.mNext = Utils.castView(view, R.id.trip_info_next, "field 'mNext'", LinearLayout.class);
		mNextView = view;
		// DebouncingOnClickListener ignores clicks that arrive before the current one is finished,
		// so a quick double tap calls next once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.next();
			}
		});
		view = Utils.findRequiredView(source, R.id.add_applicant_btn, "field 'mAddApplicantBtn' and method 'addApplicantClick'");
		target.mAddApplicantBtn = Utils.castView(view, R.id.add_applicant_btn, "field 'mAddApplicantBtn'", TextView.class);
		mAddApplicantView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.addApplicantClick();
			}
		});
		target.mTripInfoBg = Utils.findRequiredViewAsType(source, R.id.trip_info_bg, "field 'mTripInfoBg'", ContentFrameLayout.class);
		target.nextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'nextTv'", TextView.class);
		target.nextTvDes = Utils.findRequiredViewAsType(source, R.id.next_tv_des, "field 'nextTvDes'", TextView.class);
		target.mTripInfoUntouchArea = Utils.findRequiredViewAsType(source, R.id.trip_info_untouch_area, "field 'mTripInfoUntouchArea'", FrameLayout.class);
		// Goes to the same addApplicantClick handler as add_applicant_btn, so the two buttons act
		// the same.
		view = Utils.findRequiredView(source, R.id.add_more_applicant_btn, "field 'mAddMoreApplicantBtn' and method 'addApplicantClick'");
		target.mAddMoreApplicantBtn = Utils.castView(view, R.id.add_more_applicant_btn, "field 'mAddMoreApplicantBtn'", ImageView.class);
		mAddMoreApplicantView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.addApplicantClick();
			}
		});
		target.mApplicantInfoTv = Utils.findRequiredViewAsType(source, R.id.applicant_info_textview, "field 'mApplicantInfoTv'", AppCompatTextView.class);
		target.actvApplicantAdd = Utils.findRequiredViewAsType(source, R.id.actv_applicant_add, "field 'actvApplicantAdd'", AppCompatTextView.class);
		view = Utils.findRequiredView(source, R.id.ll_date_tv, "method 'dateSelect'");
		mDateSelectView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.dateSelect();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		TripInfoDialog target = this.target;
		// Clearing the reference first makes a second unbind throw rather than run on a released
		// dialog.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTripInfoTitle = null;
		target.mDateSelectArea = null;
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

		// Removing the listeners drops the anonymous classes that capture target, so these views
		// no longer keep the dialog reachable.
		mNextView.setOnClickListener(null);
		mNextView = null;
		mAddApplicantView.setOnClickListener(null);
		mAddApplicantView = null;
		mAddMoreApplicantView.setOnClickListener(null);
		mAddMoreApplicantView = null;
		mDateSelectView.setOnClickListener(null);
		mDateSelectView = null;
	}
}
