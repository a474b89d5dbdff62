/*
 * Binds LineTitle's title text and its two line views by id from the source view. unbind nulls the
 * three fields and may run only once; a second call throws IllegalStateException.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class LineTitle_ViewBinding implements Unbinder {
  private LineTitle target;

  @UiThread
  public LineTitle_ViewBinding(LineTitle target, View source) {
    this.target = target;

    // The title is type-checked as AppCompatTextView, matching the field declared in LineTitle.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", AppCompatTextView.class);
    target.mLeftLine = Utils.findRequiredView(source, R.id.left_line, "field 'mLeftLine'");
    target.mRightLine = Utils.findRequiredView(source, R.id.right_line, "field 'mRightLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LineTitle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind fails.
    this.target = null;

    target.mTitleText = null;
    target.mLeftLine = null;
    target.mRightLine = null;
  }
}
