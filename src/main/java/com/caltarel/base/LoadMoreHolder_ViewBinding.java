/*
 * Assigns the four footer views found in a LoadMoreHolder's inflated layout to its fields, and
 * clears those fields on unbind. The constructor runs once per bind call, and unbind can succeed
 * only once per binding object.
 */
package com.caltarel.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class LoadMoreHolder_ViewBinding implements Unbinder {
  private LoadMoreHolder target;

  @UiThread
  public LoadMoreHolder_ViewBinding(LoadMoreHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // is used in that error message.
    target.mItemLoadmoreContainerLoading = Utils.findRequiredViewAsType(source, R.id.item_loadmore_container_loading, "field 'mItemLoadmoreContainerLoading'", LinearLayout.class);
    target.mItemLoadmoreContainerRetry = Utils.findRequiredViewAsType(source, R.id.item_loadmore_container_retry, "field 'mItemLoadmoreContainerRetry'", LinearLayout.class);
    target.mItemLoadmoreTvRetry = Utils.findRequiredViewAsType(source, R.id.item_loadmore_tv_retry, "field 'mItemLoadmoreTvRetry'", TextView.class);
    target.mItemEmpty = Utils.findRequiredViewAsType(source, R.id.item_empty, "field 'mItemEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadMoreHolder target = this.target;
    // A second unbind throws, because the target was cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLoadmoreContainerLoading = null;
    target.mItemLoadmoreContainerRetry = null;
    target.mItemLoadmoreTvRetry = null;
    target.mItemEmpty = null;
  }
}
