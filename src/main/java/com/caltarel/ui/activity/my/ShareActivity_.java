/*
 * Inflates act_share and, on every content change, binds parentLayout and shareContainer by id,
 * then runs setupStatusBar and setupShareList in that order. onCreate follows the same notifier
 * swap as the settings screen: it registers while this notifier is current, restores the previous
 * one, then inflates so that setContentView triggers the binding.
 */
package com.caltarel.ui.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ShareActivity_ extends ShareActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    registerListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflation comes after super.onCreate, so the bound fields are still null while
    // super.onCreate runs.
    setContentView(R.layout.act_share);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void registerListener(Bundle savedInstanceState) {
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
    // Explicit casts: a view of another class under these ids throws ClassCastException here. A
    // missing id leaves the field null, and setupShareList then fails when it uses it.
    parentLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.parent);
    shareContainer = (RecyclerView) hasViews.internalFindViewById(R.id.share_container);
    setupStatusBar();
    // Each setContentView call reruns this and rebuilds the share list.
    setupShareList();
  }
}
