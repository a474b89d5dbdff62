/*
 * ButterKnife view binding for PDFViewer: the constructor looks up the progress bar, download
 * text, PDF view and download panel by id and assigns them to the viewer's fields. unbind sets all
 * four fields to null and clears the target reference.
 */
package com.caltarel.ui.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.caltarel.R;

public class PDFViewer_ViewBinding implements Unbinder {
  private PDFViewer target;

  @UiThread
  public PDFViewer_ViewBinding(PDFViewer target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of the wrong class throws
    // during binding.
    target.progressBar_download = Utils.findRequiredViewAsType(source, R.id.progressBar_download, "field 'progressBar_download'", ProgressBar.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'", TextView.class);
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPdfView'", PDFView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.rl_tbsView, "field 'rootRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PDFViewer target = this.target;
    // The target reference is dropped on the first unbind, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar_download = null;
    target.tv_download = null;
    target.mPdfView = null;
    target.rootRl = null;
  }
}
