/*
 * Connects the fields of ItemArchivesView to the views of its inflated layout and sends clicks on
 * the data_type view to clickDataType(). ButterKnife.bind(this) in that view's init reaches this
 * class by name, so the ids here must match the @BindView annotations there. unbind() nulls every
 * field, detaches the click listener, and can succeed only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemArchivesView_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), which is how a repeated call is detected.
   */
  private ItemArchivesView target;

  /**
   * The same object as target.mDataType, kept so the listener can be removed after that field is
   * cleared.
   */
  private View viewDataType;

  @UiThread
  public ItemArchivesView_ViewBinding(final ItemArchivesView target, View source) {
    this.target = target;

    View view;
    target.mTypeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'mTypeName'", AppCompatTextView.class);
    target.mTypeStateUpload = Utils.findRequiredViewAsType(source, R.id.type_state_upload, "field 'mTypeStateUpload'", ImageView.class);
    // The description string appears in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.data_type, "field 'mDataType' and method 'clickDataType'");
    target.mDataType = view;
    viewDataType = view;
    // Debounced, so a quick double tap opens the upload fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDataType();
      }
    });
    target.mTypeStateNoPass = Utils.findRequiredViewAsType(source, R.id.type_state_no_pass, "field 'mTypeStateNoPass'", ImageView.class);
    target.mTypeStatePass = Utils.findRequiredViewAsType(source, R.id.type_state_pass, "field 'mTypeStatePass'", ImageView.class);
    target.mStatusTextTv = Utils.findRequiredViewAsType(source, R.id.status_text_tv, "field 'mStatusTextTv'", TextView.class);
    target.mArrowImg = Utils.findRequiredViewAsType(source, R.id.arrow_img, "field 'mArrowImg'", ImageView.class);
    target.mTypeStateWaitUpload = Utils.findRequiredViewAsType(source, R.id.type_state_wait_upload, "field 'mTypeStateWaitUpload'", ImageView.class);
    target.mChooseDataWaitUpload = Utils.findRequiredViewAsType(source, R.id.choose_data_wait_upload, "field 'mChooseDataWaitUpload'", ImageView.class);
    // All lookups are required, so the inflated layout must contain all ten ids with these types.
    target.mStatusImgContainer = Utils.findRequiredViewAsType(source, R.id.status_img_container, "field 'mStatusImgContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemArchivesView target = this.target;
    // Guards against a second unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeName = null;
    target.mTypeStateUpload = null;
    target.mDataType = null;
    target.mTypeStateNoPass = null;
    target.mTypeStatePass = null;
    target.mStatusTextTv = null;
    target.mArrowImg = null;
    target.mTypeStateWaitUpload = null;
    target.mChooseDataWaitUpload = null;
    target.mStatusImgContainer = null;

    // Detached through the saved reference, after the target's fields are already nulled.
    viewDataType.setOnClickListener(null);
    viewDataType = null;
  }
}
