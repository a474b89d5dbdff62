/*
 * Binds ItemReSubmitView's label, badge, marker and radio button by id from the source view. It
 * also routes clicks on the radio button to radioClick through a DebouncingOnClickListener. unbind
 * nulls the four fields, detaches that click listener and may run only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemReSubmitView_ViewBinding implements Unbinder {
  private ItemReSubmitView target;

  private View radioButtonView;

  @UiThread
  public ItemReSubmitView_ViewBinding(final ItemReSubmitView target, View source) {
    this.target = target;

    View view;
    target.mTextShow = Utils.findRequiredViewAsType(source, R.id.text_show, "field 'mTextShow'", TextView.class);
    target.mMsgShow = Utils.findRequiredViewAsType(source, R.id.msg_show, "field 'mMsgShow'", BadgeView.class);
    target.mIsSelected = Utils.findRequiredView(source, R.id.is_selected, "field 'mIsSelected'");
    // The radio button is fetched as a plain view first, so the same instance can be cast into the
    // field and also kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.radio_button, "field 'mRadioButton' and method 'radioClick'");
    target.mRadioButton = Utils.castView(view, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
    radioButtonView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.radioClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemReSubmitView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextShow = null;
    target.mMsgShow = null;
    target.mIsSelected = null;
    target.mRadioButton = null;

    // Detaching the listener stops the radio view from holding the anonymous listener and, through
    // it, the unbound target.
    radioButtonView.setOnClickListener(null);
    radioButtonView = null;
  }
}
