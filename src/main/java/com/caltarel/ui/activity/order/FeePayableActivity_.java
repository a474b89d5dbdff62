/*
 * This subclass is the activity that actually starts. It inflates the fee-payable layout at the
 * end of onCreate. Each content change looks up the view with id next and wires its click to
 * onPayClick, followed by click tracking, and then calls initViews. Unlike its sibling screens, it
 * runs no setup hook before the parent's onCreate.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class FeePayableActivity_
		extends FeePayableActivity
		implements HasViews, OnViewChangedListener
{


	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This activity's notifier is current only while the listener registers and the parent's
		// onCreate runs, and the previous notifier is restored before the layout is set.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		registerViewListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(com.caltarel.R.layout.act_fee_payable);
	}


	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}


	/**
	 * Only registers the listener and calls no setup method.
	 */
	private void registerViewListener(Bundle bundle) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}


	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}


	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}


	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Only the view with id next is looked up. If it is missing, no listener is set, but
		// initViews still runs.
		View view_btnPay = hasViews.internalFindViewById(com.caltarel.R.id.next);
		if (view_btnPay!= null) {
			view_btnPay.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					FeePayableActivity_.this.onPayClick();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
		initViews();
	}
}
