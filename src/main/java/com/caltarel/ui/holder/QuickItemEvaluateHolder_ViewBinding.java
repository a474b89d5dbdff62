/*
 * Binds QuickItemEvaluateHolder's six review views from the row's root view and releases them on
 * unbind. Each lookup uses a required view of a fixed type, so a layout missing any of these ids
 * or giving one a different type fails when the binding is created. unbind clears the same six
 * fields and refuses a second call.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class QuickItemEvaluateHolder_ViewBinding implements Unbinder {
  private QuickItemEvaluateHolder target;

  @UiThread
  public QuickItemEvaluateHolder_ViewBinding(QuickItemEvaluateHolder target, View source) {
    this.target = target;

    // The string argument names the field in the error message when the lookup fails.
    target.mHeadPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'mHeadPortrait'", ImageView.class);
    target.mUserId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserId'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", RatingBar.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mEvaluateCreateTime = Utils.findRequiredViewAsType(source, R.id.evaluate_create_time, "field 'mEvaluateCreateTime'", TextView.class);
    target.mEvaluateReplyTv = Utils.findRequiredViewAsType(source, R.id.evaluate_replay_tv, "field 'mEvaluateReplyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickItemEvaluateHolder target = this.target;
    // A repeated unbind throws instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound view lets the holder drop its references to the row's widgets.
    target.mHeadPortrait = null;
    target.mUserId = null;
    target.mScore = null;
    target.mContent = null;
    target.mEvaluateCreateTime = null;
    target.mEvaluateReplyTv = null;
  }
}
