/*
 * Binds MarkedWordsView's text, divider, image and background children by id, with no listeners.
 * Each lookup throws if its id is missing or, for the text and image, if the type is wrong. unbind
 * nulls the fields and throws if called a second time.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class MarkedWordsView_ViewBinding implements Unbinder {
  private MarkedWordsView target;

  @UiThread
  public MarkedWordsView_ViewBinding(MarkedWordsView target, View source) {
    this.target = target;

    target.mMarkedWordsText = Utils.findRequiredViewAsType(source, R.id.marked_words_text, "field 'mMarkedWordsText'", AppCompatTextView.class);
    // The divider and the background are plain Views, so they are not cast.
    target.mMarkedWordsDivideLine = Utils.findRequiredView(source, R.id.marked_words_divide_line, "field 'mMarkedWordsDivideLine'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.mMarkedBg = Utils.findRequiredView(source, R.id.marked_bg, "field 'mMarkedBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkedWordsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw before any field is touched.
    this.target = null;

    target.mMarkedWordsText = null;
    target.mMarkedWordsDivideLine = null;
    target.iv = null;
    target.mMarkedBg = null;
  }
}
