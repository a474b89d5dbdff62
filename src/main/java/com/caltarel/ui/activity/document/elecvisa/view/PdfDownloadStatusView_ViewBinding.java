/*
 * Connects PdfDownloadStatusView's fields to child views of a source view and later disconnects
 * them. The constructor looks up each required view by id; a missing view or one of the wrong type
 * fails with the quoted field description. It also attaches a debounced click listener to the
 * error container that calls errorClick. unbind nulls the fields and detaches that listener, and
 * it can succeed only once.
 */
package com.caltarel.ui.activity.document.elecvisa.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PdfDownloadStatusView_ViewBinding implements Unbinder {
  private PdfDownloadStatusView target;

  /**
   * Holds the error container so that unbind can remove its click listener after the target's
   * field has been cleared.
   */
  private View errorContainerView;

  @UiThread
  public PdfDownloadStatusView_ViewBinding(final PdfDownloadStatusView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_elec_visa_pdf_error_container, "field 'mViewElecVisaPdfErrorContainer' and method 'errorClick'");
    target.mViewElecVisaPdfErrorContainer = Utils.castView(view, R.id.view_elec_visa_pdf_error_container, "field 'mViewElecVisaPdfErrorContainer'", LinearLayoutCompat.class);
    errorContainerView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // calls errorClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.errorClick();
      }
    });
    target.mElecVisaPdfDownloadProgressbar = Utils.findRequiredViewAsType(source, R.id.elec_visa_pdf_download_progressbar, "field 'mElecVisaPdfDownloadProgressbar'", ContentLoadingProgressBar.class);
    target.mViewElecVisaPdfDownloadIngContainer = Utils.findRequiredViewAsType(source, R.id.view_elec_visa_pdf_download_ing_container, "field 'mViewElecVisaPdfDownloadIngContainer'", LinearLayoutCompat.class);
    target.mPdfImg = Utils.findRequiredView(source, R.id.pdf_img, "field 'mPdfImg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfDownloadStatusView target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewElecVisaPdfErrorContainer = null;
    target.mElecVisaPdfDownloadProgressbar = null;
    target.mViewElecVisaPdfDownloadIngContainer = null;
    target.mPdfImg = null;

    // Detaching the listener stops the anonymous class from keeping a reference to the target
    // after unbind.
    errorContainerView.setOnClickListener(null);
    errorContainerView = null;
  }
}
