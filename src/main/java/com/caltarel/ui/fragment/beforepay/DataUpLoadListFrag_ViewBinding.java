/*
 * Binds DataUpLoadListFrag's five view fields and routes debounced clicks on the next button to
 * its next method; unbind nulls the fields and detaches the listener. A missing or wrongly typed
 * view makes the constructor throw, and a second unbind throws because target has already been
 * cleared.
 */
package com.caltarel.ui.fragment.beforepay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;

public final class DataUpLoadListFrag_ViewBinding implements Unbinder {
  private DataUpLoadListFrag target;

  /**
   * The next button is kept only so that unbind can remove its click listener.
   */
  private View viewNext;

  @UiThread
  public DataUpLoadListFrag_ViewBinding(final DataUpLoadListFrag target, View source) {
    this.target = target;

    View view;
    target.mUploadContainer = Utils.findRequiredViewAsType(source, R.id.upload_container, "field 'mUploadContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'next'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", Button.class);
    viewNext = view;
    // A repeated click is ignored until the first one has been handled, so a double tap calls next
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    target.mNextSubmit = Utils.findRequiredViewAsType(source, R.id.next_submit, "field 'mNextSubmit'", FrameLayout.class);
    target.mDataUploadListContainer = Utils.findRequiredViewAsType(source, R.id.data_upload_list_container, "field 'mDataUploadListContainer'", FrameLayout.class);
    target.mDataUploadListMarkedWords = Utils.findRequiredViewAsType(source, R.id.data_upload_list_marked_words, "field 'mDataUploadListMarkedWords'", MarkedWordsView.class);
  }

  @Override
  public void unbind() {
    DataUpLoadListFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUploadContainer = null;
    target.mNext = null;
    target.mNextSubmit = null;
    target.mDataUploadListContainer = null;
    target.mDataUploadListMarkedWords = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
