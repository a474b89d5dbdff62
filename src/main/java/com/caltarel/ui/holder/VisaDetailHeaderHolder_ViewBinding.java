/*
 * Fills the four view fields of a VisaDetailHeaderHolder from source when ButterKnife.bind runs on
 * it, and nulls them again in unbind. There are no click handlers, so nothing else needs
 * releasing.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.visaDetail.CommonInfoView;

public class VisaDetailHeaderHolder_ViewBinding implements Unbinder {
  private VisaDetailHeaderHolder target;

  @UiThread
  public VisaDetailHeaderHolder_ViewBinding(VisaDetailHeaderHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has another type, so the header layout must define all four ids.
    target.mSummaryInfo = Utils.findRequiredViewAsType(source, R.id.summary_info, "field 'mSummaryInfo'", CommonInfoView.class);
    target.mVisaDetailName = Utils.findRequiredViewAsType(source, R.id.visa_detail_name, "field 'mVisaDetailName'", TextView.class);
    target.productListTagContainer = Utils.findRequiredViewAsType(source, R.id.product_list_tag_container, "field 'productListTagContainer'", FrameLayout.class);
    target.tvProductId = Utils.findRequiredViewAsType(source, R.id.tv_product_id, "field 'tvProductId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaDetailHeaderHolder target = this.target;
    // Rejects a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSummaryInfo = null;
    target.mVisaDetailName = null;
    target.productListTagContainer = null;
    target.tvProductId = null;
  }
}
