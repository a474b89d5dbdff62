/*
 * This subclass is the activity that actually starts, and it runs ExpressDataListDetailActivity's
 * hooks in a fixed order. initPresenter runs before the parent's onCreate, and the layout is set
 * after it. Setting content calls onViewChanged, which binds the six views and wires both buttons
 * to the parent's click handlers with click tracking. It then calls initTitleBar and refreshViews.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ExpressDataListDetailActivity_
		extends ExpressDataListDetailActivity
		implements HasViews, OnViewChangedListener
{


	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


	/**
	 * The order of steps matters. initPresenter registers on the bus and receives any sticky
	 * order. super.onCreate may then replace it with the saved order. Finally, setContentView
	 * binds the views and calls refreshViews with whichever order is left.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		registerViewListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.act_express_data_list_detail);
	}


	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}


	/**
	 * Calls initPresenter here, before super.onCreate, so both the presenter and the bus
	 * subscription exist before the saved state is read or views are drawn.
	 */
	private void registerViewListener(Bundle bundle) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		initPresenter();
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

	/**
	 * The null checks mean a view missing from the layout just gets no click listener, and setup
	 * continues.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.express_data_list_title);
		detailContainer = (LinearLayout) hasViews.internalFindViewById(R.id.express_detail_container);
		submitArea = (LinearLayout) hasViews.internalFindViewById(R.id.submit_area);
		primaryButton = (Button) hasViews.internalFindViewById(R.id.button2);
		secondaryButton = (Button) hasViews.internalFindViewById(R.id.button1);
		tipView = (MarkedWordsView) hasViews.internalFindViewById(R.id.express_data_list_mwv);
		if (primaryButton != null) {
			primaryButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// Runs the parent's handler first, then reports the click to the analytics
					// tracker.
					ExpressDataListDetailActivity_.this.onPrimaryButtonClick();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}

		if (secondaryButton != null) {
			secondaryButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					ExpressDataListDetailActivity_.this.onSecondaryButtonClick();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
		// Runs after every field is assigned, because refreshViews touches the tip view, the
		// container, the submit area and both buttons.
		initTitleBar();
		refreshViews();
	}
}
