/*
 * Subclass that runs the lifecycle wiring for TakenEnvironmentalAssessmentActivity. Before the
 * base onCreate it registers for view changes and calls initFromIntent, so EventBus registration
 * and intent reading happen first. Setting the layout then binds all eight views and runs
 * initViews followed by loadResultImage.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class TakenEnvironmentalAssessmentActivity_ extends TakenEnvironmentalAssessmentActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is current only while init_ registers the listener and the base
    // onCreate runs, then the previous one is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the content view fires onViewChanged, after the base onCreate has restored any saved
    // state.
    setContentView(R.layout.act_taken_environmental_assessment);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    initFromIntent();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies, so replacing the layout rebinds the views and reruns
    // both hooks.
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
    assessmentImage = (ImageView) hasViews.internalFindViewById(R.id.taken_environmental_assessment_image);
    errorLayout = (LinearLayout) hasViews.internalFindViewById(R.id.error_layout);
    questionSizeText = (TextView) hasViews.internalFindViewById(R.id.tv_question_size);
    errorText = (TextView) hasViews.internalFindViewById(R.id.tv_error);
    dataRequirementText = (TextView) hasViews.internalFindViewById(R.id.data_requirement_text);
    dataRequirementLayout = (LinearLayout) hasViews.internalFindViewById(R.id.data_requirement_layout);
    okButton = (TextView) hasViews.internalFindViewById(R.id.tv_ok);
    cancelText = (TextView) hasViews.internalFindViewById(R.id.tv_cancel);
    // initViews runs before loadResultImage, so the text sections are filled while Glide is still
    // loading the result image asynchronously.
    initViews();
    loadResultImage();
  }
}
