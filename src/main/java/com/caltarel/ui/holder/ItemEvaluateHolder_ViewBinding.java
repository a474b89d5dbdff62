/*
 * Wires the six review-row views of an ItemEvaluateHolder from a root view by id, and later clears
 * them. The constructor casts each found view to its field's type and writes it into the holder.
 * unbind nulls the same six fields and the holder reference.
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

public class ItemEvaluateHolder_ViewBinding implements Unbinder {
  private ItemEvaluateHolder target;

  @UiThread
  public ItemEvaluateHolder_ViewBinding(ItemEvaluateHolder target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, throws with the quoted field name in the
    // message.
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
    ItemEvaluateHolder target = this.target;
    // Guards against a repeated unbind, since the holder reference is cleared right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadPortrait = null;
    target.mUserId = null;
    target.mScore = null;
    target.mContent = null;
    target.mEvaluateCreateTime = null;
    target.mEvaluateReplyTv = null;
  }
}
