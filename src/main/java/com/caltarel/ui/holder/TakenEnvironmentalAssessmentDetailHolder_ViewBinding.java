/*
 * Connects a TakenEnvironmentalAssessmentDetailHolder to its inflated layout. The constructor
 * finds four ItemAssessmentDetailView rows, a ScrollListView and the re-photo Button under source
 * and stores them in the holder's fields. It then sends clicks on that button to rePhotoClick.
 * unbind undoes all of this and may run only once per binding.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ItemAssessmentDetailView;
import com.caltarel.ui.view.ScrollListView;

public class TakenEnvironmentalAssessmentDetailHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind sets it to null, which is how a second unbind is detected.
   */
  private TakenEnvironmentalAssessmentDetailHolder target;

  /**
   * Keeps its own reference to the button so unbind can still remove its listener after the
   * holder's field has been cleared.
   */
  private View rePhotoBtnView;

  @UiThread
  public TakenEnvironmentalAssessmentDetailHolder_ViewBinding(
      final TakenEnvironmentalAssessmentDetailHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, quoting the field name, when the id is missing
    // from source or the view is not of the requested class.
    target.mAssessmentBalancedLight = Utils.findRequiredViewAsType(source, R.id.assessment_balanced_light, "field 'mAssessmentBalancedLight'", ItemAssessmentDetailView.class);
    target.mAssessmentLightAndDarkness = Utils.findRequiredViewAsType(source, R.id.assessment_light_and_darkness, "field 'mAssessmentLightAndDarkness'", ItemAssessmentDetailView.class);
    target.mAssessmentClothingHighlight = Utils.findRequiredViewAsType(source, R.id.assessment_clothing_highlight, "field 'mAssessmentClothingHighlight'", ItemAssessmentDetailView.class);
    target.mAssessmentHeaderAdjust = Utils.findRequiredViewAsType(source, R.id.assessment_header_adjust, "field 'mAssessmentHeaderAdjust'", ItemAssessmentDetailView.class);
    target.mTakenEnvironmentalNoPassList = Utils.findRequiredViewAsType(source, R.id.taken_environmental_no_pass_list, "field 'mTakenEnvironmentalNoPassList'", ScrollListView.class);
    view = Utils.findRequiredView(source, R.id.taken_environmental_assessment_re_photo_btn, "field 'mTakenEnvironmentalAssessmentRePhotoBtn' and method 'rePhotoClick'");
    target.mTakenEnvironmentalAssessmentRePhotoBtn = Utils.castView(view, R.id.taken_environmental_assessment_re_photo_btn, "field 'mTakenEnvironmentalAssessmentRePhotoBtn'", Button.class);
    rePhotoBtnView = view;
    // The anonymous listener captures target, so the button keeps the holder reachable until
    // unbind removes it. The debouncing base ignores taps that arrive before its posted reset
    // runs, so a quick double tap calls rePhotoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rePhotoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakenEnvironmentalAssessmentDetailHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssessmentBalancedLight = null;
    target.mAssessmentLightAndDarkness = null;
    target.mAssessmentClothingHighlight = null;
    target.mAssessmentHeaderAdjust = null;
    target.mTakenEnvironmentalNoPassList = null;
    target.mTakenEnvironmentalAssessmentRePhotoBtn = null;

    rePhotoBtnView.setOnClickListener(null);
    rePhotoBtnView = null;
  }
}
