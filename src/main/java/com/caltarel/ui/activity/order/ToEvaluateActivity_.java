/*
 * Subclass that binds ToEvaluateActivity's views and runs its setup in a fixed order. initOrder
 * reads the order before the base onCreate runs. setContentView then triggers onViewChanged, which
 * assigns the five view fields and calls initTitleBar and initProductName.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ToEvaluateActivity_ extends ToEvaluateActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only during the base onCreate, so registrations made
        // then attach here; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_to_evaluate);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the order here, before any view exists, lets initProductName use it as soon as
        // the views are bound.
        initOrder();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each overload's inflation rebinds the fields however the layout is set.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.to_evaluate_title));
        productNameText = ((TextView) hasViews.internalFindViewById(R.id.product_name));
        scoreBar = ((RatingBar) hasViews.internalFindViewById(R.id.score));
        commentLabel = ((TextView) hasViews.internalFindViewById(R.id.pinglun));
        contentEdit = ((EditText) hasViews.internalFindViewById(R.id.content));

        // Both calls must follow the field assignments, since the title bar listeners and the
        // product name use those views.
        initTitleBar();
        initProductName();
    }
}
