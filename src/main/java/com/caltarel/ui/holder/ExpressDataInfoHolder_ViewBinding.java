/*
 * Binds the views of ExpressDataInfoHolder from the given source view and routes debounced clicks
 * on the sample and template links to lookSample and lookTemplate, passing the clicked view along.
 * unbind nulls the holder's fields, removes both listeners, and throws if it is called again.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ExpressDataInfoHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding has already been released.
   */
  private ExpressDataInfoHolder target;

  /**
   * Kept only so that unbind can detach the listener on the sample link; viewLookTemplate plays
   * the same role for the template link.
   */
  private View viewLookSample;

  private View viewLookTemplate;

  @UiThread
  public ExpressDataInfoHolder_ViewBinding(final ExpressDataInfoHolder target, View source) {
    this.target = target;

    View view;
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'mTitleName'", TextView.class);
    target.mContextTextContainer = Utils.findRequiredViewAsType(source, R.id.content_text_container, "field 'mContextTextContainer'", LinearLayoutCompat.class);
    // One lookup supplies both the TextView field and the view that receives the listener.
    view = Utils.findRequiredView(source, R.id.look_sample, "field 'mLookSample' and method 'lookSample'");
    target.mLookSample = Utils.castView(view, R.id.look_sample, "field 'mLookSample'", TextView.class);
    viewLookSample = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on because lookSample sets a transition name on it.
        target.lookSample(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_template, "field 'mLookTemplate' and method 'lookTemplate'");
    target.mLookTemplate = Utils.castView(view, R.id.look_template, "field 'mLookTemplate'", TextView.class);
    viewLookTemplate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lookTemplate(v);
      }
    });
    // Throws if look_sample_template_contaienr is missing or is not a LinearLayout; the id is used
    // exactly as it is spelled in the resource.
    target.mLookSampleTemplateContainer = Utils.findRequiredViewAsType(source, R.id.look_sample_template_contaienr, "field 'mLookSampleTemplateContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressDataInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleName = null;
    target.mContextTextContainer = null;
    target.mLookSample = null;
    target.mLookTemplate = null;
    target.mLookSampleTemplateContainer = null;

    // The listeners capture the holder, so they are removed before the view references are
    // dropped.
    viewLookSample.setOnClickListener(null);
    viewLookSample = null;
    viewLookTemplate.setOnClickListener(null);
    viewLookTemplate = null;
  }
}
