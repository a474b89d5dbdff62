/*
 * Attaches a ProductListHeader to its inflated views. The constructor fills seven fields by id,
 * throwing if any is missing or not of the expected type, and sends residence picker clicks
 * through a debouncing listener to residenceSelectClick, which opens the province dialog. unbind
 * nulls all of them, removes the listener, and throws if called a second time.
 */
package com.caltarel.ui.view.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ProductListHeader_ViewBinding implements Unbinder {
  private ProductListHeader target;

  private View residenceSelectView;

  @UiThread
  public ProductListHeader_ViewBinding(final ProductListHeader target, View source) {
    this.target = target;

    View view;
    target.mHeaderImg = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'mHeaderImg'", AppCompatImageView.class);
    target.mProductTitleTextview = Utils.findRequiredViewAsType(source, R.id.product_title_textview, "field 'mProductTitleTextview'", AppCompatTextView.class);
    target.mProductSubtitleTextview = Utils.findRequiredViewAsType(source, R.id.product_subtitle_textview, "field 'mProductSubtitleTextview'", AppCompatTextView.class);
    target.mResidenceText = Utils.findRequiredViewAsType(source, R.id.residence_text, "field 'mResidenceText'", AppCompatTextView.class);
    target.mResidenceShow = Utils.findRequiredViewAsType(source, R.id.residence_show, "field 'mResidenceShow'", AppCompatTextView.class);
    // Looked up once as a plain View and used both for the click listener and, after a
    // type-checked cast, for the field.
    view = Utils.findRequiredView(source, R.id.residence_select, "field 'mResidenceSelect' and method 'residenceSelectClick'");
    target.mResidenceSelect = Utils.castView(view, R.id.residence_select, "field 'mResidenceSelect'", LinearLayoutCompat.class);
    residenceSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.residenceSelectClick();
      }
    });
    // Needs no cast since the field is a plain View, whose height collapseHeader and expandHeader
    // change.
    target.mHolderView = Utils.findRequiredView(source, R.id.holder_vieww, "field 'mHolderView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductListHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail the null check above.
    this.target = null;

    target.mHeaderImg = null;
    target.mProductTitleTextview = null;
    target.mProductSubtitleTextview = null;
    target.mResidenceText = null;
    target.mResidenceShow = null;
    target.mResidenceSelect = null;
    target.mHolderView = null;

    // Done last through the kept reference, because mResidenceSelect on the target is already null
    // here.
    residenceSelectView.setOnClickListener(null);
    residenceSelectView = null;
  }
}
