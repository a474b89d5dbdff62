/*
 * Connects ItemReSubmitDetailExpressDataHolder's fields and its two click methods to the views of
 * an inflated row, in the form ButterKnife.bind uses. The constructor looks up each view by id and
 * assigns it to the target. It also keeps the two button views so unbind can detach their
 * listeners. unbind reverses all of this once and fails on a second call.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ScrollListView;

public class ItemReSubmitDetailExpressDataHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private ItemReSubmitDetailExpressDataHolder target;

  /**
   * Kept so unbind can remove the click listener after the target's matching field has been
   * nulled.
   */
  private View lookSampleView;

  private View lookTemplateView;

  @UiThread
  public ItemReSubmitDetailExpressDataHolder_ViewBinding(
      final ItemReSubmitDetailExpressDataHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name when the id is missing from the
    // layout or the view has another type, so layout ids and field types must stay in step.
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'mTitleName'", TextView.class);
    target.mContentTextListView = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'mContentTextListView'", ScrollListView.class);
    target.mTypeStateExpress = Utils.findRequiredViewAsType(source, R.id.type_state_express, "field 'mTypeStateExpress'", ImageView.class);
    target.mTypeStateNoPass = Utils.findRequiredViewAsType(source, R.id.type_state_no_pass, "field 'mTypeStateNoPass'", ImageView.class);
    target.mTypeStatePass = Utils.findRequiredViewAsType(source, R.id.type_state_pass, "field 'mTypeStatePass'", ImageView.class);
    target.mWarmingContainer = Utils.findRequiredViewAsType(source, R.id.warming_contaienr, "field 'mWarmingContainer'", ScrollListView.class);
    target.mWarmingAttentionContainer = Utils.findRequiredViewAsType(source, R.id.warming_attention_container, "field 'mWarmingAttentionContainer'", LinearLayout.class);
    target.mIconShow = Utils.findRequiredViewAsType(source, R.id.icon_show, "field 'mIconShow'", FrameLayout.class);
    // This view backs both a field and a click method, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.look_sample, "field 'mLookSample' and method 'lookSample'");
    target.mLookSample = Utils.castView(view, R.id.look_sample, "field 'mLookSample'", TextView.class);
    lookSampleView = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession before
    // passing the tap on to lookSample.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lookSample();
      }
    });
    view = Utils.findRequiredView(source, R.id.look_template, "field 'mLookTemplate' and method 'lookTemplate'");
    target.mLookTemplate = Utils.castView(view, R.id.look_template, "field 'mLookTemplate'", TextView.class);
    lookTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lookTemplate();
      }
    });
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'mBtnContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemReSubmitDetailExpressDataHolder target = this.target;
    // Guards against a second unbind, which would otherwise dereference the cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleName = null;
    target.mContentTextListView = null;
    target.mTypeStateExpress = null;
    target.mTypeStateNoPass = null;
    target.mTypeStatePass = null;
    target.mWarmingContainer = null;
    target.mWarmingAttentionContainer = null;
    target.mIconShow = null;
    target.mLookSample = null;
    target.mLookTemplate = null;
    target.mBtnContainer = null;

    // Removing the listeners drops the anonymous listener classes' hold on the holder.
    lookSampleView.setOnClickListener(null);
    lookSampleView = null;
    lookTemplateView.setOnClickListener(null);
    lookTemplateView = null;
  }
}
