/*
 * Connects SearchResultItem's two text fields to views in its inflated layout, and clears them
 * again on unbind. ButterKnife.bind(this) in the item creates this binding, passing the item as
 * both target and source.
 */
package com.caltarel.ui.view.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class SearchResultItem_ViewBinding implements Unbinder {
  private SearchResultItem target;

  @UiThread
  public SearchResultItem_ViewBinding(SearchResultItem target, View source) {
    this.target = target;

    // Lookup throws if the id is missing or the view is not an AppCompatTextView.
    target.mCountryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'mCountryName'", AppCompatTextView.class);
    target.mEnglishName = Utils.findRequiredViewAsType(source, R.id.english_name, "field 'mEnglishName'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultItem target = this.target;
    // A second unbind is an error. The target reference is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountryName = null;
    target.mEnglishName = null;
  }
}
